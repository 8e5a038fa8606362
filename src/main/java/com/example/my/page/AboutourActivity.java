/*
 * Shows the about screen with its title and a call button; tapping the button asks PhoneInfoSystem
 * to dial the number in the telephone_number string resource. The xUtils injection in
 * getContentView binds both the btn_call field and the @Event click handler to the inflated
 * layout.
 */
package com.example.my.page;

import android.os.Bundle;
import android.view.View;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.utils.CustomFont;
import com.example.utils.PhoneInfoSystem;
import com.example.utils.UIUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AboutourActivity extends BaseTitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.about_rrms);
    }

    @Event(R.id.btn_call)
    private void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.btn_call:
                PhoneInfoSystem.getInstance().callPhone(this,
                        UIUtils.getString(R.string.telephone_number));
                break;
        }
    }

    /**
     * The left title-bar button closes the screen; the right one does nothing here.
     */
    @Override
    public void onClickLeftButton() {
        finish();
    }

    @Override
    public void onClickRightButton() {
    }

    @ViewInject(R.id.btn_call)
    private CustomFont btn_call;

    @Override
    public View getContentView() {
        View view = View.inflate(this, R.layout.about_layout, null);
        x.view().inject(this, view);
        return view;
    }

}
