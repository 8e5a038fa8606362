/*
 * Runs one HTTP request on its own thread, choosing the HttpUtil call from the method string set
 * by the constructor. Each constructor builds a ConnectionServerHandler, which is passed to the
 * request as its reply target. The download constructor fixes the method to DOWN and sets no JSON
 * params.
 */
package com.example.services.https;

import android.os.Handler;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class ConnectionServerThread extends Thread {

    private String url;
    private String connect_mothed;
    private JSONObject params;
    private Method sucessCallBackHandler;
    private Object callBackObject;
    private Handler handler;
    protected HttpUtil httpUtil;

    public ConnectionServerThread(String url, JSONObject params) {
        this.url = url;
        this.params = params;
        handler = new ConnectionServerHandler();
    }

    public ConnectionServerThread(String connect_mothed, String url, JSONObject params, String callBackHandler, Object object) {
        this.url = url;
        this.params = params;
        this.connect_mothed = connect_mothed;
        handler = new ConnectionServerHandler(callBackHandler, object);
    }

    public ConnectionServerThread(String url, String callBackHandler, Object object) {
        connect_mothed = "DOWN";
        this.url = url;
        handler = new ConnectionServerHandler(callBackHandler,object);
    }

    /**
     * Method matching is exact and case-sensitive; a null or unrecognised value such as "get" or
     * "PATCH" makes no request.
     */
    private void connectServer() {
        if (connect_mothed == null) {
            return;
        }
        // Defaults to HttpClientUtil; a subclass can assign httpUtil before start to use another
        // implementation, since a non-null value is kept.
        if (httpUtil == null) {
            httpUtil = new HttpClientUtil();
        }

        if (connect_mothed.equals("GET")) {
            httpUtil.sendHttpGetRequest(handler, url, params);
        } else if (connect_mothed.equals("POST")) {
            httpUtil.sendHttpPostRequest(handler, url, params);
        } else if (connect_mothed.equals("PUT")) {
            httpUtil.sendHttpPutRequest(handler, url, params);
        } else if (connect_mothed.equals("DELETE")) {
            httpUtil.sendHttpDeleteRequest(handler, url, params);
        } else if (connect_mothed.equals("DOWN")) {
            httpUtil.sendDownRequest(handler, url);
        }
    }

    @Override
    public void run() {
        this.connectServer();
    }
}
