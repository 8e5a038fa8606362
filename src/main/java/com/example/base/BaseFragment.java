/*
 * Base fragment that keeps its host activity as context, requires that host to implement
 * OnFragmentInteractionListener, and builds two advert widgets from AdvertVo lists. addTextLink
 * fills a vertical list of icon-and-title rows framed by grey lines. addRollView builds a
 * RollViewPager carousel with a row of indicator dots. Both builders need onCreate to have run,
 * since they create views from context. For the carousel, initDot and initImageView apply the same
 * subtitle filter to the same list, so each kept entry yields one dot and one image.
 */
package com.example.base;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.artapp.R;
import com.example.interfaces.OnFragmentInteractionListener;
import com.example.model.AdvertVo;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFont;
import com.example.utils.ShareWebViewUtil;
import com.example.utils.UIUtils;
import com.example.view.RollViewPager;
import com.zxinsight.MWImageView;
import com.zxinsight.MarketingHelper;

import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends Fragment {
    /**
     * Set to the host activity in onCreate; null before that.
     */
    protected Context context;
    /**
     * Carousel pages, rebuilt by initImageView on each addRollView call; protected so subclasses
     * can read them.
     */
    protected List<ImageView> imageList = new ArrayList<ImageView>();
    /**
     * Indicator dots parallel to imageList; the first one added gets the focused drawable.
     */
    private List<View> dotList = new ArrayList<View>();
    /**
     * Created once by addDotView and shared by every dot: 7 dp square with a 5 dp right margin.
     */
    private LinearLayout.LayoutParams dotlayoutParams;
    private RollViewPager rollViewPager;
    private OnFragmentInteractionListener mListener;
    public int curFrament;

    /**
     * Empty hooks for subclasses to override with their own setup; the base does nothing in any
     * overload.
     */
    public void init() {

    }

    public void init(int type) {

    }

    public void init(int classId, String classText) {

    }

    private void checkNet() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    /**
     * Returns null, so the base fragment shows no UI; subclasses supply the view.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return null;
    }

    /**
     * Forwards uri to the host only while attached; after onDetach mListener is null and the call
     * does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast enforces the host contract: a host lacking OnFragmentInteractionListener
            // fails at attach time with a message naming it.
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
    }

    // 创建文字链接列表及上下分割线
    protected void addTextLink(LinearLayout textLinkLayout, LinearLayout textLink,
                               List<AdvertVo> textLinkList) {
        // Any null argument leaves both layouts untouched.
        if (textLinkLayout == null || textLink == null || textLinkList == null) {
            return;
        }
        if (textLinkList.size() > 0) {
            textLinkLayout.setVisibility(View.VISIBLE);
            textLink.setVisibility(View.VISIBLE);
            // Cleared first so repeated calls replace rows rather than append them.
            textLink.removeAllViews();

            View lineView_top = new View(context);
            // Line thickness comes from the list_item_line dimension passed through dip2px; the
            // same value sizes the bottom line.
            float lineHeight = UIUtils.getDimension(R.dimen.list_item_line);
            LinearLayout.LayoutParams topLineParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    UIUtils.dip2px(lineHeight));
            lineView_top
                    .setLayoutParams(topLineParams);
            lineView_top.setBackgroundResource(R.color.color_gray_dddddd);
            textLink.addView(lineView_top);

            // Example: three adverts give five children in textLink (top line, rows 0 to 2, bottom
            // line), with the divider shown under rows 0 and 1 only.
            int length = textLinkList.size();
            for (int i = 0; i < length; i++) {
                final AdvertVo vo = textLinkList.get(i);
                View view = LayoutInflater.from(context).inflate(R.layout.layout_wordadvert_item, null);
                ImageView icon = (ImageView) view.findViewById(R.id.icon);
                CustomFont title = (CustomFont) view.findViewById(R.id.title);
                View line_divide = view.findViewById(R.id.line_divide);

                BitmapUtil.downloadImage(icon, vo.getIcon());
                title.setText(vo.getTitle());
                // The last row's divider is left as inflated because the bottom line follows it.
                if (i != length - 1) {
                    line_divide.setVisibility(View.VISIBLE);
                }

                // The advert travels in the row's tag, and the listener reads it back from the
                // clicked view.
                view.setTag(vo);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AdvertVo vo = (AdvertVo) view.getTag();
                        ShareWebViewUtil.gotoShareHtml(context, vo);
                    }
                });
                textLink.addView(view);
            }

            View lineView_bottom = new View(context);
            LinearLayout.LayoutParams bottomLineParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    UIUtils.dip2px(lineHeight));
            lineView_bottom.setLayoutParams(bottomLineParams);
            lineView_bottom.setBackgroundResource(R.color.color_gray_dddddd);
            textLink.addView(lineView_bottom);
        } else {
            // An empty list hides only textLink; textLinkLayout keeps its current visibility.
            textLink.setVisibility(View.GONE);
        }
    }

    protected void addRollView(LinearLayout carouselLayout, LinearLayout dotLayout,
                               List<AdvertVo> carouselList) {

        if (carouselLayout == null || dotLayout == null || carouselList == null) {
            return;
        }

        // Dots are built before images; both walk the same list with the same filter.
        initDot(dotLayout, carouselList);

        initImageView(carouselList);

        if (imageList.size() > 0) {
            // Clicks are routed by tag type: a String tag is a marketing key from an MWImageView,
            // and an AdvertVo tag opens the advert page.
            rollViewPager = new RollViewPager(context, dotList, imageList, new RollViewPager.OnViweClickListener() {
                @Override
                public void viewClickListener(ImageView view) {
                    Object object = view.getTag();
                    if (object instanceof String) {
                        MarketingHelper.currentMarketing(context)
                                .click(context, (String) object);
                    } else if (object instanceof AdvertVo) {
                        ShareWebViewUtil.gotoShareHtml(context, (AdvertVo) object);
                    }
                }
            });

            // A new pager is created and started on every call, replacing whatever carousel the
            // layout held.
            rollViewPager.startRoll();

            carouselLayout.removeAllViews();
            carouselLayout.addView(rollViewPager);

            carouselLayout.setVisibility(View.VISIBLE);
            dotLayout.setVisibility(View.VISIBLE);
        } else {
            // When the list is empty or every entry is filtered out, both the carousel and the dot
            // row are hidden.
            carouselLayout.setVisibility(View.GONE);
            dotLayout.setVisibility(View.GONE);
        }
    }

    private void initDot(LinearLayout dotLayout, List<AdvertVo> list) {
        // 加载点
        dotLayout.removeAllViews();
        dotList.clear();

        for (int i = 0; i < list.size(); i++) {
            AdvertVo vo = list.get(i);
            String subTitle = vo.getSubTitle();
            // Subtitle filter: "mw;android:KEY" keeps the entry only when marketing key KEY is
            // active; anything else is kept. Example: "mw;android:a1" with a1 inactive adds no
            // dot, while "mw;ios:a1" or "mw" adds one. A null subtitle throws here.
            if (!subTitle.isEmpty()) {
                String[] strArray = subTitle.split(";");
                if (strArray.length >= 2) {
                    if (strArray[0].equals("mw")) {
                        String[] mwKeys = strArray[1].split(":");
                        if (mwKeys.length == 2) {
                            if (mwKeys[0].equals("android")) {
                                String key = mwKeys[1];
                                if (MarketingHelper.currentMarketing(context).isActive(key)) {
                                    // The first dot added is drawn as focused, even if entry 0
                                    // is filtered out.
                                    addDotView(dotLayout, i);
                                }
                            } else {
                                addDotView(dotLayout, i);
                            }
                        } else {
                            addDotView(dotLayout, i);
                        }
                    } else {
                        addDotView(dotLayout, i);
                    }
                } else {
                    addDotView(dotLayout, i);
                }
            } else {
                addDotView(dotLayout, i);
            }
        }
    }

    private void initImageView(List<AdvertVo> list) {
        imageList.clear();
        for (int i = 0; i < list.size(); i++) {
            AdvertVo vo = list.get(i);
            String subTitle = vo.getSubTitle();
            if (!subTitle.isEmpty()) {
                String[] strArray = subTitle.split(";");
                if (strArray.length >= 2) {
                    if (strArray[0].equals("mw")) {
                        String[] mwKeys = strArray[1].split(":");
                        if (mwKeys.length == 2) {
                            if (mwKeys[0].equals("android")) {
                                String key = mwKeys[1];
                                if (MarketingHelper.currentMarketing(context).isActive(key)) {
                                    // Active marketing entries become an MWImageView bound to the
                                    // key and tagged with the key String, which the carousel click
                                    // listener relies on.
                                    MWImageView imageView = new MWImageView(context);
                                    imageView.bindEvent(key);
                                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    imageView.setTag(key);
                                    imageList.add(imageView);
                                }
                            } else {
                                addImageView(list, i, vo);
                            }
                        } else {
                            addImageView(list, i, vo);
                        }
                    } else {
                        addImageView(list, i, vo);
                    }
                } else {
                    addImageView(list, i, vo);
                }
            } else {
                addImageView(list, i, vo);
            }
        }
    }

    private void addDotView(LinearLayout dotLayout, int i) {
        View vDot = new View(context);
        // Focus depends on dotList being empty, which holds only for the first dot after initDot
        // cleared the list.
        if (dotList.isEmpty()) {
            vDot.setBackgroundResource(R.mipmap.dot_focus);
        } else {
            vDot.setBackgroundResource(R.mipmap.dot_normal);
        }
        if (dotlayoutParams == null) {
            dotlayoutParams = new LinearLayout.LayoutParams(UIUtils.dip2px(7), UIUtils.dip2px(7));
            dotlayoutParams.setMargins(0, 0, UIUtils.dip2px(5), 0);
        }
        dotLayout.addView(vDot, dotlayoutParams);
        dotList.add(vDot);
    }

    private void addImageView(List<AdvertVo> list, int i, AdvertVo vo) {
        // Plain entries get an ImageView tagged with the AdvertVo; the picture loads through
        // BitmapUtil after the view is already in imageList.
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setTag(vo);
        imageList.add(imageView);
        BitmapUtil.downloadImage(imageView, list.get(i).getPicture());
    }
}
