/*
 * Provides a message input bar with an optional single attached picture and per-key draft saving.
 * init inflates layout_input and routes every button through onClick. The photo button asks the
 * main activity's handler to open a picker, and the host returns the picture through resultPhotos.
 * The send button checks the network and a 10 second throttle; sendMsg then validates the content
 * and signals sendHandler, after which the host reads getSendContent and getSendBitmap. keyString
 * names the SharedPreferences entry: text is saved there while typing comments or replies,
 * reloaded each time the view is made visible, and removed by clear or clearEdit.
 */
package com.example.artapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.constant.Constant;
import com.example.constant.Global;
import com.example.utils.CustomFont;
import com.example.utils.PhoneInfoSystem;
import com.example.utils.SharedPreferencesUtils;
import com.example.utils.TipsUtils;
import com.example.utils.WordTool;

import java.lang.reflect.Method;

public class InputView extends RelativeLayout implements View.OnClickListener {

    private LinearLayout layoutBox;
    private CustomFont btnUploadImg;

    private RelativeLayout layoutInputCenter;
    private EditText txtEditMsg;
    private CustomFont btnSend;

    private RelativeLayout layoutImages;
    private CustomFont btnPhoto;

    private RelativeLayout layoutImgBox;
    private ImageView imgShow;
    private ImageView imgDelete;

    private Object callPhotoObject;
    private Object callSendObject;
    private Method methodCallPhoto;
    private Method methodCallSend;
    private Bitmap bitmap;
    public Handler sendHandler;

    public InputView(Context context) {
        super(context);
        _context = context;
        init();
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _context = context;
        init();
    }

