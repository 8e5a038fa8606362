/*
 * Holds the single OSS client in a static field, so initOssService must run before any upload,
 * listing or signing. The endpoint and bucket are read from Constant. sign produces header
 * signatures with the same credentials the client uses.
 */
package com.example.services.https;

import android.content.Context;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.OSSUtils;
import com.example.constant.Constant;

/**
 * The app's one OSS client: endpoint Constant.upLoadResUrl, bucket Constant.upResUrl (both set by
 * Constant.initNetUrl, which runs first).
 */
public class MyOssService {

    // 访问密钥占位，发布时替换为应用的OSS密钥
    private static final String ACCESS_KEY_ID = "YOUR_OSS_ACCESS_KEY_ID";
    private static final String ACCESS_KEY_SECRET = "YOUR_OSS_ACCESS_KEY_SECRET";

    /**
     * Null until initOssService runs; MyOss calls through it without checking.
     */
    private static OSS oss;

    public static void initOssService(Context context) {
        oss = new OSSClient(context, "http://" + Constant.upLoadResUrl,
                new OSSPlainTextAKSKCredentialProvider(ACCESS_KEY_ID, ACCESS_KEY_SECRET));
    }

    static OSS getOss() {
        return oss;
    }

    /**
     * Read from Constant on every call, so it follows any later change to that value.
     */
    public static String getBucket() {
        return Constant.upResUrl;
    }

    // OSS签名："OSS AccessKeyId:Signature"
    public static String sign(String content) {
        // Signs with the client's own credentials, so these headers are accepted for the same
        // bucket.
        return OSSUtils.sign(ACCESS_KEY_ID, ACCESS_KEY_SECRET, content);
    }
}
