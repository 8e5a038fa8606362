/*
 * Callback reporting an upload's result code, image index, image string and uniIndex.
 */
package com.example.interfaces;

/**
 * 声明上传接口
 */
public interface IupLoadResult
{
    public void upLoadResponse(int code, int imgIndex, String strImage, String uniIndex);
}
