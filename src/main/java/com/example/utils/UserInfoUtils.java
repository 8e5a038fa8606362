/*
 * Maps user profile codes to display resources. Gender maps to a label or icon, role to a badge
 * drawable or a styled TextView, and VIP level 1 to 7 to a level drawable, icon or avatar
 * background. An avatar file name is turned into an image shown in an ImageView. Depending on the
 * method, codes outside the known values give a null drawable, a fixed label, a default background
 * or no change.
 */
package com.example.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.artapp.R;
import com.example.constant.Constant;

public class UserInfoUtils {

    /**
     * 获取性别
     */
    public static String getSex(int gender) {
        // Any gender other than the two constants yields a fixed literal label rather than a
        // string resource.
        return gender == Constant.SEX_MAN ? UIUtils.getString(R.string.man) : gender == Constant.SEX_WOMAN ? UIUtils.getString(R.string.woman) : "保密";
    }

    /**
     * 获取用户身份
     * <p/>
     * 1    老师
     * 2    学生
     * 4    官方帐号
     */
    public static Drawable getRole(int role) {
        // Unlike setRole, role 3 is not handled here and returns null, as does any other unknown
        // role.
        return role == 1 ? UIUtils.getDrawable(R.mipmap.teacher) : role == 2 ? UIUtils.getDrawable(R.mipmap.student) : role == 4 ? UIUtils.getDrawable(R.mipmap.official) : null;
    }

    /**
     * 设置用户身份
     */
    public static void setRole(TextView member, int role) {
        if (role == 1) {
            member.setBackgroundResource(R.drawable.round_identity_teacher);
            member.setText("师");
        } else if (role == 2) {
            member.setBackgroundResource(R.drawable.round_identity_student);
            member.setText("学");
        } else if (role == 4 || role == 3) {
            member.setBackgroundResource(R.drawable.round_identity_teacher);
            member.setText("官");
        }
    }

    /**
     * 获取用户等级
     */
    public static Drawable getVipLevel(int level) {
        return level == 1 ? UIUtils.getDrawable(R.mipmap.vip1) : level == 2 ? UIUtils.getDrawable(R.mipmap.vip2) : level == 3 ? UIUtils.getDrawable(R.mipmap.vip3) : level == 4 ? UIUtils.getDrawable(R.mipmap.vip4) : level == 5 ? UIUtils.getDrawable(R.mipmap.vip5) : level == 6 ? UIUtils.getDrawable(R.mipmap.vip6) : level == 7 ? UIUtils.getDrawable(R.mipmap.vip7) : null;
    }

    /**
     * 获取等级图标
     */
    public static Drawable getVipIcon(int level) {
        return level == 1 ? UIUtils.getDrawable(R.mipmap.v1) : level == 2 ? UIUtils.getDrawable(R.mipmap.v2) : level == 3 ? UIUtils.getDrawable(R.mipmap.v3) : level == 4 ? UIUtils.getDrawable(R.mipmap.v4) : level == 5 ? UIUtils.getDrawable(R.mipmap.v5) : level == 6 ? UIUtils.getDrawable(R.mipmap.v6) : level == 7 ? UIUtils.getDrawable(R.mipmap.v7) : null;
    }

    /**
     * 获取头像背景
     */
    public static int getHeadBackground(int level) {
        // Returns a resource id rather than a Drawable; levels outside 1 to 7, including 0 and
        // negatives, fall back to the plain head_bg id.
        return
                level == 1 ? R.mipmap.head_bg_vip1 :
                        level == 2 ? R.mipmap.head_bg_vip2 :
                                level == 3 ? R.mipmap.head_bg_vip3 :
                                        level == 4 ? R.mipmap.head_bg_vip4 :
                                                level == 5 ? R.mipmap.head_bg_vip5 :
                                                        level == 6 ? R.mipmap.head_bg_vip6 :
                                                                level == 7 ? R.mipmap.head_bg_vip7 :
                                                                        R.mipmap.head_bg;

    }

    /**
     * 获取性别图标
     */
    public static Drawable getSexIcon(int
                                              gender) {
        return gender == Constant.SEX_MAN ? UIUtils.getDrawable(R.mipmap.man) : gender == Constant.SEX_WOMAN ? UIUtils.getDrawable(R.mipmap.woman) : null;
    }

    /**
     * 显示头像
     */
    public static void updateUserHead(ImageView img_head, String head) {
        // head must be non-null because isEmpty is called on it directly; a non-empty value is
        // treated as a path under Constant.downImgResUrl and joined to it with a slash.
        if (head.isEmpty()) {
            img_head.setImageResource(R.mipmap.head);
        } else {
            BitmapUtil.downloadImage(img_head, Constant.downImgResUrl + "/" + head);
        }
    }
}
