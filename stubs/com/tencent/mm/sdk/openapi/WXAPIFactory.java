// Stand-in for the WeChat SDK: billing, never paid. Every request is answered, on the main thread,
// with a response that is not a success, through the handler given to handleIntent (see README).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi();
    }

    private static class StandInApi implements IWXAPI {
        private IWXAPIEventHandler handler;

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        /** No intent carries a WeChat message here; the handler is kept for the answers. */
        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            this.handler = handler;
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            final IWXAPIEventHandler target = handler;
            if (target == null) {
                return false;
            }
            final BaseResp resp = new BaseResp();
            resp.errCode = -2;
            resp.errStr = "未支付";
            new Handler(Looper.getMainLooper()).post(() -> target.onResp(resp));
            return true;
        }
    }
}
