/*
 * Hosts a three-page ViewPager of question lists under a tab bar whose underline slides to the
 * selected tab. Page 0 is always QuestionAllFragment. Pages 1 and 2 come from the student package
 * when Global.Role is 2 and from the teacher package otherwise. A tab click, a swipe or a
 * controller message leads to onPagerViewCurSelected, which moves the pager, recolours the tabs,
 * animates the underline and, 400 ms later, may re-init the page. While the fragment lives, its
 * Handler is registered with QuestionController, so other code can refresh the badge count or jump
 * back to page 0.
 */
package com.example.questions;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.artapp.R;
import com.example.base.BaseFragment;
import com.example.constant.Global;
import com.example.interfaces.OnFragmentInteractionListener;
import com.example.login.LoginActivity;
import com.example.model.DataManager;
import com.example.model.db.RrmsDbManager;
import com.example.questions.student.AboutMeFragment;
import com.example.questions.student.EssenceFragment;
import com.example.questions.teacher.NoActionFragment;
import com.example.questions.teacher.PartFragment;
import com.example.utils.CustomFont;
import com.example.utils.PhoneInfoSystem;
import com.example.utils.TipsUtils;
import com.example.utils.WordTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * use this class handle custom event involve with ui items and update data
     * 使用这个类来处理涉及UI项和最新数据的定制事件
     */

    private OnFragmentInteractionListener mListener;

    /**
     * Codes handled by the Handler below: 1 refreshes the badge count, and 2 selects page 0
     * without smooth scrolling.
     */
    public static final int MSG_UPDATATIPSNUM = 1;
    public static final int MSG_UPDATATAB = 2;

    /**
     * Kept across onCreateView calls, so the inflated layout and the tab state are reused instead
     * of rebuilt.
     */
    View view;
    /**
     * Page currently shown, or -1 before any selection; onPagerViewCurSelected treats -1 as 0 when
     * working out where the underline slides from.
     */
    private int oldTabIndex = -1;
    private ViewPager questionViewpager;
    private questionPagerAdapter questPagerAdapter;
    private ArrayList<BaseFragment> fragments;

    /**
     * Set once in initTabBar; tab i's underline sits at offset i * lineWidth.
     */
    int lineWidth; // current pointer line width
    private LinearLayout layoutBarBox;
    private CustomFont txt_tab1, txt_tab2, txt_tab3, txt_tab4; // tab item txt
    private RelativeLayout layout_tab2,layout_tab3;
    private ImageView img_tabbar_line;
    private CustomFont txt_noCommentTipsNum;
    private CustomFont txt_noPointTipsNum;

    private ImageView img_submit;
    private ImageView image_top;// 返回顶部按钮

    private List<String> fields = new ArrayList<String>();
    private Map<String, String> query = new HashMap<String, String>();

    /**
     * Set in onCreateView when a reused view comes back on page 1 or 2, so that onResume
     * re-selects that page; only the next onCreateView sets it to false again.
     */
    private boolean isLoadData;

    public QuestionFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the view exists, so messages can arrive before assignViews runs;
        // updataTipsNum's null check covers that.
        QuestionController.getInstance().questionHandler = handler;
    }

    @Override
    public void onDestroy() {
        // Unregisters only if no newer instance has put its own handler into the shared controller
        // since this one's onCreate.
        if (QuestionController.getInstance().questionHandler == handler) {
            QuestionController.getInstance().questionHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The first call loads question types and builds the tabs; a later call reuses the cached
        // view and only restores the underline.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_question, container, false);
            context = getActivity();

            initQuestTypeData();

            assignViews(view);
            initTabBar();
            initTabs();
            // initTabs has already left oldTabIndex at 0, so this call passes no check and does
            // nothing.
            onPageSelected(0);
        } else {
            // The from and to offsets are equal, with a 1 ms duration and fill-after, so the
            // underline jumps straight to the saved tab; e.g. oldTabIndex 2 with lineWidth 360
            // pins it at x = 720.
            TranslateAnimation animation = new TranslateAnimation(oldTabIndex * lineWidth, oldTabIndex * lineWidth, 0, 0);
            animation.setFillAfter(true);
            animation.setDuration(1);
            img_tabbar_line.setAnimation(animation);

            // Page 0 needs no reload; pages 1 and 2 are re-selected in onResume.
            if (oldTabIndex > 0) {
                isLoadData = true;
            } else {
                isLoadData = false;
            }
        }

        return view;
    }

    /**
     * Forwards to page 0 only, which initTabs always fills with a QuestionAllFragment; does
     * nothing before the tabs exist.
     */
    public void setAdvertData() {
        if (fragments != null && fragments.size() > 0) {
            QuestionAllFragment fragment = (QuestionAllFragment) fragments.get(0);
            fragment.setAdvertData();
        }
    }

    @Override
    public void init(int type) {

        initTabs();
    }

    @Override
    public void onResume() {
        super.onResume();

        // oldTabIndex is zeroed first so that onPageSelected sees a change and reloads the page;
        // e.g. a saved 2 becomes a slide from 0 to 2. Because isLoadData stays true, this repeats
        // on every resume while oldTabIndex is above 0.
        if (isLoadData) {

            if (oldTabIndex > 0) {
                int index = oldTabIndex;
                oldTabIndex = 0;
                onPageSelected(index);
            }
        }
    }

    private void initTabs() {

        // The list object is reused but refilled with new fragment instances, and a new adapter
        // replaces the old one.
        if (fragments == null) {
            fragments = new ArrayList<BaseFragment>();
        } else {
            fragments.clear();
        }

        QuestionAllFragment fragment0 = new QuestionAllFragment();
        fragments.add(fragment0);

        // onClick and onPagerViewCurSelected cast pages 1 and 2 by this same Role test, so those
        // casts must change together with this choice.
        if (Global.Role == 2) {
            AboutMeFragment fragment1 = new AboutMeFragment();
            fragments.add(fragment1);

            EssenceFragment fragment2 = new EssenceFragment();
            fragments.add(fragment2);

            txt_tab2.setText(getString(R.string.title_tabbar_aboutme));
            txt_tab3.setText(getString(R.string.title_tabbar_essence));
        } else {
            NoActionFragment fragment1 = new NoActionFragment();
            fragments.add(fragment1);

            PartFragment fragment2 = new PartFragment();
            fragments.add(fragment2);

            txt_tab2.setText(getString(R.string.title_tabbar_noaction));
            txt_tab3.setText(getString(R.string.title_tabbar_part));
        }

        questPagerAdapter = new questionPagerAdapter(getFragmentManager(), fragments);
        questionViewpager.setAdapter(questPagerAdapter);
        questionViewpager.setOnPageChangeListener(this);

        // Reset so that onPageSelected(0) passes its oldTabIndex != index check and highlights
        // page 0 again after a rebuild.
        oldTabIndex = -1;
        onPageSelected(0);
    }

    private void initQuestTypeData() {
        // Any failure while reading or parsing questtype.json is swallowed, and DataManager's
        // quest types stay as they were.
        try {
            String jsonStr = WordTool.getAssetsFile(context, "questtype.json");
            DataManager.getInstance().parseQuestType(jsonStr);
        }catch (Exception e){}
    }

    private void assignViews(View view) {

        questionViewpager = (ViewPager) view.findViewById(R.id.question_viewpager);
        layoutBarBox = (LinearLayout) view.findViewById(R.id.layout_barBox);

        txt_tab1 = (CustomFont) view.findViewById(R.id.txt_tab1);
        txt_tab2 = (CustomFont) view.findViewById(R.id.txt_tab2);
        // Tab 2 takes clicks on its RelativeLayout, while tabs 1 and 3 take them on their text
        // views.
        layout_tab2 = (RelativeLayout) view.findViewById(R.id.layout_tab2);
        txt_tab3 = (CustomFont) view.findViewById(R.id.txt_tab3);
        txt_noCommentTipsNum = (CustomFont) view.findViewById(R.id.txt_noCommentTipsNum);
        img_tabbar_line = (ImageView) view.findViewById(R.id.img_tabbar_line);

        img_submit = (ImageView) view.findViewById(R.id.img_submit);
        image_top = (ImageView) view.findViewById(R.id.image_top);

        txt_tab1.setOnClickListener(this);
        layout_tab2.setOnClickListener(this);
        txt_tab3.setOnClickListener(this);
        img_submit.setOnClickListener(this);
        image_top.setOnClickListener(this);

    }

    private void initTabBar() {

        android.widget.RelativeLayout.LayoutParams lineParam = (android.widget.RelativeLayout.LayoutParams) img_tabbar_line
                .getLayoutParams();

        // The badge stays hidden until MSG_UPDATATIPSNUM finds a non-empty questIdMap.
        txt_noCommentTipsNum.setVisibility(View.GONE);

        // Integer third of the screen width; e.g. stage_w 1080 gives 360, so the three underline
        // offsets are 0, 360 and 720.
        lineWidth = PhoneInfoSystem.getInstance().stage_w / 3;

        lineParam.width = lineWidth;
        // revise image width

        img_tabbar_line.setLayoutParams(lineParam);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.img_submit:

                // Submitting needs a logged-in user whose userInfoVo.Active is 1; anyone else gets
                // the login page or the not-active tip.
                if (!Global.isLogin) {
                    openLogin();
                } else {

                    if(DataManager.getInstance().userInfoVo.Active==1){
                        openSubmitQuest();
                    }else{
                        TipsUtils.getInstance().showTips(context.getString(R.string.teacher_no_active));
                    }

                }
                break;

            case R.id.txt_tab1:

                // A click on the current tab is ignored; other tabs are jumped to without smooth
                // scrolling.
                if (oldTabIndex != 0)
                    onPagerViewCurSelected(0, false);

                break;

            case R.id.layout_tab2:

                if (oldTabIndex != 1)
                    onPagerViewCurSelected(1, false);

                break;

            case R.id.txt_tab3:

                if (oldTabIndex != 2)
                    onPagerViewCurSelected(2, false);

                break;

            case R.id.image_top:

                // index is the last page accepted by onPageSelected, and each branch casts that
                // page by the same Role test initTabs used.
                if (index == 0) {

                    QuestionAllFragment fragment = (QuestionAllFragment) fragments.get(index);
                    fragment.goTop();

                } else if (index == 1) {
                    // The tabs were built for Global.Role.
                    if (Global.Role == 2) {
                        AboutMeFragment fragment = (AboutMeFragment) fragments.get(index);
                        fragment.goTop();
                    } else {
                        NoActionFragment fragment = (NoActionFragment) fragments.get(index);
                        fragment.goTop();
                    }
                } else if (index == 2) {
                    // 精华
                    if (Global.Role == 2) {
                        EssenceFragment fragment = (EssenceFragment) fragments.get(index);
                        fragment.goTop();
                    } else {
                        PartFragment fragment = (PartFragment) fragments.get(index);
                        fragment.goTop();
                    }
                }
                break;

        }

    }

    /* go to login page */
    private void openLogin() {
        Intent i = new Intent();
        i.setClass(getActivity(), LoginActivity.class);
        startActivity(i);
    }

    /* go to submit question page */
    private void openSubmitQuest() {
        Intent i = new Intent();
        i.setClass(getActivity(), SubmitQuestionActivity.class);
        startActivity(i);
    }

    /**
     * Last page to pass onPageSelected's login check; the image_top click reads it.
     */
    private int index;

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int index, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int index) {

        // Page 1 needs a login; without one the login screen opens, and neither index nor the
        // underline changes.
        if (index == 1 && !Global.isLogin) {
            openLogin();

        } else {
            this.index = index;
            // change tab line
            if (oldTabIndex != index) {

                // load need data
                onPagerViewCurSelected(index, true);

            }
        }

    }

    /**
     * index must be 0, 1 or 2; only those cases build an indicator animation. oldTabIndex is
     * updated first, after its old value is kept for the slide, so re-entrant page callbacks see
     * the new tab.
     */
    private void onPagerViewCurSelected(int index, boolean smoothScroll) {

        int fromIndex = oldTabIndex < 0 ? 0 : oldTabIndex;
        oldTabIndex = index;
        questionViewpager.setCurrentItem(index, smoothScroll);
        resetTabTxtColor();

        TranslateAnimation animation = null;
        // E.g. going from tab 2 to tab 0 with lineWidth 360 builds TranslateAnimation(720, 0, 0,
        // 0), and fill-after keeps the line at 0 once the 300 ms slide ends.
        switch (index) {
            case 0:
                txt_tab1.setTextColor(getResources().getColor(R.color.color_blue_55c0ff));
                animation = new TranslateAnimation(fromIndex * lineWidth, 0, 0, 0);
                break;

            case 1:
                txt_tab2.setTextColor(getResources().getColor(R.color.color_blue_55c0ff));
                animation = new TranslateAnimation(fromIndex * lineWidth, lineWidth, 0, 0);
                // Pages 1 and 2 also get setAdvertData each time they are selected, cast by the
                // same Role test as in initTabs; page 0 gets it only through this fragment's
                // setAdvertData.
                if(Global.Role==2){
                    AboutMeFragment fragment=(AboutMeFragment) fragments.get(1);
                    fragment.setAdvertData();
                }else{
                    NoActionFragment fragment=(NoActionFragment) fragments.get(1);
                    fragment.setAdvertData();
                }
                break;

            case 2:
                txt_tab3.setTextColor(getResources().getColor(R.color.color_blue_55c0ff));
                animation = new TranslateAnimation(fromIndex * lineWidth, lineWidth * 2, 0, 0);
                if(Global.Role==2){
                    EssenceFragment fragment=(EssenceFragment) fragments.get(2);
                    fragment.setAdvertData();
                }else{
                    PartFragment fragment=(PartFragment) fragments.get(2);
                    fragment.setAdvertData();
                }
                break;

        }
        animation.setFillAfter(true);
        animation.setDuration(300);
        img_tabbar_line.setAnimation(animation);

		// load the page data after a 400 ms delay
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				// Reads the index parameter, not the field, so the page checked is the one
				// selected when this was posted. Only curFrament values 3, 4, 5 and 6 lead to
				// init(), and the 400 ms delay outlasts the 300 ms slide.
				if (fragments.get(index).curFrament == 6 || fragments.get(index).curFrament == 5
						|| fragments.get(index).curFrament == 4 || fragments.get(index).curFrament == 3)
					fragments.get(index).init();

			}
		}, 400);
    }

    /**
     * Shows questIdMap's size on the badge, capped at 99 (e.g. 150 entries shows 99), and hides
     * the badge when the map is empty.
     */
    private void updataTipsNum() {
        if (txt_noCommentTipsNum != null) {

            if (DataManager.getInstance().questIdMap.size() > 0) {
                txt_noCommentTipsNum.setVisibility(View.VISIBLE);
                int count = 0;
                if (DataManager.getInstance().questIdMap.size() <= 99) {
                    count = DataManager.getInstance().questIdMap.size();
                } else {
                    count = 99;
                }
                txt_noCommentTipsNum.setText(String.valueOf(count));
            } else {
                txt_noCommentTipsNum.setVisibility(View.GONE);
            }

        }
    }

    /*
     * reset tab bar txt color
     */
    private void resetTabTxtColor() {

        txt_tab1.setTextColor(Color.BLACK);
        txt_tab2.setTextColor(Color.BLACK);
        txt_tab3.setTextColor(Color.BLACK);
    }

    @Override
    public void onButtonPressed(Uri uri) {
        // Does nothing once detached, because onDetach clears mListener.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnFragmentInteractionListener; otherwise attaching
        // fails with a ClassCastException that names the activity.
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        dbManager = null;
    }

    private RrmsDbManager dbManager;


    /**
     * Built along with the fragment, so it runs on the looper of the thread that constructed it,
     * and it is handed to QuestionController in onCreate.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_UPDATATIPSNUM:
                    updataTipsNum();
                    break;

                case MSG_UPDATATAB:
                    // Reselects page 0 without animation, even when page 0 is already shown.
                    onPagerViewCurSelected(0, false);
                    break;
            }
        }
    };

}
