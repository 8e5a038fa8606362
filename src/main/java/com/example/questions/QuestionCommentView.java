/*
 * Fills a LinearLayout with comment rows for one question, each comment followed by its replies.
 * Rows come from a pool of CommentItemView objects rather than being newly created on every call.
 * initData marks every pooled item reusable, clears the layout, then takes one item per comment
 * and one per reply from getFullComment.
 */
package com.example.questions;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.example.artapp.InputView;
import com.example.model.question.BaseQuestionVo;
import com.example.model.question.CommentInfoVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @describe 试题评论控件
 */
public class QuestionCommentView {

	private List<CommentItemView> list = new ArrayList<CommentItemView>();

	public InputView inputView;
	private Context context;
	private LinearLayout layout;

	public void initData(Context _context, LinearLayout _layout,
			BaseQuestionVo questionVo) {
		this.context = _context;
		this.layout = _layout;

		resetCommentItem();
		layout.removeAllViews();

		int commentCount = questionVo.CommentList.size();
		
		// At most 21 comments are shown, with at most 21 replies under each. For example, 30
		// comments with 2 replies each add 21 + 42 = 63 rows.
		final int CommentListIndexBound = 21;
		final int ReplyListIndexBound = 21;

		for (int i = 0; i < commentCount && i < CommentListIndexBound; i++) {
			CommentInfoVo commentInfoVo = questionVo.CommentList.get(i);
			CommentItemView item = getFullComment();
			item.questionVo = questionVo;
			item.initView(context, layout);
			item.initData(context, commentInfoVo);

			for (int j = 0; j < commentInfoVo.replyList.size() && j < ReplyListIndexBound; j++) {
				CommentItemView reply = getFullComment();
				reply.questionVo = questionVo;
				reply.initView(context, layout);
				reply.initData(context, commentInfoVo.replyList.get(j));
			}
		}

		// Visibility depends on the full comment count, not on the capped number of rows added.
		if (commentCount > 0) {
			layout.setVisibility(View.VISIBLE);
		} else {
			layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Here isFull being true means the item is free. The first free item is reused; otherwise a
	 * new one is added to the pool, so the pool grows to the largest row count ever shown.
	 */
	private CommentItemView getFullComment() {
		CommentItemView itemView = null;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isFull) {
				itemView = list.get(i);
				itemView.isFull = false;
				itemView.inputView = inputView;
				break;
			}
		}
		if (itemView == null) {
			itemView = new CommentItemView();
			itemView.isFull = false;
			itemView.inputView = inputView;
			list.add(itemView);
		}
		return itemView;
	}

	private void resetCommentItem() {
		int itemCount = list.size();
		for (int i = 0; i < itemCount; i++) {
			list.get(i).isFull = true;
		}
	}
}
