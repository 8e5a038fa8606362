/*
 * Wraps a Dialog holding one delete button, and shows it as soon as the object is built. The
 * button is exposed so the caller can attach its own handler.
 */
package com.example.questions;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.example.artapp.R;

/**
 * 删除自己评论（回复）的操作框：创建时即弹出，点外面关闭。
 * btn_delete 的点击由调用者（CommentItemView）设置，删除后由它调用 Dismiss 关闭。
 */
public class QuestionDeleteActionView {

	public View btn_delete;
	private Dialog dialog;

	public QuestionDeleteActionView(Context context) {
		dialog = new Dialog(context, R.style.Dialog);
		View view = View.inflate(context, R.layout.layout_question_delete, null);
		btn_delete = view.findViewById(R.id.btn_delComment);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		// Because show() runs in the constructor, creating the object is enough to display it; the
		// caller only needs the reference to close it later.
		dialog.show();
	}

	public void Dismiss() {
		dialog.dismiss();
	}
}
