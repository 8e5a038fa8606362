package com.example.study;

import com.example.artapp.AppHost;
import com.example.artapp.MainActivity;
import com.example.artapp.R;
import com.example.model.DataManager;

/** What the study tests share. */
final class Study {

    private Study() {
    }

    /** Signs in afresh (the process outlives a test, so an earlier test's user is signed out first). */
    static MainActivity signIn(AppHost host, String phone) {
        DataManager.getInstance().userInfoVo = null;
        return host.signIn(phone, "123456");
    }

    /** Signs in and opens the study tab. */
    static MainActivity studyTab(AppHost host, String phone) {
        MainActivity main = signIn(host, phone);
        host.click(R.id.rl_study);
        return main;
    }
}
