/*
 * Static string helpers with no shared state between them: measuring text with a default Paint,
 * regex checks for phone numbers, passwords, digits and special characters, full-width to
 * half-width conversion, building image URLs and file names, and reading a text file from assets.
 */
package com.example.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 工具类
 */
public class WordTool {
    public static Charset ch = Charset.forName("utf-8");
    public static CharsetDecoder encoder = ch.newDecoder();

    /**
     * 测量宽高
     */
    public static Point getWhByWord(String word) {
        // A new default Paint is used, so the bounds reflect its default text size; the bounds are
        // the tight glyph box, not the advance width.
        Point pt = new Point();
        Paint font = new Paint();
        Rect rect = new Rect();
        font.getTextBounds(word, 0, word.length(), rect);
        pt.x = rect.width();
        pt.y = rect.height();
        return pt;
    }

    /**
     * 验证手机号
     */
    public static boolean isMobileNo(String phoneNo) {
        // "[1]"代表第1位为数字1，"[34578]"代表第二位可以为3、4、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        String telRegex = "[1][34578]\\d{9}";
        // Null or empty gives false; matches needs the whole string to fit, so exactly 11
        // characters are accepted.
        if (TextUtils.isEmpty(phoneNo)) {
            return false;
        } else {
            return phoneNo.matches(telRegex);
        }
    }

    /**
     * 验证密码
     * 6-16位数字+字母或者字符
     */

    public static boolean isPassword(String password) {
        // Inputs shorter than 6 characters return early; longer ones must match the 6 to 16
        // character class in full, e.g. "abc123" passes and a 17-character string fails.
        if (!TextUtils.isEmpty(password) && password.length() < 6) {
            return false;
        }
        String passwordRegex = "[0-9 | A-Z | a-z]{6,16}";
        return !TextUtils.isEmpty(passwordRegex) && password.matches(passwordRegex);
    }

    /**
     * 全角转半角
     */
    public static String filterString(String QjStr) {
        char[] c = QjStr.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // U+3000 ideographic space becomes an ASCII space, and U+FF01 to U+FF5E shift down by
            // 65248 to '!' through '~', e.g. 65281 becomes 33.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * 判断字符串中只有数字
     *
     * @param str .
     * @return 是否是数字
     */
    public static boolean isNumber(String str) {
        // The '*' quantifier lets the empty string count as a number.
        Pattern pat = Pattern.compile("[0-9]*");
        Matcher matcher = pat.matcher(str);
        return matcher.matches();
    }

    /**
     * 判断是否为空
     */
    public static boolean isNullString(String str) {
        // Line breaks inside the string are removed but inner spaces are kept, so " \n " gives
        // true and "a b" gives false; str must not be null.
        str = str.trim();
        str = str.replaceAll("\r|\n", "");
        return str.length() == 0;
    }

    /**
     * 替换字符串中的"\n"
     */
    public static String getNoStyleString(String str) {
        str = str.trim();
        // Only "\n" is stripped from the inside; "\r" characters remain.
        return str.replaceAll("\n", "");
    }

    /**
     * 修改图片地址
     */
    public static String checkImageUrl(String url, String imageName) {
        String _str = "";
        // A literal "null" name counts as absent and yields "". Exactly one slash joins the parts,
        // e.g. "base" with "a.png" or "/a.png" gives "base/a.png".
        if (!TextUtils.isEmpty(imageName) && !imageName.equals("null")) {
            if (imageName.substring(0, 1).equals("/"))
                _str = url + imageName;
            else
                _str = url + "/" + imageName;
        }
        return _str;
    }

    /**
     * 修改题型图片地址
     */
    public static String checkQuestTypeImageUrl(String url, String imageName) {
        String _str = "";
        if (!TextUtils.isEmpty(imageName) && !imageName.equals("null"))
            _str = url + "/appresources/rrms/image/question/perference/" + imageName + ".jpg";
        return _str;
    }

    /**
     * 修改图片地址参数
     */
    public static String getMinImage(String url) {
        return url + "@40p";
    }

    /**
     * 获取文件名字
     */
    public static String getFileNameByUrl(String url) {
        // With no slash, lastIndexOf gives -1 and the index becomes 0, so the whole string is
        // returned; "a/b/c.mp4" gives "c.mp4".
        int index = url.lastIndexOf("/") + 1;
        return url.substring(index, url.length());
    }

    /**
     * 读取assets文件夹
     *
     * @param name    文件名
     */
    public static String getAssetsFile(Context context, String name) {

        String str = "";
        BufferedReader bufReader = null;
        try {
            //返回文件的内容
            InputStreamReader inputStream = new InputStreamReader(context.getAssets().open(name));
            bufReader = new BufferedReader(inputStream);
            String line = "";
            while ((line = bufReader.readLine()) != null)
                str += line;
        } catch (Exception e) {
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (Exception ignored) {
                }
            }
        }
        return str;
    }

    /**
     * 判断是否为自己
     */
    public static boolean getClick(String id, String myid) {
        // id must not be null; a null myid just gives false.
        return (id.equals(myid));
    }

    /**
     * 判断是否含有特殊字符
     */
    public static boolean getSpecialcharacter(String str) {
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？ ]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        // find reports a hit if any one character from the class appears anywhere, e.g. "ab#c"
        // gives true.
        return m.find();
    }
}
