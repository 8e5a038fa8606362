/*
 * Plain video entry pairing a title with its URL.
 */
package com.example.model.netschoolVo;

public class NetVideoVo {
    public String title;
    public String url;
}
