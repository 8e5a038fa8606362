/*
 * Talks to the OSS bucket through the shared client from MyOssService. Uploads and deletes are
 * asynchronous. Listing blocks the caller until a worker thread has read every page of keys. An
 * upload uses the public fields set beforehand (url, uploadType, upKey, uploadResult), so they
 * must be set before asyncUpLoad, and they are read again when the result arrives.
 */
package com.example.services.https;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;
import com.alibaba.sdk.android.oss.model.ListObjectsRequest;
import com.alibaba.sdk.android.oss.model.ListObjectsResult;
import com.alibaba.sdk.android.oss.model.OSSObjectSummary;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.example.constant.Constant;
import com.example.interfaces.IupLoadResult;
import com.example.model.OpusItemVo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Uploads, lists and deletes pictures in the app's OSS bucket (see MyOssService).
 */
public class MyOss {

    // 上传结果回调：upLoadResponse(0 成功/-1 失败, uploadType, upKey, 对象key)
    public IupLoadResult uploadResult;
    /**
     * Passed back unchanged to upLoadResponse so the receiver can tell which kind of upload
     * finished.
     */
    public int uploadType;
    // 对象key的前缀，如 "<uid>/picture/image/"
    public String url;
    // 原样传回回调，用于区分多次上传
    public String upKey;

    /**
     * Stores the bytes under url + a new file name. The result arrives on an OSS worker thread.
     */
    public void asyncUpLoad(byte[] data) {
        // The UUID with its dashes removed gives 32 hex characters. For example, url
        // "12/picture/image/" gives "12/picture/image/<32 hex>.jpg", so each call writes a new
        // object.
        String objectKey = url + UUID.randomUUID().toString().replace("-", "") + ".jpg";
        PutObjectRequest request = new PutObjectRequest(MyOssService.getBucket(), objectKey, data);
        MyOssService.getOss().asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                if (uploadResult != null) {
                    // Reports the key taken from the request, so the receiver learns the generated
                    // name of the stored picture.
                    uploadResult.upLoadResponse(0, uploadType, upKey, request.getObjectKey());
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                if (uploadResult != null) {
                    // On failure the same key is reported with -1, even though nothing was stored
                    // under it.
                    uploadResult.upLoadResponse(-1, uploadType, upKey, request.getObjectKey());
                }
            }
        });
    }

    // 相册：前缀下所有图片的完整地址
    public List<String> getPhotos(String prefix) {
        List<String> photos = new ArrayList<String>();
        for (String key : listKeys(prefix)) {
            // Each key becomes a full address under Constant.downImgResUrl, e.g. key "12/a.jpg"
            // becomes downImgResUrl + "/12/a.jpg".
            photos.add(Constant.downImgResUrl + "/" + key);
        }
        return photos;
    }

    // 作品：前缀下所有图片，url为对象key
    public List<OpusItemVo> getOpus(String prefix) {
        List<OpusItemVo> opus = new ArrayList<OpusItemVo>();
        for (String key : listKeys(prefix)) {
            OpusItemVo vo = new OpusItemVo();
            // Unlike getPhotos, the stored url is the bare object key, not a full address.
            vo.url = key;
            opus.add(vo);
        }
        return opus;
    }

    /**
     * Sends one asynchronous delete per key and returns at once; the results are not reported to
     * the caller.
     */
    public void asyncDeleteOpus(List<String> keys) {
        for (String key : keys) {
            DeleteObjectRequest request = new DeleteObjectRequest(MyOssService.getBucket(), key);
            MyOssService.getOss().asyncDeleteObject(request, new OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult>() {
                @Override
                public void onSuccess(DeleteObjectRequest request, DeleteObjectResult result) {
                }

                @Override
                public void onFailure(DeleteObjectRequest request, ClientException clientException, ServiceException serviceException) {
                }
            });
        }
    }

    /**
     * Lists every key under the prefix, page by page. The callers wait for the list, so it is
     * fetched on a worker thread (no network on the main thread) and joined.
     */
    private List<String> listKeys(final String prefix) {
        // Filled by the worker thread and read only after join, which makes all of the worker's
        // additions visible to the caller.
        final List<String> keys = new ArrayList<String>();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                ListObjectsRequest request = new ListObjectsRequest(MyOssService.getBucket());
                request.setPrefix(prefix);
                try {
                    ListObjectsResult result;
                    // OSS returns keys one page at a time; each page's next marker is set on the
                    // request so the following call continues from there.
                    do {
                        result = MyOssService.getOss().listObjects(request);
                        for (OSSObjectSummary summary : result.getObjectSummaries()) {
                            keys.add(summary.getKey());
                        }
                        request.setMarker(result.getNextMarker());
                    } while (result.isTruncated());
                } catch (ClientException e) {
                    e.printStackTrace();
                } catch (ServiceException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
        try {
            // Blocks the calling thread until every page has been read.
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return keys;
    }
}
