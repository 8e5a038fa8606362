package com.example.services.https;

import android.os.Handler;

import org.json.JSONObject;

public interface HttpUtil {

    /**
     * 封装Http Get请求（有返回值）
     *
     * @param url  地址
     * @param data 数据
     */
    public void sendHttpGetRequest(Handler _handler, String url, JSONObject data);

    /**
     * 封装Http Post请求（有返回值）
     *
     * @param url  地址
     * @param data 数据
     */
    public void sendHttpPostRequest(Handler _handler, String url, JSONObject data);

    /**
     * 封装Http Put请求（有返回值）
     *
     * @param url  地址
     * @param data 数据
     */
    public void sendHttpPutRequest(Handler _handler, String url, JSONObject data);

    /**
     * 封装Http Delete请求（有返回值）
     *
     * @param url  地址
     * @param data 数据
     */
    public void sendHttpDeleteRequest(Handler _handler, String url, JSONObject data);

    /**
     * 封装Http Down请求
     *
     * @param url 地址
     */
    public void sendDownRequest(Handler _handler, String url);
}
