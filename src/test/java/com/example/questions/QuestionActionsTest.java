/*
 * Robolectric tests that drive the app through the AppHost rule, as a visitor or as a user signed
 * in by phone number. They tap views in the question feed, the detail page and the submit screens,
 * then check both what is shown and the rows left in the host's server tables. The helpers find a
 * table row by field value, find a shown TextView by the text it contains, tap a line's first
 * clickable name, and gather all text under a view. Most waits go through host.runUntil with a
 * timeout in milliseconds, so that asynchronous requests finish before the assertions read the
 * tables.
 */
package com.example.questions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.artapp.AppHost;
import com.example.artapp.MainActivity;
import com.example.artapp.R;
import com.example.constant.Constant;
import com.example.course.page.ContestActivity;
import com.example.course.page.ContestListActivity;
import com.example.my.page.UserInfoActivity;
import com.example.netschool.page.NetHomeWorkActivity;
import com.example.page.ImagePageActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.sharesdk.onekeyshare.OnekeyShare;

/** What users do with questions: ask (with photos, as homework, as contest work), open, answer, reply, like, collect, grade, report, delete. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuestionActionsTest {

    /**
     * Content texts of two seeded questions, used to find their feed rows. The assertions below
     * show SKETCH is question 12 (its comment gets Questionid 12) and STILL_LIFE is question 11
     * (its collect row has Content "11", its report has Questionid 11).
     */
    private static final String SKETCH = "一分钟速写练习，请老师看看";
    private static final String STILL_LIFE = "静物色彩总是发灰，左边是我的画，右边是参考";

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own AppHost,
     * with its own app, server tables and request log.
     */
    @Rule
    public final AppHost host = new AppHost();

    /** The row of that table whose field has that value, or null. */
    private JsonObject find(String table, String key, String value) {
        for (JsonElement e : host.rows(table)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The comment or reply line of a question row (or of the detail page) that shows that text. */
    private static TextView line(View parent, String text) {
        // Only shown views count, so hidden lines elsewhere in the tree are skipped. contains
        // means a line that holds a name before the text still matches.
        if (parent instanceof TextView && parent.isShown() && ((TextView) parent).getText().toString().contains(text)) {
            return (TextView) parent;
        }
        // Searches depth first in child order and returns the first match. The instanceof test in
        // the loop condition stops the loop at once for views that are not groups.
        for (int i = 0; parent instanceof ViewGroup && i < ((ViewGroup) parent).getChildCount(); i++) {
            TextView found = line(((ViewGroup) parent).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        // Returns null when nothing shown matches. Tests wait for null to prove that a line was
        // removed.
        return null;
    }

    /** Taps the first name in a comment or reply line, as the user taps a nickname. */
    private static void tapName(TextView line) {
        ((Spanned) line.getText()).getSpans(0, line.getText().length(), ClickableSpan.class)[0].onClick(line);
    }

    /**
     * Concatenates the text of every TextView under v, depth first, one per line. Unlike line, it
     * does not check isShown, so hidden text is included too. It is used to search a dialog's
     * decor view.
     */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /**
     * A null phone means a visitor: the app is launched and the test waits up to 10 s for
     * MainActivity. Either way, it returns the all-questions list.
     */
    private ListView feed(String phone) {
        if (phone == null) {
            host.launch();
            host.runUntil(MainActivity.class, 10000);
        } else {
            Steps.signIn(host, phone);
        }
        return Steps.list(host, R.id.listview_allQuestion);
    }

    /** Types into the open comment box of the top screen and sends. */
    private void send(String text) {
        // Acts on whichever activity is on top, so the comment input must already be open there.
        host.type(R.id.txt_editMsg, text);
        host.click(R.id.btn_send);
    }

    /**
     * Relies on a new question being appended as the last row of the questions table.
     */
    private JsonObject lastQuestion() {
        return host.rows("questions").get(host.rows("questions").size() - 1).getAsJsonObject();
    }

    @Test
    public void postAQuestionWithTwoPhotos() throws Exception {
        Steps.signIn(host, "13800000001");
        host.click(R.id.img_submit);
        SubmitQuestionActivity ask = host.runUntil(SubmitQuestionActivity.class, 3000);
        assertNotNull(ask);
        host.click(R.id.tab_word);
        host.type(R.id.edit_question, "我的第一张素描，请老师指点");
        // The two pickers, btn_photo and btn_photoSource, each add one photo, which is why Picture
        // later holds two paths.
        Steps.pickPhoto(host, ask.findViewById(R.id.btn_photo));
        Steps.pickPhoto(host, ask.findViewById(R.id.btn_photoSource));
        host.screenshot(new File("target/ask.png"));
        // Next leads to the kind picker. Choosing "色彩" is what yields Type 2 in the stored row.
        host.click(R.id.txt_next);
        host.clickText("色彩");
        host.screenshot(new File("target/ask-type.png"));
        host.click(R.id.btn_submit);
        assertNotNull(host.runUntil(MainActivity.class, 10000));
        JsonObject asked = lastQuestion();
        assertEquals("我的第一张素描，请老师指点", asked.get("Content").getAsString());
        assertEquals("10001", asked.get("Uid").getAsString());
        assertEquals(2, asked.get("Type").getAsInt());
        // Picture holds paths joined by '|'. split takes a regex, so the bar must be escaped.
        String[] photos = asked.get("Picture").getAsString().split("\\|");
        assertEquals(2, photos.length);
        // posted once
        host.run(1000);
        assertEquals(1, host.rows("questions").asList().stream().filter(q -> q.getAsJsonObject().get("Content").getAsString().equals("我的第一张素描，请老师指点")).count());
        // both photos went to the store first, under the user's folder
        for (String photo : photos) {
            // Each stored path must start with the user's folder (uid 10001) and match the end of
            // some PUT line in the server log, so the upload happened.
            assertTrue(photo, photo.startsWith("10001/picture/image/") && host.server().log.stream().anyMatch(l -> l.startsWith("PUT ") && l.endsWith(photo)));
        }
        ListView feed = Steps.list(host, R.id.listview_allQuestion);
        // The main lists' adapters hold three entries besides question rows (see
        // QuestionFeedTest). One page of ten plus the new question gives 11.
        assertTrue(host.runUntil(() -> feed.getAdapter().getCount() - 3 == 11, 5000));
        Steps.row(host, feed, "我的第一张素描，请老师指点");
        host.screenshot(new File("target/asked.png"));
    }

    @Test
    public void submitNetClassHomework() throws Exception {
        Steps.signIn(host, "13800000001");
        // the student has watched lesson 2 of the class and passed its quiz (step 2)
        host.rows("classes/step").add(com.google.gson.JsonParser.parseString(
                "{\"Id\":50,\"Uid\":\"10001\",\"Classid\":1,\"Subjectid\":1,\"Lessonid\":2,\"Step\":2,\"Points\":0,\"Time\":0}"));
        host.click(R.id.rl_study);
        assertTrue(host.runUntil(() -> host.screenText().contains("素描基础网课"), 5000));
        host.clickShown("素描基础网课");
        assertTrue(host.runUntil(() -> host.screenText().contains("透视基础"), 5000));
        host.click(R.id.iv_study);
        host.clickShown("课后作业");
        host.runUntil(NetHomeWorkActivity.class, 3000);
        host.click(R.id.layout_submit);
        SubmitQuestionActivity ask = host.runUntil(SubmitQuestionActivity.class, 3000);
        host.type(R.id.edit_question, "透视基础的作业");
        host.click(R.id.txt_next);
        // Next without a photo is refused with the submit_question_image toast, so homework needs
        // a picture.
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
        assertEquals("透视基础的作业", work.get("Content").getAsString());
        assertEquals(18, work.get("Type").getAsInt());
        // The class, lesson and subject ids come from the lesson that was opened, not from
        // anything typed.
        assertEquals(1, work.get("Classid").getAsInt());
        assertEquals(2, work.get("Lessonid").getAsInt());
        assertEquals(1, work.get("Subjectid").getAsInt());
        assertFalse(work.get("Picture").getAsString().isEmpty());
        // and the lesson's homework step is done
        assertTrue(host.runUntil(() -> find("classes/step", "Id", "50").get("Step").getAsInt() == 3, 5000));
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
        // No text is typed: here the photo is the only requirement, and the first Next is refused
        // with submit_match_image.
        host.click(R.id.txt_next);
        assertEquals(ask.getString(R.string.submit_match_image), host.toast());
        Steps.pickPhoto(host, ask.findViewById(R.id.btn_photoSource));
        host.click(R.id.txt_next);
        assertEquals(1, ((ListView) ask.findViewById(R.id.listview_type)).getAdapter().getCount());
        assertTrue(host.screenText().contains("赛课作业"));
        host.click(R.id.btn_submit);
        assertNotNull(host.runUntil(ContestListActivity.class, 10000));
        JsonObject work = lastQuestion();
        // Contest work is stored as Type 19 and tied to contest 1, with one picture.
        assertEquals(19, work.get("Type").getAsInt());
        assertEquals(1, work.get("Contestid").getAsInt());
        assertEquals(1, work.get("Picture").getAsString().split("\\|").length);
    }

    @Test
    public void openAQuestionsDetailPage() throws Exception {
        ListView list = feed(null);
        Steps.tap(host, Steps.row(host, list, STILL_LIFE), R.id.ask_box);
        assertNotNull(host.runUntil(SimpleQuestionActivity.class, 3000));
        // The reply text "谢谢老师" appears only once comments and replies have loaded, so the test
        // waits for it before reading the whole screen.
        assertTrue(host.runUntil(() -> host.screenText().contains("谢谢老师"), 5000));
        host.screenshot(new File("target/detail.png"));
        String text = host.screenText();
        for (String shown : new String[]{"问题详情", STILL_LIFE, "小美", "色彩", "北京", "Pixel 7", "85", "王老师", "我也有这个问题", "暗部加一点环境色，亮部提纯度"}) {
            assertTrue(shown + " in\n" + text, text.contains(shown));
        }
    }

    @Test
    public void commentWithTextAndAPicture() throws Exception {
        ListView list = feed("13800000001");
        // Tapping txt_comment opens the inline input layout on the feed, not a new screen.
        Steps.tap(host, Steps.row(host, list, SKETCH), R.id.txt_comment);
        View input = host.top().findViewById(R.id.layout_inputView);
        assertTrue(input.isShown());
        host.click(R.id.btn_uploadImg);
        Steps.pickPhoto(host, input.findViewById(R.id.btn_photo));
        send("线条很流畅");
        // The comment is posted asynchronously, so the test waits for its row before reading Uid,
        // Questionid and Picture.
        assertTrue(host.runUntil(() -> find("comments", "Content", "线条很流畅") != null, 5000));
        JsonObject comment = find("comments", "Content", "线条很流畅");
        assertEquals("10001", comment.get("Uid").getAsString());
        assertEquals(12, comment.get("Questionid").getAsInt());
        assertTrue(comment.get("Picture").getAsString().startsWith("10001/picture/image/"));
        assertTrue(host.runUntil(() -> line(Steps.row(host, list, SKETCH), "线条很流畅") != null, 5000));
        // After sending, the input layout is hidden again.
        assertFalse(input.isShown());
        host.screenshot(new File("target/commented.png"));
    }

    @Test
    public void replyToACommentAndToAReply() throws Exception {
        ListView list = feed("13800000002");
        // User 10002 taps comment 2. The hint shows that a tap on a line's text replies to that
        // line's author.
        host.click(line(Steps.row(host, list, STILL_LIFE), "我也有这个问题"));
        assertEquals("回复小画家", ((TextView) host.top().findViewById(R.id.txt_editMsg)).getHint().toString());
        send("多观察环境色");
        assertTrue(host.runUntil(() -> find("replys", "Content", "多观察环境色") != null, 5000));
        JsonObject reply = find("replys", "Content", "多观察环境色");
        // The reply stores the comment it answers (Commentid 2) and the uid of that comment's
        // author in Auid (10001).
        assertEquals(2, reply.get("Commentid").getAsInt());
        assertEquals("10001", reply.get("Auid").getAsString());
        assertTrue(host.runUntil(() -> line(Steps.row(host, list, STILL_LIFE), "多观察环境色") != null, 5000));

        // on the detail page, to the student's reply under the teacher's own comment
        Steps.tap(host, Steps.row(host, list, STILL_LIFE), R.id.ask_box);
        SimpleQuestionActivity detail = host.runUntil(SimpleQuestionActivity.class, 3000);
        assertTrue(host.runUntil(() -> line(detail.getWindow().getDecorView(), "谢谢老师") != null, 5000));
        // after its name opened the student's profile, the line's text replies
        TextView thanks = line(detail.getWindow().getDecorView(), "谢谢老师");
        // The first tap goes to the name span and opens the profile. Only the later plain click on
        // the line starts a reply.
        tapName(thanks);
        assertNotNull(host.runUntil(UserInfoActivity.class, 3000));
        host.back();
        host.click(thanks);
        send("不客气");
        assertTrue(host.runUntil(() -> find("replys", "Content", "不客气") != null, 5000));
        reply = find("replys", "Content", "不客气");
        // Here Commentid 3 is the teacher's own comment, Auid is the student being answered
        // (10001) and Uid is the replier (10002).
        assertEquals(3, reply.get("Commentid").getAsInt());
        assertEquals("10001", reply.get("Auid").getAsString());
        assertEquals("10002", reply.get("Uid").getAsString());
        assertTrue(host.runUntil(() -> line(detail.getWindow().getDecorView(), "不客气") != null, 5000));
        // the replies leave the question uncollected
        host.back();
        Steps.tap(host, Steps.row(host, list, STILL_LIFE), R.id.layout_btnCollect);
        // Question 11 can still be collected, and a new collects row appears, so replying did not
        // collect it.
        assertTrue(host.runUntil(() -> find("collects", "Content", "11") != null, 5000));
    }

    @Test
    public void deleteMyOwnComment() {
        ListView list = feed("13800000002");
        TextView mine = line(Steps.row(host, list, STILL_LIFE), "暗部加一点环境色");
        // A long click on one's own line opens a dialog. host.run(300) gives it time to show
        // before its delete button is looked up.
        mine.performLongClick();
        host.run(300);
        host.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_delComment));
        // Comment 3 is the one removed from the table. The test then waits for its line to leave
        // the row.
        assertTrue(host.runUntil(() -> find("comments", "Id", "3") == null, 5000));
        assertTrue(host.runUntil(() -> line(Steps.row(host, list, STILL_LIFE), "暗部加一点环境色") == null, 3000));
        // the others' lines stay, and only one's own can be taken away
        assertNotNull(line(Steps.row(host, list, STILL_LIFE), "我也有这个问题"));
        line(Steps.row(host, list, STILL_LIFE), "我也有这个问题").performLongClick();
        // getLatestDialog still returns the dismissed delete dialog. It is not showing, which
        // means the long click on someone else's line opened no new dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void likeAQuestion() {
        ListView list = feed("13800000001");
        // a student neither grades nor deletes
        assertFalse(Steps.row(host, list, SKETCH).findViewById(R.id.btn_point).isShown());
        assertFalse(Steps.row(host, list, SKETCH).findViewById(R.id.txt_delete).isShown());
        Steps.tap(host, Steps.row(host, list, SKETCH), R.id.layout_btnPraise);
        assertTrue(host.runUntil(() -> find("goods", "Questionid", "12") != null, 5000));
        assertEquals("10001", find("goods", "Questionid", "12").get("Uid").getAsString());
        // The praise box lists likers by name, so the test waits for the liker's name to appear.
        assertTrue(host.runUntil(() -> ((TextView) Steps.row(host, list, SKETCH).findViewById(R.id.txt_praiseBox)).getText().toString().contains("小画家"), 5000));
        Steps.tap(host, Steps.row(host, list, SKETCH), R.id.layout_btnPraise);
        assertEquals(host.top().getString(R.string.tips_good), host.toast());
        // A second tap only shows the tips_good toast. The table holds 3 rows after a single like,
        // so that tap added none.
        assertEquals(3, host.rows("goods").size());
    }

    @Test
    public void collectAQuestionAndRemoveIt() throws Exception {
        ListView list = feed("13800000001");
        Steps.tap(host, Steps.row(host, list, SKETCH), R.id.layout_btnCollect);
        assertTrue(host.runUntil(() -> find("collects", "Content", "12") != null, 5000));
        assertEquals("10001", find("collects", "Content", "12").get("Uid").getAsString());
        Steps.tap(host, Steps.row(host, list, SKETCH), R.id.layout_btnCollect);
        // Collecting twice gives the tips_collect_over toast and leaves one row.
        assertEquals(host.top().getString(R.string.tips_collect_over), host.toast());
        assertEquals(1, host.rows("collects").size());

        // in the collection, opened from the user's own profile (by the name on a comment of
        // theirs), the same button takes it out again
        TextView own = line(Steps.row(host, list, STILL_LIFE), "我也有这个问题");
        tapName(own);
        host.runUntil(UserInfoActivity.class, 3000);
        assertTrue(host.runUntil(() -> host.screenText().contains(host.top().getString(R.string.question_collect)), 5000));
        host.clickText(host.top().getString(R.string.question_collect));
        host.runUntil(QuestionCollectActivity.class, 3000);
        ListView collected = Steps.list(host, R.id.listview_collectQuestion);
        // Rows in the collection show their collect time after "收藏于 ".
        assertTrue(host.screenText().contains("收藏于 "));
        Steps.tap(host, Steps.row(host, collected, SKETCH), R.id.layout_btnCollect);
        assertTrue(host.runUntil(() -> host.rows("collects").size() == 0, 5000));
        // The collection adapter holds two entries besides rows (see QuestionFeedTest, count minus
        // 2), so 2 means no rows are left.
        assertTrue(host.runUntil(() -> collected.getAdapter().getCount() == 2, 3000));
        // and back in the feed it can be collected again
        host.back();
        host.back();
        host.runUntil(MainActivity.class, 3000);
        Steps.tap(host, Steps.row(host, list, SKETCH), R.id.layout_btnCollect);
        assertTrue(host.runUntil(() -> find("collects", "Content", "12") != null, 5000));
    }

    @Test
    public void gradeAQuestionAsATeacher() throws Exception {
        ListView list = feed("13800000002");
        View row = Steps.row(host, list, SKETCH);
        // "?" is the score label of a question not yet graded.
        assertEquals("?", ((TextView) row.findViewById(R.id.txt_score)).getText().toString());
        Steps.tap(host, row, R.id.btn_point);
        QuestionPointActivity point = host.runUntil(QuestionPointActivity.class, 3000);
        assertNotNull(point);
        // the knowledge points of the question's kind (速写)
        host.clickText("比例");
        host.screenshot(new File("target/grade.png"));
        host.click(R.id.btn_ok);
        assertNotNull(host.runUntil(MainActivity.class, 5000));
        assertTrue(host.runUntil(() -> find("grades", "Questionid", "12") != null, 5000));
        JsonObject grade = find("grades", "Questionid", "12");
        assertEquals(99, grade.get("Points").getAsInt());
        assertEquals(302, grade.get("Channelid").getAsInt());
        assertEquals("10002", grade.get("Uid").getAsString());
        assertTrue(host.runUntil(() -> "99".contentEquals(((TextView) Steps.row(host, list, SKETCH).findViewById(R.id.txt_score)).getText()), 5000));
        // Once graded, the row shows 99 and hides the grade button from this teacher.
        assertFalse(Steps.row(host, list, SKETCH).findViewById(R.id.btn_point).isShown());
        // a question without a picture is not graded
        View plain = Steps.row(host, list, "书法入门用什么字帖好？");
        assertFalse(plain.findViewById(R.id.btn_point).isShown());
        // A question without a picture shows txt_noPicTips instead of a grade button.
        assertTrue(plain.findViewById(R.id.txt_noPicTips).isShown());
    }

    @Test
    public void gradingNetClassHomeworkPassesItsLesson() {
        ListView list = feed("13800000002");
        Steps.tap(host, Steps.row(host, list, "素描基础网课第一课作业：立方体"), R.id.btn_point);
        assertNotNull(host.runUntil(QuestionPointActivity.class, 3000));
        host.click(R.id.btn_ok);
        assertNotNull(host.runUntil(MainActivity.class, 5000));
        // 小美 handed in the homework of lesson 1 (step 3): the grade passes the lesson with its points
        JsonObject lesson = find("classes/step", "Uid", "10022");
        assertTrue(host.runUntil(() -> lesson.get("Step").getAsInt() == 99, 5000));
        // The lesson's points are copied from the grade stored for question 4, the homework that
        // was graded.
        assertEquals(find("grades", "Questionid", "4").get("Points").getAsInt(), lesson.get("Points").getAsInt());
    }

    @Test
    public void seeWhoGradedAQuestionAndShareIt() {
        ListView list = feed("13800000001");
        // Tapping the score opens a dialog rather than an activity. texts gathers its content,
        // including the grader's level.
        Steps.tap(host, Steps.row(host, list, STILL_LIFE), R.id.txt_score);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String text = texts(dialog.getWindow().getDecorView());
        for (String shown : new String[]{"85分", "色彩", "共1位老师参与评分", "王老师", "LV.3"}) {
            assertTrue(shown + " in\n" + text, text.contains(shown));
        }
        host.click(dialog.findViewById(R.id.btn_share));
        // The share title is the author's name followed by question_share_title. The URL is
        // sharedQuestionUrl with the question id 11 appended.
        assertEquals("小美" + host.top().getString(R.string.question_share_title), OnekeyShare.lastShown.get("title"));
        assertEquals(Constant.sharedQuestionUrl + 11, OnekeyShare.lastShown.get("url"));
        // Tapping layout_box dismisses the dialog.
        host.click(dialog.findViewById(R.id.layout_box));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void reportAQuestion() {
        ListView list = feed("13800000001");
        Steps.tap(host, Steps.row(host, list, STILL_LIFE), R.id.ask_box);
        host.runUntil(SimpleQuestionActivity.class, 3000);
        // The report control is looked up until it exists on the detail page, which fills in
        // asynchronously.
        assertTrue(host.runUntil(() -> host.top().findViewById(R.id.txt_report) != null, 5000));
        host.click(R.id.txt_report);
        ReportActivity report = host.runUntil(ReportActivity.class, 3000);
        host.click(R.id.txt_submit);
        // Submitting with no reason chosen only shows tips_noreport.
        assertEquals(report.getString(R.string.tips_noreport), host.toast());
        host.click(R.id.txt_report2);
        host.click(R.id.txt_submit);
        assertNotNull(host.runUntil(SimpleQuestionActivity.class, 5000));
        assertEquals(report.getString(R.string.tips_report), host.toast());
        JsonObject reported = host.rows("reports").get(0).getAsJsonObject();
        assertEquals("10001", reported.get("Uid").getAsString());
        // The stored Content is the text of the chosen reason, txt_report2.
        assertEquals("广告骚扰", reported.get("Content").getAsString());
        assertEquals(11, reported.get("Questionid").getAsInt());
    }

    @Test
    public void deleteAQuestionAsAnOfficial() {
        // User 13800000021 is the official, who sees txt_delete. Deleting goes through a confirm
        // dialog whose positive button performs it.
        ListView list = feed("13800000021");
        Steps.tap(host, Steps.row(host, list, SKETCH), R.id.txt_delete);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        host.click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(host.runUntil(() -> find("questions", "Id", "12") == null, 5000));
        // From 10 question rows, removing one leaves 9 (count minus 3).
        assertTrue(host.runUntil(() -> list.getAdapter().getCount() - 3 == 9, 3000));
        // The author, 10022, is checked to have a question count of 10 after the deletion.
        assertEquals(10, host.user("10022").get("Questioncount").getAsInt());
    }

    @Test
    public void viewAQuestionsPicturesFullScreen() {
        ListView list = feed("13800000001");
        Steps.tap(host, Steps.row(host, list, STILL_LIFE), R.id.img_source);
        ImagePageActivity pictures = host.runUntil(ImagePageActivity.class, 3000);
        // Tapping img_source opens the full-screen pager with both pictures, starting at index 1,
        // the second picture.
        assertEquals(2, pictures.getIntent().getStringArrayListExtra("photo_album").size());
        assertEquals(1, pictures.getIntent().getIntExtra("position", -1));
        assertTrue(pictures.getIntent().getStringArrayListExtra("photo_album").get(1).endsWith("/images/advert3.png"));
        host.back();
        // a comment's picture too
        host.click(Steps.row(host, list, STILL_LIFE).findViewById(R.id.layout_answer).findViewById(R.id.img_comment));
        pictures = host.runUntil(ImagePageActivity.class, 3000);
        assertEquals(1, pictures.getIntent().getStringArrayListExtra("photo_album").size());
    }

    @Test
    public void openAUsersProfileFromAQuestionAGraderOrAComment() throws Exception {
        ListView list = feed("13800000001");
        Steps.tap(host, Steps.row(host, list, STILL_LIFE), R.id.img_userHead);
        assertEquals("10022", host.runUntil(UserInfoActivity.class, 3000).getIntent().getStringExtra("uid"));
        host.back();
        // Two seconds of run time let the feed settle after returning before the next row is
        // tapped.
        host.run(2000);
        // img_teacher1 shows the first grader, user 10002.
        Steps.tap(host, Steps.row(host, list, STILL_LIFE), R.id.img_teacher1);
        assertEquals("10002", host.runUntil(UserInfoActivity.class, 3000).getIntent().getStringExtra("uid"));
        host.back();
        // the teacher's name in a comment line
        TextView comment = line(Steps.row(host, list, STILL_LIFE), "暗部加一点环境色");
        tapName(comment);
        // The name span opens the commenter's profile; the short run lets the activity start.
        host.run(300);
        assertEquals("10002", host.runUntil(UserInfoActivity.class, 3000).getIntent().getStringExtra("uid"));
        // and a later tap on that line's text replies to it
        host.back();
        host.run(1000);
        host.click(line(Steps.row(host, list, STILL_LIFE), "暗部加一点环境色"));
        // After coming back, a click on the line's text (not its name) opens the reply input aimed
        // at the comment's author.
        assertEquals("回复王老师", ((TextView) host.top().findViewById(R.id.txt_editMsg)).getHint().toString());
    }

    @Test
    public void aNameInACommentWithManyRepliesOpensTheProfile() throws Exception {
        // Five copies of the first reply, with Ids 2 to 6, give a comment with six replies. The
        // name span must still open the profile when the line has many replies.
        for (int id = 2; id <= 6; id++) {
            JsonObject reply = host.rows("replys").get(0).getAsJsonObject().deepCopy();
            reply.addProperty("Id", id);
            host.rows("replys").add(reply);
        }
        ListView list = feed("13800000001");
        tapName(line(Steps.row(host, list, STILL_LIFE), "暗部加一点环境色"));
        assertEquals("10002", host.runUntil(UserInfoActivity.class, 3000).getIntent().getStringExtra("uid"));
    }
}
