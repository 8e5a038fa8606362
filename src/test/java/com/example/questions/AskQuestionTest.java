package com.example.questions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.example.artapp.AppHost;
import com.example.artapp.MainActivity;
import com.example.artapp.R;
import com.example.course.page.ContestActivity;
import com.example.course.page.ContestListActivity;
import com.example.netschool.page.NetHomeWorkActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Asking: a question with photos from the feed, net-class homework and contest work. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AskQuestionTest {

    @Rule
    public final AppHost host = new AppHost();

    private JsonObject lastQuestion() {
        JsonArray rows = host.server().data.getAsJsonObject("tables").getAsJsonObject("questions").getAsJsonArray("rows");
        return rows.get(rows.size() - 1).getAsJsonObject();
    }

    @Test
    public void postAQuestionWithTwoPhotos() throws Exception {
        Steps.signIn(host, "13800000001");
        host.click(R.id.img_submit);
        SubmitQuestionActivity ask = host.runUntil(SubmitQuestionActivity.class, 3000);
        assertNotNull(ask);
        host.click(R.id.tab_word);
        host.type(R.id.edit_question, "我的第一张素描，请老师指点");
        Steps.pickPhoto(host, ask.findViewById(R.id.btn_photo));
        Steps.pickPhoto(host, ask.findViewById(R.id.btn_photoSource));
        host.screenshot(new File("target/ask.png"));
        host.click(R.id.txt_next);
        host.clickText("色彩");
        host.screenshot(new File("target/ask-type.png"));
        host.click(R.id.btn_submit);
        assertNotNull(host.runUntil(MainActivity.class, 10000));
        JsonObject asked = lastQuestion();
        assertEquals("我的第一张素描，请老师指点", asked.get("Content").getAsString());
        assertEquals("10001", asked.get("Uid").getAsString());
        assertEquals(2, asked.get("Type").getAsInt());
        String[] photos = asked.get("Picture").getAsString().split("\\|");
        assertEquals(2, photos.length);
        // both photos went to the store first, under the user's folder
        for (String photo : photos) {
            assertTrue(photo, photo.startsWith("10001/picture/image/") && host.server().log.stream().anyMatch(l -> l.startsWith("PUT ") && l.endsWith(photo)));
        }
        ListView feed = Steps.list(host, R.id.listview_allQuestion);
        assertTrue(host.runUntil(() -> feed.getAdapter().getCount() - 3 == 11, 5000));
        Steps.row(host, feed, "我的第一张素描，请老师指点");
        host.screenshot(new File("target/asked.png"));
    }

    @Test
    public void submitNetClassHomework() throws Exception {
        Steps.signIn(host, "13800000001");
        // the lesson's homework page, as the lesson steps open it
        host.start(new Intent(host.top(), NetHomeWorkActivity.class).putExtra("html", "http://m.demo.example/class/1/homework")
                .putExtra("lessonid", 3).putExtra("classid", 1).putExtra("subjectid", 2)
                .putExtra("classTitle", "素描基础网课").putExtra("lessonTitle", "立方体"));
        host.click(R.id.layout_submit);
        SubmitQuestionActivity ask = host.runUntil(SubmitQuestionActivity.class, 3000);
        host.type(R.id.edit_question, "第三课作业");
        host.click(R.id.txt_next);
        assertEquals(ask.getString(R.string.submit_question_image), host.toast());
        Steps.pickPhoto(host, ask.findViewById(R.id.btn_photo));
        host.click(R.id.txt_next);
        // homework is of one kind only
        assertEquals(1, ((ListView) ask.findViewById(R.id.listview_type)).getAdapter().getCount());
        assertTrue(host.screenText().contains("网课作业"));
        host.click(R.id.btn_submit);
        assertNotNull(host.runUntil(NetHomeWorkActivity.class, 10000));
        assertEquals(ask.getString(R.string.net_task_submit), host.toast());
        JsonObject work = lastQuestion();
        assertEquals("第三课作业", work.get("Content").getAsString());
        assertEquals(18, work.get("Type").getAsInt());
        assertEquals(1, work.get("Classid").getAsInt());
        assertEquals(3, work.get("Lessonid").getAsInt());
        assertEquals(2, work.get("Subjectid").getAsInt());
        assertFalse(work.get("Picture").getAsString().isEmpty());
    }

    @Test
    public void submitContestWork() throws Exception {
        Steps.signIn(host, "13800000001");
        host.click(R.id.rl_me);
        host.click(R.id.rl_contest);
        host.runUntil(ContestActivity.class, 5000);
        assertTrue(host.runUntil(() -> host.screenText().contains("春季速写大赛"), 5000));
        host.clickText("春季速写大赛");
        host.runUntil(ContestListActivity.class, 5000);
        host.click(R.id.ll_footer);
        SubmitQuestionActivity ask = host.runUntil(SubmitQuestionActivity.class, 3000);
        host.click(R.id.txt_next);
        assertEquals(ask.getString(R.string.submit_match_image), host.toast());
        Steps.pickPhoto(host, ask.findViewById(R.id.btn_photoSource));
        host.click(R.id.txt_next);
        assertEquals(1, ((ListView) ask.findViewById(R.id.listview_type)).getAdapter().getCount());
        assertTrue(host.screenText().contains("赛课作业"));
        host.click(R.id.btn_submit);
        assertNotNull(host.runUntil(ContestListActivity.class, 10000));
        JsonObject work = lastQuestion();
        assertEquals(19, work.get("Type").getAsInt());
        assertEquals(1, work.get("Contestid").getAsInt());
        assertEquals(1, work.get("Picture").getAsString().split("\\|").length);
    }
}
