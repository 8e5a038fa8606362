// Stand-in for Alipay's client SDK: billing, never paid. pay answers at once that the order was
// not paid (resultStatus 6001; 9000 would be paid) (see README).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={未支付};result={}";
    }
}