    public InputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        _context = context;
        init();
    }

    /**
     * Assigned in every constructor before init, which inflates the layout with it; onClick also
     * uses it for tip strings.
     */
    private Context _context;

    public void registerPhotoMethod(Object object, String methodName) {
        try {
            // getMethod finds only a public method that takes exactly one Object parameter. If
            // none exists, the stack trace is printed and any earlier registration is kept.
            methodCallPhoto = object.getClass().getMethod(methodName, Object.class);
            callPhotoObject = object;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public void registerSendMethod(Object object, String methodName) {
        try {
            // Same lookup rule as registerPhotoMethod: a public method taking a single Object,
            // with any earlier registration kept on failure.
            methodCallSend = object.getClass().getMethod(methodName, Object.class);
            callSendObject = object;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    private void init() {

        View view = View.inflate(_context, R.layout.layout_input, null);
        layoutBox = view.findViewById(R.id.layout_box);
        btnUploadImg = view.findViewById(R.id.btn_uploadImg);

        layoutInputCenter = view.findViewById(R.id.layout_input_center);
        txtEditMsg = view.findViewById(R.id.txt_editMsg);
        btnSend = view.findViewById(R.id.btn_send);

        layoutImages = view.findViewById(R.id.layout_images);
        btnPhoto = view.findViewById(R.id.btn_photo);

        layoutImgBox = view.findViewById(R.id.layout_imgBox);
        imgShow = view.findViewById(R.id.img_show);
        imgDelete = view.findViewById(R.id.img_delete);
        addView(view);
        layoutBox.setOnClickListener(this);//防止穿透
        // The picture panel and its preview both start hidden until the upload button is pressed.
        layoutImages.setVisibility(View.GONE);
        layoutImgBox.setVisibility(View.GONE);
        layoutImages.setOnClickListener(this);//防止穿透
        btnUploadImg.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        btnPhoto.setOnClickListener(this);
        imgDelete.setOnClickListener(this);
        txtEditMsg.addTextChangedListener(txtWatcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_photo://选择图片
                openPhoto();
                break;
            case R.id.btn_send://发送
                if (Global.isNet) {
                    // oldClick starts at 0, so the first send passes; a second press within 10 s,
                    // e.g. 4 s later, only shows the uploading tip.
                    if (System.currentTimeMillis() - oldClick < 10 * 1000) {
                        if (_context != null)
                            TipsUtils.getInstance().showTips(_context.getString(R.string.tips_uploading));
                        return;
                    }
                    // Stamped before sendMsg checks the content, so even a rejected empty send
                    // starts the 10 s wait.
                    oldClick = System.currentTimeMillis();
                    sendMsg();
                } else {
                    if (_context != null)
                        TipsUtils.getInstance().showTips(_context.getString(R.string.tips_nonet));
                }
                break;

            case R.id.btn_uploadImg://弹出图片选择框
                // The upload button toggles the picture panel; closing it also discards any chosen
                // picture, and opening it hides the preview.
                if (layoutImages.getVisibility() == View.VISIBLE) {
                    layoutImages.setVisibility(View.GONE);
                    clearBitmap();

                } else {
                    layoutImages.setVisibility(View.VISIBLE);
                    layoutImgBox.setVisibility(View.GONE);

                }
                break;
            case R.id.img_delete://删除图片
                clearBitmap();
                break;
        }
    }


    public void setBtnImageVisible(int v) {
        btnUploadImg.setVisibility(v);
    }

    public void resultPhotos(Bitmap bitmap) {
        // Keeps one picture at a time: the preview replaces the photo button until clearBitmap
        // brings the button back.
        this.bitmap = bitmap;
        imgShow.setImageBitmap(bitmap);
        layoutImgBox.setVisibility(View.VISIBLE);
        btnPhoto.setVisibility(View.GONE);
    }


    private void openPhoto() {
        // With no main activity handler registered, the press does nothing.
        if (Global.mainActivityHandler != null) {
            Message msg = new Message();
            msg.what = Constant.MSG_OPENPHOTO;
            Global.mainActivityHandler.sendMessage(msg);
        }
    }

    public void setSendContent(String content) {
        txtEditMsg.setText(content);
    }

    public String getSendContent() {
        return txtEditMsg.getText().toString();
    }

    public void setHintContent(String content) {
        txtEditMsg.setHint(content);
    }


    public Bitmap getSendBitmap() {
        return bitmap;
    }

    public void getFocus() {
        txtEditMsg.setFocusable(true);
        txtEditMsg.setFocusableInTouchMode(true);
        txtEditMsg.requestFocus();
        PhoneInfoSystem.getInstance().setInputMethState(true, txtEditMsg);
    }

    public void loseFocus() {
        PhoneInfoSystem.getInstance().setInputMethState(false, txtEditMsg);
    }

    public void setFilters(int number) {
        // Replaces all existing filters with a single limit of number characters.
        txtEditMsg.setFilters(new InputFilter[]{new InputFilter.LengthFilter(number)});
    }

    public String keyString;
    private long oldClick;

    private TextWatcher txtWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Drafts are saved only for the comment and reply input types, and only when keyString
            // is set.
            if ((Global.curInputType == Constant.INPUT_TYPE_COMMENT || Global.curInputType == Constant.INPUT_TYPE_REPLY)) {
                // Empty text is never written, so erasing the field leaves the last non-empty
                // draft stored; clear and clearEdit remove it.
                if (getSendContent().length() > 0 && !TextUtils.isEmpty(keyString)) {
                    SharedPreferencesUtils.putString(keyString, getSendContent());
                }
            }
        }
    };


    private void sendMsg() {
        // Sends when a picture is attached or the text passes both emptiness checks; e.g. a
        // picture with no text is still sent.
        if (getSendBitmap() != null || !(TextUtils.isEmpty(getSendContent()) || WordTool.isNullString(getSendContent()))) {
            Message msg = new Message();
            // The host's handler receives what 10000; if sendHandler is null, a valid message is
            // not delivered anywhere.
            msg.what = 10000;
            if (sendHandler != null) {
                sendHandler.sendMessage(msg);

            }
        } else {
            TipsUtils.getInstance().showTips(getResources().getString(R.string.tips_comment_null));
        }

    }


    @Override
    public void setVisibility(int visibility) {

        // Hiding closes the keyboard and drops the picture but keeps the text; any other
        // visibility reloads the draft for keyString and replaces whatever the field held.
        if (visibility == GONE) {
            PhoneInfoSystem.getInstance().setInputMethState(false, txtEditMsg);
            clearBitmap();
        } else {

            String data = SharedPreferencesUtils.getString(keyString);
            if (!TextUtils.isEmpty(data)) {
                // setText triggers txtWatcher, which may write the same draft back.
                txtEditMsg.setText(data);
            } else {
                txtEditMsg.setText("");
            }
        }

        // Called last, so the text is in place before the view appears.
        super.setVisibility(visibility);
    }


    private void clearBitmap() {
        // Only drops the reference to the bitmap, then resets the preview and restores the photo
        // button.
        bitmap = null;
        imgShow.setImageResource(-1);
        layoutImgBox.setVisibility(View.GONE);
        btnPhoto.setVisibility(View.VISIBLE);
    }

    public void clear() {
        // Unlike clearEdit, this also drops the attached picture; the order does not matter
        // because the watcher never saves empty text.
        if (!TextUtils.isEmpty(keyString))
            SharedPreferencesUtils.deleteValue(keyString);
        txtEditMsg.setText("");
        clearBitmap();
    }

    public void clearEdit() {
        txtEditMsg.setText("");
        if (!TextUtils.isEmpty(keyString))
            SharedPreferencesUtils.deleteValue(keyString);
    }

    /**
     * Forgets the registered callback targets and methods, so this view no longer holds references
     * to them.
     */
    public void Dispose() {
        callPhotoObject = null;
        callSendObject = null;
        methodCallPhoto = null;
        methodCallSend = null;
    }
}
