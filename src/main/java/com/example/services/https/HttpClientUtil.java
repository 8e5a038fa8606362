/*
 * Implements HttpUtil on xUtils' x.http(), turning each reply into a JSONObject with code and body
 * and sending it as Message.obj to the caller's Handler. The GET, POST, PUT and DELETE methods
 * share one pattern: an anonymous callback whose code starts at 500 and str at "", with code
 * replaced on success by the response's own code field. Each method returns without waiting for
 * the reply. The download method saves to a fixed file on external storage.
 */
package com.example.services.https;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpClientUtil implements HttpUtil {

    private HttpURLConnection connection;
    /**
     * Sent as the Content-Type header on POST, PUT and DELETE; GET sets no headers.
     */
    private final String ContentType = "application/json";

    public HttpClientUtil() {
    }

    @Override
    public void sendHttpGetRequest(final Handler _handler, String url, JSONObject data) {
        // Only the URL is sent and data is not attached, so any query values must already be in
        // url, as with the "?token=" params.
        RequestParams params = new RequestParams(url);

        Callback.CommonCallback<String> callback = new Callback.CommonCallback<String>() {
            // Per-request defaults reported when a request fails: code 500 and an empty body; str
            // is never reassigned.
            int code=500;
            String str="";
            @Override
            public void onSuccess(String s) {
                // Set to 200 before parsing, then replaced by the response's own code field, so
                // {"code":626,...} yields 626 even though the HTTP call succeeded.
                code = 200;
                JSONObject job = new JSONObject();
                try {
                    // If s is not a JSON object with an integer code, the exception is swallowed
                    // before either put, and the handler receives an empty object.
                    code = new JSONObject(s).getInt("code");
                    job.put("code", code);
                    // body carries the whole response text, not a nested field, so receivers parse
                    // it again to read keys such as token or userinfo.
                    job.put("body", s);
                } catch (Exception e) {
                }

                Message msg = new Message();
                msg.obj = job;
                // Posting through _handler makes the receiver run on that handler's thread, not on
                // the network thread.
                _handler.sendMessage(msg);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Error and cancel both report the defaults: code 500 unless onSuccess already
                // changed it, and body "". The throwable is not passed on.
                JSONObject job = new JSONObject();
                try {
                    job.put("code", code);
                    job.put("body", str);
                } catch (Exception e) {
                }

                Message msg = new Message();
                msg.obj = job;
                _handler.sendMessage(msg);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                JSONObject job = new JSONObject();
                try {
                    job.put("code", code);
                    job.put("body", str);
                } catch (Exception ee) {
                }

                Message msg = new Message();
                msg.obj = job;
                _handler.sendMessage(msg);
            }

            @Override
            public void onFinished() {

            }
        };

        x.http().get(params, callback);
    }

    @Override
    public void sendHttpPostRequest(final Handler _handler, String url, JSONObject data) {
        RequestParams params = new RequestParams(url);
        params.addHeader("Content-Type", ContentType);
        params.addHeader("Charset", "UTF-8");
        // The body is the JSON text of data; with null data the headers are sent with no body.
        if (data != null) {
            params.setBodyContent(data.toString());
        }

        Callback.CommonCallback<String> callback = new Callback.CommonCallback<String>() {
            int code=500;
            String str="";
            @Override
            public void onSuccess(String s) {
                code = 200;
                JSONObject job = new JSONObject();
                try {
                    // Parsed the same way as in GET, so a non-JSON reply reaches the handler as an
                    // empty object.
                    code = new JSONObject(s).getInt("code");
                    job.put("code", code);
                    job.put("body", s);
                } catch (Exception e) {
                }

                Message msg = new Message();
                msg.obj = job;
                _handler.sendMessage(msg);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                JSONObject job = new JSONObject();
                try {
                    job.put("code", code);
                    job.put("body", str);
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception e) {
                }

                Message msg = new Message();
                msg.obj = job;
                _handler.sendMessage(msg);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                JSONObject job = new JSONObject();
                try {
                    job.put("code", code);
                    job.put("body", str);
                } catch (Exception ee) {
                }

                Message msg = new Message();
                msg.obj = job;
                _handler.sendMessage(msg);
            }

            @Override
            public void onFinished() {

            }
        };

        x.http().post(params, callback);
    }

    @Override
    public void sendHttpPutRequest(final Handler _handler, String url, JSONObject data) {
        RequestParams params = new RequestParams(url);
        params.addHeader("Content-Type", ContentType);
        params.addHeader("Charset", "UTF-8");
        // PUT builds its request the same way as POST and differs only in being sent through
        // request(HttpMethod.PUT, ...).
        if (data != null) {
            params.setBodyContent(data.toString());
        }

        Callback.CommonCallback<String> callback = new Callback.CommonCallback<String>() {
            int code=500;
            String str="";
            @Override
            public void onSuccess(String s) {
                code = 200;
                JSONObject job = new JSONObject();
                try {
                    code = new JSONObject(s).getInt("code");
                    job.put("code", code);
                    job.put("body", s);
                } catch (Exception e) {
                }

                Message msg = new Message();
                msg.obj = job;
                _handler.sendMessage(msg);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                JSONObject job = new JSONObject();
                try {
                    job.put("code", code);
                    job.put("body", str);
                } catch (Exception e) {
                }

                Message msg = new Message();
                msg.obj = job;
                _handler.sendMessage(msg);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                JSONObject job = new JSONObject();
                try {
                    job.put("code", code);
                    job.put("body", str);
                } catch (Exception ee) {
                }

                Message msg = new Message();
                msg.obj = job;
                _handler.sendMessage(msg);
            }

            @Override
            public void onFinished() {

            }
        };

        x.http().request(HttpMethod.PUT, params, callback);
    }

    @Override
    public void sendHttpDeleteRequest(final Handler _handler, String url, JSONObject data) {
        RequestParams params = new RequestParams(url);
        // The JSON headers are set, but no body content is added for DELETE.
        params.addHeader("Content-Type", ContentType);
        params.addHeader("Charset", "UTF-8");

        Callback.CommonCallback<String> callback = new Callback.CommonCallback<String>() {
            int code=500;
            String str="";
            @Override
            public void onSuccess(String s) {
                code = 200;
                JSONObject job = new JSONObject();
                try {
                    code = new JSONObject(s).getInt("code");
                    job.put("code", code);
                    job.put("body", s);
                } catch (Exception e) {
                }

                Message msg = new Message();
                msg.obj = job;
                _handler.sendMessage(msg);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                JSONObject job = new JSONObject();
                try {
                    job.put("code", code);
                    job.put("body", str);
                } catch (Exception e) {
                }

                Message msg = new Message();
                msg.obj = job;
                _handler.sendMessage(msg);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                JSONObject job = new JSONObject();
                try {
                    job.put("code", code);
                    job.put("body", str);
                } catch (Exception ee) {
                }

                Message msg = new Message();
                msg.obj = job;
                _handler.sendMessage(msg);
            }

            @Override
            public void onFinished() {

            }
        };
        x.http().request(HttpMethod.DELETE, params, callback);
    }

    @Override
    public void sendDownRequest(final Handler _handler, String url) {
        RequestParams params = new RequestParams(url);
        params.setAutoRename(true);
        // The save path is rrms/test.pdf under the external storage root whatever url is;
        // setAutoRename(true) is passed to xUtils alongside it.
        params.setSaveFilePath(Environment.getExternalStorageDirectory() + "/rrms/test.pdf");  //保存到本地的路径
        Callback.CommonCallback<File> callback = new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File file) {
                file.length();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        };
        x.http().get(params, callback);
    }
}
