package com.example.study;

import com.example.artapp.AppHost;
import com.example.artapp.MainActivity;
import com.example.artapp.R;
import com.google.gson.JsonElement;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

/** What the study tests share. */
final class Study {

    private Study() {
    }

    /** Signs in with the data file's password. */
    static MainActivity signIn(AppHost host, String phone) {
        return host.signIn(phone, "123456");
    }

    /** Signs in and opens the study tab. */
    static MainActivity studyTab(AppHost host, String phone) {
        MainActivity main = signIn(host, phone);
        host.click(R.id.rl_study);
        return main;
    }

    /** Another member of class 1 (小明) writes on its board: the message comes through the IM service. */
    static void othersWrite(AppHost host, String content) {
        TIMMessage message = new TIMMessage();
        TIMTextElem text = new TIMTextElem();
        text.setText("{\"Classid\":1,\"type\":1,\"position\":0,\"Content\":\"" + content
                + "\",\"userinfo\":{\"Avatar\":\"images/head1.png\",\"Uid\":\"10014\",\"Nickname\":\"小明\",\"Role\":2,\"Sex\":1,\"Userlevel\":0}}");
        message.addElement(text);
        TIMManager.getInstance().receiveMessage(TIMConversationType.Group, "43", message);
        host.run(300);
    }

    /** Waits out a board's 10 s send throttle, taps a row and sends a reply to it. */
    static void replyTo(AppHost host, String row, String reply) {
        host.run(10000);
        host.clickShown(row);
        host.type(R.id.txt_editMsg, reply);
        host.click(R.id.btn_send);
    }

    /** The step of the student 小画家 in a lesson, or -1 while none is recorded. */
    static int step(AppHost host, int lessonid) {
        for (JsonElement e : host.rows("classes/step")) {
            if (e.getAsJsonObject().get("Uid").getAsString().equals("10001") && e.getAsJsonObject().get("Lessonid").getAsInt() == lessonid) {
                return e.getAsJsonObject().get("Step").getAsInt();
            }
        }
        return -1;
    }
}
