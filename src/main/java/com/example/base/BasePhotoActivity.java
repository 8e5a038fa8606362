/*
 * Lets subclasses get a cropped photo from the camera or gallery and hands the resulting bitmap to
 * a resultPhotos(Object) method found by reflection. An open method stores the callback target in
 * Global and posts a code to photoHandler, which checks permission and launches the camera or
 * picker; onRequestPermissionsResult repeats the launch after a grant. onActivityResult then sends
 * the image to the system crop activity through CutBp. When the crop returns, it reads the file at
 * imgUri, scales it and delivers it. imgUri carries the file location across these separate
 * callbacks, and curOpenPhotosType picks the crop shape.
 */
package com.example.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.example.constant.Constant;
import com.example.constant.Global;
import com.example.utils.BitmapUtil;
import com.example.utils.PhoneInfoSystem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class BasePhotoActivity extends BaseActivity {
    // 照片信息
    private File photoFile;
    /**
     * Last delivered scaled bitmap, kept after the callback.
     */
    private Bitmap photoBp;
    /**
     * File location shared across callbacks: first the capture or crop output, and finally the
     * file the crop result is read from.
     */
    private Uri imgUri;
    private final int msgType_openCamera = 5, msgType_openPhotos = 6, msgType_pushHead = 7, msgType_pushBackground = 8;
    /**
     * Crop shape: 1 free, 2 square 300 by 300, 3 720 by 500; set by the open methods and read when
     * CutBp runs.
     */
    private int curOpenPhotosType = 1;
    /**
     * Guards openCamera and openPhotos against a second launch while one is pending. It is cleared
     * by onActivityResult, a denied permission, a missing camera or a missing resultPhotos method.
     * The head, background and comment paths neither check nor set it.
     */
    private boolean isopen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void openCamera(Object object) {
        if (!isopen) {
            isopen = true;
            try {
                // getMethod finds only public methods, so the target must declare or inherit a
                // public resultPhotos(Object); if not, nothing opens and isopen is released.
                Global.callBackPhoto = object.getClass().getMethod("resultPhotos", Object.class);
                Global.callBackObject = object;
                Global.openPhotoType = 1;
                curOpenPhotosType = 1;
                Message msg = new Message();
                msg.what = msgType_openCamera;
                photoHandler.sendMessage(msg);
            } catch (NoSuchMethodException e) {
                isopen = false;
            }
        }
    }

    protected void openPhotos(Object object) {
        if (!isopen) {
            isopen = true;
            try {
                Global.callBackPhoto = object.getClass().getMethod("resultPhotos", Object.class);
                Global.callBackObject = object;
                Global.openPhotoType = 1;
                curOpenPhotosType = 1;
                Message msg = new Message();
                msg.what = msgType_openPhotos;
                photoHandler.sendMessage(msg);
            } catch (NoSuchMethodException e) {
                isopen = false;
            }
        }
    }

    protected void openPushHead(Object object) {
        // Unlike openCamera, a missing resultPhotos method does not stop the launch: the gallery
        // still opens with whatever callback and crop shape Global and curOpenPhotosType held
        // before.
        Global.openPhotoType = 2;
        try {
            Global.callBackPhoto = object.getClass().getMethod("resultPhotos", Object.class);
            Global.callBackObject = object;
            curOpenPhotosType = 2;
        } catch (NoSuchMethodException e) {

        }
        Message msg = new Message();
        msg.what = msgType_pushHead;
        photoHandler.sendMessage(msg);
    }

    protected void openPushBackground(Object object) {
        // Same flow as openPushHead, but with a 720 by 500 crop.
        Global.openPhotoType = 3;
        try {
            Global.callBackPhoto = object.getClass().getMethod("resultPhotos", Object.class);
            Global.callBackObject = object;
            curOpenPhotosType = 3;
        } catch (NoSuchMethodException e) {
        }
        Message msg = new Message();
        msg.what = msgType_pushBackground;
        photoHandler.sendMessage(msg);
    }

    protected void openPhotoComment() {
        // Type 4 routes the result to Global.mainActivityInputView instead of a reflective
        // callback; the crop shape is whatever curOpenPhotosType last held.
        Global.openPhotoType = 4;
        Message msg = new Message();
        msg.what = msgType_openPhotos;
        photoHandler.sendMessage(msg);
    }

    private Handler photoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgType_openCamera:
                    openCameraView();
                    break;
                case msgType_openPhotos:
                // Head and background uploads use the gallery too; they differ only in the crop
                // shape chosen earlier.
                case msgType_pushHead:
                case msgType_pushBackground:
                    openPhotosView();
                    break;
                default:
                    break;
            }
        }
    };

    private void openCameraView() {
        // Launches only when the permission check passes; onRequestPermissionsResult launches the
        // same intent when a grant for the camera code arrives.
        if (PhoneInfoSystem.getInstance().checkPermission(BasePhotoActivity.this, PhoneInfoSystem.PRIMISSION_CODE_CAMERA)) {
            // 判断相机是否存在
            PackageManager pckMan = getBaseContext().getPackageManager();
            boolean hasCamera = pckMan.hasSystemFeature(PackageManager.FEATURE_CAMERA);
            if (hasCamera) {
                // 打开相机Activity
                Intent intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);

                // With storage mounted, the camera writes the full image to photo.jpg under the
                // rrms folder; without it no output is given and imgUri keeps its earlier value.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    imgUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/rrms/photo.jpg"));
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
                }

                startActivityForResult(intent, Constant.PHOTO_REQUEST_CAMERA);
            } else {
                isopen = false;
            }
        }
    }

    private void openPhotosView() {
        if (PhoneInfoSystem.getInstance().checkPermission(BasePhotoActivity.this, PhoneInfoSystem.PRIMISSION_CODE_PHOTO)) {
            // 打开图库Activity
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            // The picker itself gets no output; imgUri is set here because CutBp later uses it as
            // the crop destination for gallery images.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                // 把所选的图片保存到当前路径下
                imgUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/rrms/photo.jpg"));
            }

            startActivityForResult(intent, Constant.PHOTO_REQUEST_GALLERY);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PhoneInfoSystem.PRIMISSION_CODE_CAMERA
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 打开相机Activity
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);

            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                imgUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/rrms/photo.jpg"));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
            }

            startActivityForResult(intent, Constant.PHOTO_REQUEST_CAMERA);
        } else if (requestCode == PhoneInfoSystem.PRIMISSION_CODE_PHOTO
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 打开图库Activity
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                // 把所选的图片保存到当前路径下
                imgUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/rrms/photo.jpg"));
            }

            startActivityForResult(intent, Constant.PHOTO_REQUEST_GALLERY);
        } else if (requestCode == PhoneInfoSystem.PRIMISSION_CODE_CAMERA
                || requestCode == PhoneInfoSystem.PRIMISSION_CODE_PHOTO) {
            isopen = false;
        }
    }

    /**
     * onActivityResult
     *
     * @category 相机和相册返回值
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Released first, so any result, including a cancel, lets openCamera and openPhotos run
        // again.
        isopen = false;
        // 相机返回值 (a photo taken: backing out of the camera crops nothing)
        if (requestCode == Constant.PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {

                // The crop target is recreated empty each time so the crop writes into a fresh
                // file.
                File file_photo = new File(
                        Environment.getExternalStorageDirectory(),
                        "/rrms/o_crop_image.jpg");
                try {
                    if (file_photo.exists()) {
                        file_photo.delete();
                    }
                    file_photo.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Uri cropUri = Uri.fromFile(file_photo);

                // Must run before imgUri is reassigned, because for a camera source CutBp reads
                // imgUri as the captured photo to crop.
                CutBp(curOpenPhotosType, cropUri, Constant.PHOTO_REQUEST_CAMERA);
                // The crop's result (request 3) is read from imgUri: the cropped file.
                imgUri = cropUri;
            }
            // 相册返回值
        } else if (requestCode == Constant.PHOTO_REQUEST_GALLERY) {
            // The gallery branch does not check resultCode; a cancelled pick arrives with null
            // data and sets Global.BPTYPE to -1.
            try {
                if (data != null) {
                    // 获取图片路径
                    Uri uri = data.getData();
                    // 设置当前文件
                    CutBp(curOpenPhotosType, uri, Constant.PHOTO_REQUEST_GALLERY);
                } else {
                    Global.BPTYPE = -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 结果返回
        } else if (requestCode == Constant.PHOTO_REQUEST_CUT) {
            try {
                // imgUri is the crop output here: photo.jpg for gallery picks, o_crop_image.jpg
                // for camera shots. The bitmap is decoded from that path, bounded by the screen
                // size from PhoneInfoSystem.
                File file = new File(imgUri.getPath());
                Bitmap bp = BitmapUtil.getBpByFile(file.getAbsolutePath(), PhoneInfoSystem.getInstance().stage_w, PhoneInfoSystem.getInstance().stage_h);

                InputStream photoIn = getContentResolver().openInputStream(imgUri);
                Bitmap resultPhotoBp;
                try {
                    resultPhotoBp = BitmapFactory.decodeStream(photoIn);
                } finally {
                    photoIn.close();
                }
                resultPhotoBp = MediaStore.Images.Media.getBitmap(
                        getBaseContext().getContentResolver(), imgUri);
                // A failed decode or a cancelled crop sets Global.BPTYPE to -1 and delivers
                // nothing.
                if (bp == null) {
                    Global.BPTYPE = -1;
                    return;
                }
                if (resultCode == RESULT_CANCELED) {
                    Global.BPTYPE = -1;
                    return;
                }
                // 设置压缩图片结果
                photoBp = BitmapUtil.getScaleBitmap(bp);
                // 删除缓冲文件
                file.delete();

                // 添加照片
                if (Global.openPhotoType == 4) {
                    if (Global.mainActivityInputView != null) {
                        Global.mainActivityInputView.resultPhotos(photoBp);
                    }
                } else {
                    // Invokes the resultPhotos method captured by the last open call on its stored
                    // object, passing the scaled bitmap as the Object argument.
                    Global.callBackPhoto.invoke(Global.callBackObject, photoBp);
                }
            } catch (Exception e) {
                // Any failure in reading, scaling or invoking the callback is printed and
                // swallowed, so the caller simply receives no photo.
                e.printStackTrace();
            }
        }
        // super runs for every request code after this class's handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts the system crop activity with return-data false, so the cropped image comes back only
     * as a file. Input and output swap by source: a camera crop reads imgUri (the captured
     * photo.jpg) and writes to uri, while a gallery crop reads the picked uri and writes to imgUri
     * (photo.jpg). Example: a gallery pick of a content URI writes the crop to photo.jpg, which
     * the PHOTO_REQUEST_CUT branch then reads.
     */
    private void CutBp(int type, Uri uri, int sourceRequestCode) {
        // 调用系统的裁剪功能
        Intent intent = new Intent("com.android.camera.action.CROP");

        if (sourceRequestCode == Constant.PHOTO_REQUEST_CAMERA) {
            intent.setDataAndType(imgUri, "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }

        // 设置裁剪
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例, outputX outputY 是裁剪图片宽高
        if (type == 2) {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
        } else if (type == 3) {
            intent.putExtra("aspectX", 720);
            intent.putExtra("aspectY", 500);
            intent.putExtra("outputX", 720);
            intent.putExtra("outputY", 500);
        }

        intent.putExtra("scale", true);
        if (sourceRequestCode == Constant.PHOTO_REQUEST_CAMERA) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        }
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("return-data", false);
        try {
            startActivityForResult(intent, Constant.PHOTO_REQUEST_CUT);
        } catch (ActivityNotFoundException e) {
            // With no crop activity installed, Global.BPTYPE is -1 and no result arrives; isopen
            // was already released by onActivityResult.
            Global.BPTYPE = -1;
        }
    }

    /**
     * createTmpFile（创建相机文件）
     *
     * @category （创建相机文件）
     */
    private File getTmpFile() {
        // Builds photo.jpg under the rrms folder of external storage after making sure the folder
        // exists.
        String rootDir = Environment.getExternalStorageDirectory() + "/rrms/";
        File tmpFile = null;
        // make directory
        makeRootDirectory(rootDir);
        try {
            tmpFile = new File(rootDir + "photo.jpg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tmpFile;
    }

    /**
     * makeRootDirectory（创建目录）
     */
    private void makeRootDirectory(String filePath) {
        // mkdir creates only the last path segment and its result is ignored, so a missing parent
        // leaves the folder absent without an error.
        try {
            // 新建对象file，传入文件路径
            File file = new File(filePath);
            // 若路径不存在
            if (!file.exists()) {
                // 创建路径
                file.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
