// Stand-in for ShareSDK's one-key share menu: plain, shows nothing and posts nowhere; it keeps what
// its last show was given (title, text, image, links) in lastShown for a run to read (see README).
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.HashMap;

public class OnekeyShare {

    /** What the last show was given, by the setters' names ("title", "url", ...); null before any. */
    public static HashMap<String, String> lastShown;

    private final HashMap<String, String> values = new HashMap<>();

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        values.put("title", title);
    }

    public void setText(String text) {
        values.put("text", text);
    }

    public void setImagePath(String imagePath) {
        values.put("imagePath", imagePath);
    }

    public void setImageUrl(String imageUrl) {
        values.put("imageUrl", imageUrl);
    }

    public void setUrl(String url) {
        values.put("url", url);
    }

    public void setTitleUrl(String titleUrl) {
        values.put("titleUrl", titleUrl);
    }

    public void setSite(String site) {
        values.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        values.put("siteUrl", siteUrl);
    }

    public void show(Context context) {
        lastShown = new HashMap<>(values);
    }
}
