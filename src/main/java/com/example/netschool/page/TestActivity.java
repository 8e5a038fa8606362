/*
 * Runs a lesson quiz by fetching the lesson's tests from the server, storing them in DataManager's
 * shared testList and showing one test per ViewPager page. Switching pages updates the n/total
 * title, fills the page fragment with that test and repaints the A–D option icons from the choices
 * already made. Tapping an option marks it right or wrong, and once every correct answer of a test
 * is found the quiz moves to the next page after a short delay. When every test is finished it may
 * record the lesson step on the server, then offers to open the homework page.
 */
package com.example.netschool.page;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.artapp.R;
import com.example.base.BaseActivity;
import com.example.base.BaseFragment;
import com.example.constant.Global;
import com.example.course.FragmentFactory;
import com.example.interfaces.OnFragmentInteractionListener;
import com.example.model.DataManager;
import com.example.model.netschoolVo.TestVo;
import com.example.model.study.LessonVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFont;
import com.example.utils.GsonUtil;
import com.viewpagerindicator.TabPageIndicator;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestActivity extends BaseActivity implements View.OnClickListener, OnFragmentInteractionListener{
    private View view;

    private FragmentPagerAdapter adapter;
    private ViewPager pager;
    private TabPageIndicator indicator;

    private CustomFont txt_title;
    private ImageView img_return;

    private ImageView img_a;
    private ImageView img_b;
    private ImageView img_c;
    private ImageView img_d;

    private LinearLayout layout_a;
    private LinearLayout layout_b;
    private LinearLayout layout_c;
    private LinearLayout layout_d;


    /**
     * Index of the page currently shown; read by updateTitle, the page listener and the delayed
     * page turn.
     */
    private int _position;
    /**
     * Number of loaded tests, set only when the fetch returns at least one test, so it stays 0
     * before then.
     */
    private int testConunt;

    private LessonVo lessonVo;
    private String uid;

    /**
     * Test on the current page; option taps are ignored while it is null or already finished.
     */
    private TestVo currentVo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view=LayoutInflater.from(this).inflate(R.layout.activity_test, null);
        setContentView(view);
        initView();
    }

    private void initView() {
        indicator=(TabPageIndicator) view.findViewById(R.id.indicator);
        pager=(ViewPager) view.findViewById(R.id.viewPager);

        txt_title=(CustomFont) view.findViewById(R.id.txt_title);

        img_return=(ImageView) view.findViewById(R.id.img_return);

        layout_a=(LinearLayout) view.findViewById(R.id.layout_a);
        layout_b=(LinearLayout) view.findViewById(R.id.layout_b);
        layout_c=(LinearLayout) view.findViewById(R.id.layout_c);
        layout_d=(LinearLayout) view.findViewById(R.id.layout_d);

        img_a=(ImageView) view.findViewById(R.id.img_a);
        img_b=(ImageView) view.findViewById(R.id.img_b);
        img_c=(ImageView) view.findViewById(R.id.img_c);
        img_d=(ImageView) view.findViewById(R.id.img_d);

        initListener();

        // lessonVo must be read from the intent before getTestData builds its query from the
        // lesson Id.
        initData();
        getTestData();
    }

    private void initData() {
        // The LessonVo passed under "object" supplies the lesson id for the query and the ids sent
        // when the step is saved and to the homework page.
        lessonVo=this.getIntent().getParcelableExtra("object");
        uid= DataManager.getInstance().userInfoVo.Uid;
    }

    private void initListener() {
        img_return.setOnClickListener(this);

        layout_a.setOnClickListener(this);
        layout_b.setOnClickListener(this);
        layout_c.setOnClickListener(this);
        layout_d.setOnClickListener(this);

        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The fragment for this page is filled with the test at the same index of the
                // shared list, and _position and currentVo move to this page before the title and
                // icons are redrawn.
                BaseFragment fragment=FragmentFactory.createTestFragment(position);
                _position=position;
                currentVo= DataManager.getInstance().testList.get(position);
                fragment.init(position);
                updateTitle(position+1,testConunt);

                // Each option icon is repainted from this test's stored choice, so returning to a
                // page shows its earlier picks.
                showTestSelected(currentVo.Test_A,img_a,R.mipmap.icon_a);
                showTestSelected(currentVo.Test_B,img_b,R.mipmap.icon_b);
                showTestSelected(currentVo.Test_C,img_c,R.mipmap.icon_c);
                showTestSelected(currentVo.Test_D,img_d,R.mipmap.icon_d);

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    /**
     * A flag of "-1" shows the plain letter icon; any other flag is taken as a picked option and
     * shows the right icon when that letter is among the test's answers, the error icon otherwise.
     */
    private void showTestSelected(String test_flag, ImageView img_flag, int draw) {
        if(test_flag == "-1"){
            img_flag.setBackgroundResource(draw);
        }else {
            if(currentVo.answerList.contains(test_flag)){
                img_flag.setBackgroundResource(R.mipmap.icon_right);
            }else {
                img_flag.setBackgroundResource(R.mipmap.icon_error_test);
            }
        }
    }

    private void getTestData() {
        // Requests every test of this lesson (%3A is an encoded colon, limit -1 asks for no cap),
        // sorted by Sortid ascending; the reply goes to getTestDataCallback, which is named here
        // by string.
        ConnectionManager.getInstance().send("v1","classes","lessontest?query=Lessonid%3A"+lessonVo.Id+"&sortby=Sortid&order=asc&limit=-1",new JSONObject(),"GET","getTestDataCallback",this);
    }

    /**
     * Parses the body's LessonTestList and refills the shared testList in place. A literal "null"
     * list returns early and leaves the old list untouched. Each comma-separated Answer becomes
     * answerList, e.g. "A,C" gives ["A","C"], so that test needs two correct picks to finish.
     */
    public void  getTestDataCallback(Object data) {
        try {
            JSONObject jb = (JSONObject) data;
            String jsonStr = jb.getString("body");
            JSONObject ob = new JSONObject(jsonStr);
            if (ob.getString("LessonTestList").equals("null")) {
                return;
            }
            DataManager.getInstance().testList.clear();
            JSONArray array = new JSONArray(ob.getString("LessonTestList"));
            int length=array.length();
            for(int i=0;i<length;i++){
                TestVo vo=GsonUtil.json2Bean(array.get(i).toString(), TestVo.class);
                vo.answer=vo.Answer.split(",");
                vo.answerList=Arrays.asList(vo.answer);
                getImgList(vo);
                DataManager.getInstance().testList.add(vo);
            }

        } catch (JSONException e) {
            // A parse failure is only logged; tests added before it are still shown by the check
            // below.
            e.printStackTrace();

        }
        // The title starts at 1 and the pager is set up only when at least one test exists;
        // testConunt is fixed here.
        if(DataManager.getInstance().testList.size() > 0){
            testConunt=DataManager.getInstance().testList.size();
            updateTitle(1,testConunt);
            setData();
        }
    }

    private void getImgList(TestVo vo) {
        // Cleared first so parsing the same test again does not duplicate URLs.
        vo.urlList.clear();
        // Picture may hold several URLs joined by "|", e.g. "u1|u2" yields two entries; otherwise
        // the whole string is kept as one entry.
        if(vo.Picture.contains("|")){
            // split() takes a regex, so the pipe must be escaped
            Collections.addAll(vo.urlList,vo.Picture.split("\\|"));
        }else {
            vo.urlList.add(vo.Picture);
        }
    }

    /**
     * Pager adapter over the shared test list with one page per test, titled by the test's Title,
     * whose fragment comes from FragmentFactory for that index.
     */
    class TestPageAdapter extends FragmentPagerAdapter {
        private final List<TestVo> mList;

        public TestPageAdapter(FragmentManager fm,List<TestVo> list) {
            super(fm);
            mList=list;
        }

        @Override
        public Fragment getItem(int position) {
            return FragmentFactory.createTestFragment(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mList.get(position).Title;
        }

        @Override
        public int getCount() {
            return mList.size();
        }
    }

    private void setData() {
        // The adapter is built once over the shared list object; later loads only notify it, since
        // that list is refilled in place.
        if(adapter == null){
            adapter=new TestPageAdapter(getSupportFragmentManager(), DataManager.getInstance().testList);
            pager.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }
        indicator.setViewPager(pager);
        // The tab strip is hidden but stays bound, because its page listener drives the page
        // handling set up in initListener.
        indicator.setVisibility(View.GONE);
        // Calling onPageSelected directly runs that handling for the current page, so the first
        // test is displayed and currentVo is set without a swipe.
        indicator.onPageSelected(_position);
    }

    /**
     * Besides the n/total text, it reloads currentVo from _position rather than from pageNumber.
     */
    private void updateTitle(int pageNumber, int sum) {
        txt_title.setText(pageNumber+"/"+sum);
        currentVo=DataManager.getInstance().testList.get(_position);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_return:
                finish();
                break;
            case R.id.layout_a:
                // Taps do nothing until a test is shown, and after the current test is finished.
                if(currentVo != null){
                    if(!currentVo.finishStatus){
                        selectedA();
                    }
                }
                break;
            case R.id.layout_b:
                if(currentVo != null){
                    if(!currentVo.finishStatus){
                        selectedB();
                    }
                }
                break;
            case R.id.layout_c:
                if(currentVo != null){
                    if(!currentVo.finishStatus){
                        selectedC();
                    }
                }
                break;
            case R.id.layout_d:
                if(currentVo != null){
                    if(!currentVo.finishStatus){
                        selectedD();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void selectedA() {
        changeSelected("A");
    }

    private void selectedB() {
        changeSelected("B");
    }

    private void selectedC() {
        changeSelected("C");
    }

    private void selectedD() {
        changeSelected("D");
    }

    /**
     * Records the picked letter in the test's matching Test_ field and paints its icon. Picking
     * the same letter again returns at once, so rightCount is never counted twice for it. A
     * correct pick increments rightCount, may mark the test finished and then checks whether to
     * move on; a wrong pick only paints the error icon.
     */
    private void changeSelected(String option) {
        if(option == "A"){
            if("A".equals(currentVo.Test_A)) return;
            currentVo.Test_A="A";
            if(currentVo.answerList.contains(option)){
                img_a.setBackgroundResource(R.mipmap.icon_right);
                currentVo.rightCount++;
                getSignleRight();
                isToNextPage();
            }else{
                img_a.setBackgroundResource(R.mipmap.icon_error_test);
            }

        }else if(option == "B"){
            if("B".equals(currentVo.Test_B)) return;
            currentVo.Test_B="B";
            if(currentVo.answerList.contains(option)){
                img_b.setBackgroundResource(R.mipmap.icon_right);
                currentVo.rightCount++;
                getSignleRight();
                isToNextPage();
            }else{
                img_b.setBackgroundResource(R.mipmap.icon_error_test);
            }
        }else if(option == "C"){
            if("C".equals(currentVo.Test_C)) return;
            currentVo.Test_C="C";
            if(currentVo.answerList.contains(option)){
                img_c.setBackgroundResource(R.mipmap.icon_right);
                currentVo.rightCount++;
                getSignleRight();
                isToNextPage();
            }else{
                img_c.setBackgroundResource(R.mipmap.icon_error_test);
            }
        }else if(option == "D"){
            if("D".equals(currentVo.Test_D)) return;
            currentVo.Test_D="D";
            if(currentVo.answerList.contains(option)){
                img_d.setBackgroundResource(R.mipmap.icon_right);
                currentVo.rightCount++;
                getSignleRight();
                isToNextPage();
            }else{
                img_d.setBackgroundResource(R.mipmap.icon_error_test);
            }
        }
    }

    /**
     * When the number of finished tests reaches testConunt the quiz is over: the step is saved if
     * Global.curStep is 1 and the finish dialog opens. Otherwise, if this is not the last page and
     * the current test is finished, the next page is selected after 500 ms.
     */
    private void isToNextPage() {
        if(getRightCount() >= testConunt){
            if (Global.curStep == 1){//记录已完成练习步骤
                saveTestFinishFlag();
            }
            testFinishTip();
        }else {

            if(_position+1 < testConunt){
                if(currentVo.rightCount >= currentVo.answerList.size()){
                    // The page index is captured so the delayed turn knows which page it was
                    // posted from.
                    final int postedPosition=_position;
                    Handler handler=new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The page turns only if the user is still on the page that was finished.
                            if(_position == postedPosition){
                                indicator.onPageSelected(postedPosition+1);
                            }
                        }
                    }, 500);
                }
            }
        }
    }

    //记录已完成练习步骤
    private void saveTestFinishFlag() {
        // Posts step 2 for this lesson with the lesson, subject, class and user ids; the reply
        // goes to saveTestFinishCallback.
        try {
            JSONObject ob=new JSONObject();
            ob.put("Lessonid", lessonVo.Id);
            ob.put("Step", 2);
            ob.put("Subjectid", lessonVo.Subjectid);
            ob.put("Classid", lessonVo.Classid);
            ob.put("Ispublic", 0);
            ob.put("Uid", uid);
            ConnectionManager.getInstance().send("v1", "classes/lesson","step",ob,"POST","saveTestFinishCallback",this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a body code of 200 moves Global.curStep to 2, which stops isToNextPage from saving the
     * step again on a later finish.
     */
    public void  saveTestFinishCallback(Object data) {
        try {
            JSONObject jb=(JSONObject) data;
            String jsonStr=jb.getString("body");
            JSONObject ob=new JSONObject(jsonStr);
            int code =ob.getInt("code");
            if(code == 200){//保存成功
                Global.curStep=2;
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a dialog that back presses and outside taps cannot dismiss; close ends the activity,
     * while submit opens the homework page and then ends it.
     */
    private void testFinishTip() {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        View dialogView=LayoutInflater.from(this).inflate(R.layout.net_test_finish_dialog, null);
        builder.setView(dialogView);
        final AlertDialog finishDialog=builder.create();
        finishDialog.setCancelable(false);
        finishDialog.show();
        ImageView img_submit=(ImageView) dialogView.findViewById(R.id.img_submit);
        ImageView img_close=(ImageView) dialogView.findViewById(R.id.img_close);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishDialog.dismiss();
                finish();
            }
        });

        img_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishDialog.dismiss();
                //测试完成后跳转到作业界面
                openHomeWorkPage();
                finish();
            }
        });
    }

    //打开作业页面
    private void openHomeWorkPage() {
        // Passes the lesson's Homework under "html" along with the lesson, class and subject ids;
        // title, content and picurl are sent empty.
        Intent intent = new Intent(TestActivity.this, NetHomeWorkActivity.class);
        intent.putExtra("html", lessonVo.Homework);
        intent.putExtra("title", "");
        intent.putExtra("content", "");
        intent.putExtra("picurl", "");
        intent.putExtra("imagePath", true);
        intent.putExtra("lessonid", lessonVo.Id);
        intent.putExtra("classid", lessonVo.Classid);
        intent.putExtra("subjectid", lessonVo.Subjectid);
        startActivity(intent);
    }

    /**
     * Resets all four option icons to their plain letter images.
     */
    private void initSelectedView() {
        img_a.setBackgroundResource(R.mipmap.icon_a);
        img_b.setBackgroundResource(R.mipmap.icon_b);
        img_c.setBackgroundResource(R.mipmap.icon_c);
        img_d.setBackgroundResource(R.mipmap.icon_d);
    }

    /**
     * Marks the current test finished once rightCount reaches the number of answers, e.g. after 2
     * correct picks for answers "A,C".
     */
    private void getSignleRight() {
        if(currentVo.rightCount >= currentVo.answerList.size()){
            currentVo.finishStatus=true;
        }
    }

    /**
     * Counts finished tests, not correct picks, over the first testConunt entries of the shared
     * list.
     */
    private int getRightCount() {
        int rightCount=0;
        for(int i=0;i<testConunt;i++){
            if(DataManager.getInstance().testList.get(i).finishStatus){
                rightCount++;
            }
        }
        return rightCount;
    }

    @Override
    public void onFragmentInteraction(Uri uri) {}
}
