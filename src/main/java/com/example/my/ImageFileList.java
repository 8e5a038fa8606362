/*
 * Lets the user pick pictures from the device's folders and upload them. On create, a background
 * thread queries the media store for JPEG and PNG images. It groups them by parent folder, counts
 * each folder's pictures and keeps the folder with the most. The handler then fills the grid from
 * that folder and builds the folder popup, where picking another folder refills the grid. The OK
 * button compresses each selected file and starts one asynchronous upload per file. upLoadRes
 * tracks each upload by index, and once every entry is done the handler hides the loading views
 * and clears the selection.
 */
package com.example.my;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.artapp.R;
import com.example.base.BaseActivity;
import com.example.constant.Global;
import com.example.interfaces.IupLoadResult;
import com.example.my.adapter.MyAdapter;
import com.example.my.page.MyOpusActivity;
import com.example.services.https.MyOss;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFont;
import com.example.utils.PhoneInfoSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Implements the popup's folder-picked callback and the upload-result callback, so both report
 * back to this activity.
 */
public class ImageFileList extends BaseActivity implements View.OnClickListener,
ListImageDirPopupWindow.OnImageDirSelected,IupLoadResult{


    /**
     * Codes posted to handler: the picture scan has finished, and every upload has reported back.
     */
    private static final byte MSG_LOADFILE=0X01;
    private static final byte MSG_UPLOADOVER=0X02;
    /**
     * Bare file names inside imgDir, not full paths; the adapter gets the directory path next to
     * them.
     */
    private List<String> imgs;
    private GridView gridviewPhotos;
    /**
     * Used only during the scan, so each folder is counted once even though the cursor returns one
     * row per image.
     */
    private HashSet<String> dirPaths = new HashSet<String>();
    /**
     * One entry per folder that holds at least one matching picture; the folder popup shows these.
     */
    private List<ImageFloder> imageFloders = new ArrayList<ImageFloder>();
    private MyAdapter myAdapter;

    /**
     * Sum of the picture counts of all scanned folders.
     */
    private int totalCount = 0;

    /** The picture names counted and listed: .jpg, .png and .jpeg, matched case-sensitively. */
    private static final FilenameFilter IMAGE_FILTER = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String filename) {
            return filename.endsWith(".jpg") || filename.endsWith(".png")
                    || filename.endsWith(".jpeg");
        }
    };

    /**
     * The scan keeps the folder with the highest count; for folders of 3, 5 and 5 pictures, imgDir
     * is the first 5-picture folder, because only a strictly larger count replaces it.
     */
    private int maxPicSize;
    private File imgDir;
    private ProgressDialog progressDialog;

    private RelativeLayout layoutFileBotton;
    private CustomFont txtChooseDir;
    private CustomFont txtOk;
    private CustomFont txtTotalCount;

    private ListImageDirPopupWindow imgDirPopupWindow;
    private RelativeLayout layoutLoading;

    /**
     * Maps upload index 0..n-1 to whether that upload has finished, by a callback or by a read
     * failure.
     */
    private Map<Integer,Boolean> upLoadRes;
    private ProgressBar progressBar;
    /**
     * Taken from the launching intent and used as the first part of the upload path.
     */
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_file_list);

        // Views must be looked up before listeners are attached and before the scan, whose result
        // fills the grid.
        assignViews();
        initData();
        // Giving the loading overlay a listener makes it clickable, so it takes taps while it is
        // shown; onClick has no case for its id.
        layoutLoading.setOnClickListener(this);
        txtOk.setOnClickListener(this);
        getImages();
        initEvent();

    }

    private void initData() {
        uid = getIntent().getStringExtra("uid");
    }

    /**
     * 组件初始化
     */
    private void assignViews() {

        gridviewPhotos = (GridView) findViewById(R.id.gridview_photos);


        layoutFileBotton = (RelativeLayout) findViewById(R.id.layout_fileBotton);
        txtChooseDir = (CustomFont) findViewById(R.id.txt_choose_dir);

        txtOk = (CustomFont) findViewById(R.id.txt_ok);
        txtTotalCount = (CustomFont) findViewById(R.id.txt_total_count);


        layoutLoading = (RelativeLayout) findViewById(R.id.layout_loading);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);


    }

    private void initEvent() {
        // The popup only exists once a scan has found pictures, so until then a tap on the bottom
        // bar does nothing.
        layoutFileBotton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgDirPopupWindow == null) {
                    return;
                }
                imgDirPopupWindow.setAnimationStyle(R.style.anim_popup_dir);
                imgDirPopupWindow.showAsDropDown(layoutFileBotton, 0, 0);

                WindowManager.LayoutParams lp = getWindow()
                        .getAttributes();
                // The window is dimmed while the popup is open; the popup's dismiss listener sets
                // alpha back to 1.0.
                lp.alpha = .3f;
                getWindow().setAttributes(lp);
            }

        });


    }

    private void getImages() {


        // Only checks the permission; if it is not granted, the method toasts and stops without
        // asking for it.
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")!= PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "请设置访问权限", Toast.LENGTH_SHORT).show();
            return;
        } else {
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The dialog stays up until the handler gets MSG_LOADFILE.
        progressDialog = ProgressDialog.show(this, null, "正在加载...");

        new Thread(new Runnable() {

            @Override
            public void run(){

                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = ImageFileList.this
                        .getContentResolver();
                // Rows are JPEG or PNG images sorted by modification date ascending; only the DATA
                // column, the file path, is read.
                Cursor mCursor = mContentResolver.query(mImageUri, null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED);

                String firstImage = null;

                while (mCursor.moveToNext()) {

                    String path = mCursor.getString(mCursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));

                    if (firstImage == null){
                        firstImage = path;
                    }
                    File parentFile = new File(path).getParentFile();
                    if (parentFile == null){
                        continue;
                    }
                    String dirPath = parentFile.getAbsolutePath();
                    ImageFloder imageFloder = null;
                    // A folder already seen is skipped, so only its first image row builds the
                    // entry and sets its first image path.
                    if (dirPaths.contains(dirPath)) {
                        continue;
                    } else {
                        dirPaths.add(dirPath);
                        imageFloder = new ImageFloder();
                        imageFloder.setDir(dirPath);
                        imageFloder.setFirstImagePath(path);
                    }
                    int picSize = 0;
                    try {
                        // The count comes from listing the folder with IMAGE_FILTER, not from
                        // cursor rows, so it includes every matching file name there; folders with
                        // none, or whose list returns null, are left out.
                        String[] str_arr = parentFile.list(IMAGE_FILTER);
                        if (str_arr != null){
                            picSize = str_arr.length;
                        }
                        if (picSize<=0){
                            continue;
                        }
                    } catch (Error e) {

                        continue;

                    }
                    totalCount += picSize;

                    imageFloder.setCount(picSize);
                    imageFloders.add(imageFloder);

                    if (picSize > maxPicSize) {
                        maxPicSize = picSize;
                        imgDir = parentFile;

                    }
                }
                mCursor.close();

                // 扫描完成，辅助的HashSet也就可以释放内存了
                dirPaths = null;

                // The scan runs off the main thread, so the result goes through the handler for
                // the UI work.
                Message msg = new Message();
                msg.what = MSG_LOADFILE;
                handler.sendMessage(msg);

            }
        }).start();

    }

    /**
     * Built during construction on the main thread, so messages from the scan thread and upload
     * callbacks are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_LOADFILE:

                    progressDialog.dismiss();

                    // imgDir stays null only when no folder had a picture, since maxPicSize starts
                    // at 0.
                    if (imgDir == null) {
                        Toast.makeText(ImageFileList.this, "没有找到图片",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Like selected(), this list keeps only .jpg, .png and .jpeg names.
                    imgs = Arrays.asList(imgDir.list(IMAGE_FILTER));

                    // The adapter gets the name list and the folder path, from which it can build
                    // full paths.
                    myAdapter = new MyAdapter(ImageFileList.this, imgs,
                            R.layout.grid_item, imgDir.getAbsolutePath());

                    gridviewPhotos.setAdapter(myAdapter);
                    // Hands the count view to the adapter.
                    myAdapter.txt_num = txtTotalCount;

                    showImagesNum();
                    initListDirPopupWindow();
                    break;
                case MSG_UPLOADOVER: //文件上传结束


                    // Raises the static update flag on MyOpusActivity after a batch.
                    MyOpusActivity.isUpdate = true;
                    layoutLoading.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    // Clearing the selection and refreshing means the next OK press does not
                    // upload the same files again.
                    myAdapter.mSelectedImage.clear();
                    myAdapter.notifyDataSetChanged();
                    break;
            }

        };
    };

    /**
     * 显示选择图片数量
     */
    private void showImagesNum() {
        // Hidden with no selection; with 3 selected it shows "3张".
        if (myAdapter.mSelectedImage.size() == 0) {

            txtTotalCount.setVisibility(View.INVISIBLE);


        } else {

            txtTotalCount.setVisibility(View.VISIBLE);
            txtTotalCount.setText(myAdapter.mSelectedImage.size() + "张");

        }
    }


    private void initListDirPopupWindow() {
        // Full width and 70% of the stage height; with stage_h 1920 the popup is 1344 pixels tall.
        imgDirPopupWindow = new ListImageDirPopupWindow(
                WindowManager.LayoutParams.MATCH_PARENT, (int) (PhoneInfoSystem.getInstance().stage_h * 0.7),
                imageFloders, LayoutInflater.from(this).inflate(
                R.layout.list_dir, null));

        imgDirPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);

            }
        });

        imgDirPopupWindow.setOnImageDirSelected(this);

    }

    @Override
    public void selected(ImageFloder floder) {

        // Shows the picked folder: rebuilds the name list and adapter from it, shows its name and
        // closes the popup.
        imgDir = new File(floder.getDir());
        imgs = Arrays.asList(imgDir.list(IMAGE_FILTER));

        myAdapter = new MyAdapter(this, imgs,
                R.layout.grid_item, imgDir.getAbsolutePath());
        gridviewPhotos.setAdapter(myAdapter);
        myAdapter.txt_num = txtTotalCount;
        txtChooseDir.setText(floder.getName());

        showImagesNum();

        imgDirPopupWindow.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_fileBotton:

                openImageDir();
                break;
            case R.id.txt_ok:

                uploadImages();
                break;

        }

    }

    private void openImageDir() {
    }

    private void uploadImages(){


        // Nothing starts when no picture is selected; a toast asks for one.
        int num = myAdapter.mSelectedImage.size();
        if (num == 0){

            Toast.makeText(this, "请选择需要上传的作品", Toast.LENGTH_SHORT).show();
            return;

        }
        // All flags must be false before any upload starts, so that an early callback cannot find
        // a finished-looking map.
        resetUpLoad(num);

        layoutLoading.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);



        // The uploaded file names of this batch are gathered in Global.opusList in callback order,
        // so it is emptied first.
        Global.opusList.clear();

        for (int i = 0; i<num; i++){
            String fileUrl = myAdapter.mSelectedImage.get(i);

            MyOss myOss = new MyOss();
            // The loop index as a string tags each upload; upLoadResponse parses its name back to
            // an int key.
            myOss.upKey = String.valueOf(i);
            myOss.uploadResult = this;
            myOss.uploadType = 4;
            // With uid "42" the upload path is "42/picture/opuspic/".
            myOss.url = uid + "/picture/opuspic/";
            try {
                // Opening the file first makes a missing or unreadable file throw
                // FileNotFoundException, an IOException, before any decoding.
                FileInputStream picFile = new FileInputStream(fileUrl);
                picFile.close();
                //压缩

                Bitmap bp = BitmapUtil.getBpByFile(fileUrl,PhoneInfoSystem.getInstance().stage_w,PhoneInfoSystem.getInstance().stage_h);
                bp = BitmapUtil.getScaleBitmap(bp);
                byte[] bt = BitmapUtil.BitmapToBytes(bp);
                myOss.asyncUpLoad(bt);
                // The bitmap is recycled once its bytes are taken; the upload uses only the byte
                // array.
                bp.recycle();
            } catch (IOException e) {
                e.printStackTrace();
                // A failed file is marked done under the same lock as upLoadResponse, so the batch
                // can still finish; if it was the last one outstanding, the finish message is sent
                // here.
                synchronized (this) {
                    upLoadRes.put(i, true);
                    if (checkUpLoadOver()) {
                        handler.sendEmptyMessage(MSG_UPLOADOVER);
                    }
                }
            }
        }


    }

    /**
     * Puts keys 0..num-1, all false, into a new or cleared map.
     */
    private void resetUpLoad(int num) {
        if (upLoadRes == null){
            upLoadRes = new HashMap<>();
        }else{
            upLoadRes.clear();
        }

        for (int i = 0; i<num; i++){
            upLoadRes.put(i,false);
        }
    }


    @Override
    public synchronized void upLoadResponse(int result, int type, String name,String fileName) {
        // synchronized shares the lock with the failure path in uploadImages, so map updates and
        // the finish check do not interleave. The name is parsed as the index key; an upKey of "2"
        // marks entry 2.
        int key = Integer.valueOf(name);
        upLoadRes.put(key,true);
        Global.opusList.add(fileName);


        boolean allUploaded = checkUpLoadOver();
        if (allUploaded){
            Message msg = new Message();
            msg.what = MSG_UPLOADOVER;
            handler.sendMessage(msg);

        }


    }

    /**
     * Checks keys 0..size-1 in turn; with 3 uploads and only 0 and 2 done, get(1) is false and the
     * result is false.
     */
    private boolean checkUpLoadOver() {
        int num = upLoadRes.size();
        for (int i = 0; i < num; i++){
            if (!upLoadRes.get(i)){
                return false;
            }
        }

        return true;
    }
}
