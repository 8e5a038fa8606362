/*
 * Shows one quiz test: its title, its content and a row of images loaded from its URL list, and
 * opens a full-screen image viewer when an image is tapped. The root view is inflated once and
 * reused. init has to run after onCreateView, because initData writes to the views that initView
 * looks up.
 */
package com.example.netschool.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.artapp.R;
import com.example.base.BaseFragment;
import com.example.model.DataManager;
import com.example.model.netschoolVo.TestVo;
import com.example.page.ImagePageActivity;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFont;

public class TestFragment extends BaseFragment {

    private View view;
    private CustomFont test_title;
    private CustomFont test_content;

    private LinearLayout layout_imgs;
    private TestVo currentVo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        // The view is kept after the first inflation, so later calls return the same views without
        // looking them up again.
        if(view == null){
            view=inflater.inflate(R.layout.layout_test, null);
            initView();
        }
        return view;
    }

    private void initView() {
        test_title=(CustomFont) view.findViewById(R.id.txt_title);
        test_content=(CustomFont) view.findViewById(R.id.txt_content);
        layout_imgs=(LinearLayout) view.findViewById(R.id.layout_imgs);
    }

    @Override
    public void init(int type) {
        super.init(type);
        // Takes the test at index type in the shared testList, so type must be a valid page index.
        currentVo= DataManager.getInstance().testList.get(type);
        initData();
    }

    private void initData() {
        if(currentVo != null){
            test_title.setText(currentVo.Title);
            test_content.setText(currentVo.Content);
            // Old images are removed first so switching tests does not stack pictures.
            layout_imgs.removeAllViews();
            int urlCount=currentVo.urlList.size();
            for(int a=0;a<urlCount;a++){
                ImageView img=new ImageView(getContext());
                img.setMaxWidth(720);
                img.setMaxHeight(800);
                img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                layout_imgs.addView(img);
                BitmapUtil.downloadImage(img, currentVo.urlList.get(a));
                // Each image's id is its index in urlList, which the click handler passes on as
                // the starting position.
                img.setId(a);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openBigImage(view.getId());
                    }
                });
            }
        }
    }

    /**
     * Opens ImagePageActivity with the full URL list and the tapped index so the viewer starts on
     * that image.
     */
    private void openBigImage(int positoin) {
        Intent intent = new Intent(context, ImagePageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("photo_album", currentVo.urlList);
        bundle.putInt("position", positoin);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

}
