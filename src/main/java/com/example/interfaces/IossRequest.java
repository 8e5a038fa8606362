/*
 * Callback that receives loaded image bytes together with an integer flag.
 */
package com.example.interfaces;

public interface IossRequest
{
    public abstract void loadImageReturn(byte[] data, int arrFlag);
}
