package com.example.mall.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.example.utils.TipsUtils;

/**
 * 支付宝支付：hands the order to the Alipay client off the main thread and tells the user the
 * result. resultStatus 9000 is paid, 8000 is still being confirmed, anything else failed.
 */
public class PayUtils {
    private Activity activity;

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String resultStatus = getResultStatus((String) msg.obj);
            if ("9000".equals(resultStatus)) {
                TipsUtils.getInstance().showTips("支付成功");
            } else if ("8000".equals(resultStatus)) {
                TipsUtils.getInstance().showTips("支付结果确认中");
            } else {
                TipsUtils.getInstance().showTips("支付失败");
            }
        }
    };

    public PayUtils(Activity activity) {
        this.activity = activity;
    }

    public void pay(final String orderInfo) {
        // PayTask waits for the Alipay client, so it must not run on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                String result = payTask.pay(orderInfo, true);
                handler.sendMessage(handler.obtainMessage(0, result));
            }
        }).start();
    }

    /**
     * Reads the status from a result such as "resultStatus={6001};memo={...};result={}".
     */
    private static String getResultStatus(String result) {
        if (result == null) {
            return "";
        }
        for (String part : result.split(";")) {
            if (part.startsWith("resultStatus=")) {
                return part.substring(part.indexOf("{") + 1, part.lastIndexOf("}"));
            }
        }
        return "";
    }
}
