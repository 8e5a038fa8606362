/*
 * Wraps the shared ImageLoader for displaying images, decodes and shrinks local bitmaps, and
 * encodes bitmaps as bytes or files. For private OSS pictures, httpHead builds a signed Date and
 * Authorization map. HeadImageDownloader copies that map onto each request when a page passes it
 * as the downloader extra.
 */
package com.example.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.example.services.https.MyOssService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Image loading through Universal-Image-Loader (initialised by MyApplication), and bitmap
 * decoding, scaling and saving.
 */
public class BitmapUtil {

    // 上传图片的最大边长
    private static final int MAX_SIDE = 1280;

    /**
     * Options for pictures stored privately on OSS. A page builds its own copy with
     * extraForDownloader(httpHead(key)), which HeadImageDownloader sends as request headers.
     */
    public static DisplayImageOptions options_head = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public static ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    public static void downloadImage(ImageView imageView, String url) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    /**
     * Same as the other overload, with the arguments in the opposite order.
     */
    public static void downloadImage(String url, ImageView imageView) {
        downloadImage(imageView, url);
    }

    /**
     * num images share the screen width, so each is decoded for a square of stage_w / num.
     */
    public static void downloadImage(ImageView imageView, String url, int num) {
        // For example, a stage_w of 1080 with num 3 gives 360×360. Integer division gives 0 when
        // num exceeds stage_w, which falls back to the unsized load. num must not be 0, or the
        // division throws ArithmeticException.
        int side = PhoneInfoSystem.getInstance().stage_w / num;
        if (side > 0) {
            ImageLoader.getInstance().displayImage(url, imageView, new ImageSize(side, side));
        } else {
            downloadImage(imageView, url);
        }
    }

    public static Bitmap getDiskBitmap(String path) {
        File file = new File(path);
        // A missing file returns null instead of attempting a decode.
        if (!file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    // 按宽高等比缩小解码本地图片
    public static Bitmap getBpByFile(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample size until the image fits; a width or height of 0 or less leaves that
        // side unchecked. For example, 4000×3000 with width 1080 and height 0 tries 1 (4000) and 2
        // (2000), then stops at 4 (1000).
        while ((width > 0 && options.outWidth / sample > width)
                || (height > 0 && options.outHeight / sample > height)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    // 压缩图片：最长边不超过MAX_SIDE
    public static Bitmap getScaleBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int side = Math.max(w, h);
        // A small enough bitmap is returned as the same object, not copied.
        if (side <= MAX_SIDE) {
            return bitmap;
        }
        // For example, 4000×3000 gives a scale of 0.32 and a result of 1280×960, keeping the
        // aspect ratio.
        float scale = (float) MAX_SIDE / side;
        return Bitmap.createScaledBitmap(bitmap, Math.round(w * scale), Math.round(h * scale), true);
    }

    public static byte[] BitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90; the bitmap itself is not changed.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    // 保存图片到 dir/name，.png 存为PNG，其他存为JPEG
    public static void saveBitmapToSD(Bitmap bitmap, String dir, String name) {
        File folder = new File(dir);
        if (!folder.exists()) {
            // Creates any missing parent folders so the FileOutputStream can open.
            folder.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(folder, name));
            // Locale.US keeps the lower-casing independent of the device language, so ".PNG" is
            // also detected.
            Bitmap.CompressFormat format = name.toLowerCase(Locale.US).endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            // Quality 100; PNG is lossless and ignores this value.
            bitmap.compress(format, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Splits an image URL into {object key, file name}; the key is its last num path segments,
     * e.g. ("http://host/12/picture/image/a.rrms", 4) gives {"12/picture/image/a.rrms", "a.rrms"}.
     */
    public static String[] getImagePath(String url, int num) {
        String[] parts = url.split("/");
        // A num larger than the number of segments starts at 0 and rebuilds the whole URL.
        // String.split drops trailing empty strings, so with a trailing "/" the last segment is
        // the one before it.
        int start = Math.max(0, parts.length - num);
        StringBuilder key = new StringBuilder();
        for (int i = start; i < parts.length; i++) {
            if (key.length() > 0) {
                key.append("/");
            }
            key.append(parts[i]);
        }
        return new String[]{key.toString(), parts[parts.length - 1]};
    }

    // OSS私有读的请求头：Date与签名Authorization
    public static Map<String, String> httpHead(String key) {
        // An HTTP date in GMT; Locale.US keeps the day and month names in English whatever the
        // device language.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(new Date());
        Map<String, String> map = new HashMap<String, String>();
        map.put("Date", date);
        // The signed text is the verb, two empty lines (content MD5 and type), the date and the
        // resource "/bucket/key". The Date header must carry the same value, which is why both go
        // into one map.
        map.put("Authorization", MyOssService.sign("GET\n\n\n" + date + "\n/" + MyOssService.getBucket() + "/" + key));
        return map;
    }

    /**
     * A downloader that sends a header map given as the display options' extraForDownloader.
     */
    public static class HeadImageDownloader extends BaseImageDownloader {

        public HeadImageDownloader(Context context) {
            super(context);
        }

        @Override
        protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
            HttpURLConnection connection = super.createConnection(url, extra);
            // Any other extra, or none, leaves the connection as the base downloader built it.
            if (extra instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) extra).entrySet()) {
                    // Keys and values are converted with String.valueOf, so non-String entries are
                    // sent as their text form.
                    connection.setRequestProperty(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
            }
            return connection;
        }
    }
}
