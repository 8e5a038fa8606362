/*
 * Sets up xUtils requests for downloads. RequestParams carry the URL and the file path to save to,
 * and the caller's callback is passed along unchanged.
 */
package com.example.utils.XUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

public class XUtil {

    /**
     * 下载文件到savePath；传入ProgressCallback时也会收到进度
     */
    public static void DownLoadFile(String url, String savePath, Callback.CommonCallback<File> callback) {
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(savePath);
        x.http().get(params, callback);
    }
}
