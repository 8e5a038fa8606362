/*
 * Builds SpannableStrings for display. getVips colours a nickname by role and, for vip levels 1 to
 * 7, places the matching badge image right after it; getExpressionString wraps the text with no
 * spans added.
 */
package com.example.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.example.artapp.R;

import java.util.regex.Pattern;

public class FaceConversionUtil {

	public static SpannableString getExpressionString(Context context,
			String str) {
		// 正则表达式比配字符串里是否含有表情，如： 我好[开心]啊
		String zhengze = "\\[[^\\]]+\\]";
		SpannableString spannableString = new SpannableString(str);
		Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);

		return spannableString;
	}

	public static SpannableString getVips(Context context, String nickname,
			int role, int vip) {
		// Two trailing spaces: the last is replaced by the badge image and the first keeps a gap
		// between name and badge; with no badge both stay as plain spaces.
		String sbname = nickname + "  ";
		Bitmap bitmap = null;
		// Any vip value outside 1 to 7 leaves bitmap null, so no badge is added.
		switch (vip) {
		case 1:
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.mipmap.v1);
			break;
		case 2:
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.mipmap.v2);
			break;
		case 3:
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.mipmap.v3);
			break;
		case 4:
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.mipmap.v4);
			break;
		case 5:
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.mipmap.v5);
			break;
		case 6:
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.mipmap.v6);
			break;
		case 7:
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.mipmap.v7);
			break;
		default:
			// 不显示

			break;
		}

		// 创建一个 SpannableString对象
		SpannableString spannable = new SpannableString(sbname);

		// 设置字体前景色

		if (role == 1) {
			// The colour covers only the nickname characters, not the trailing spaces; role 1 and
			// role 4 each get their own colour and every other role shares a third.
			spannable.setSpan(
					new ForegroundColorSpan(Color.parseColor("#5c0c27")), 0,
					nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else if (role == 4) {
			spannable.setSpan(
					new ForegroundColorSpan(Color.parseColor("#0068ff")), 0,
					nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			spannable.setSpan(
					new ForegroundColorSpan(Color.parseColor("#0f3f8a")), 0,
					nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		if (bitmap != null) {
			bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(),
					bitmap.getHeight(), true);

			ImageSpan span = new MyImageSpan(context, bitmap);
			// The image span covers the last character only: for nickname "Ann", sbname has length
			// 5 and the span runs from index 4 to 5.
			spannable.setSpan(span, sbname.length() - 1, sbname.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		}

		return spannable;
	}

}
