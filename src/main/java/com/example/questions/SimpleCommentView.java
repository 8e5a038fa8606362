/*
 * Fills a layout with up to 20 comments, each with up to 20 replies. Item views are kept in list
 * and reused across calls. initData first marks every pooled item free and clears the layout, then
 * takes items from the pool through getFullComment. The shared inputView is handed to each item as
 * it is taken, so it should be set before initData runs.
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

public class SimpleCommentView {
    private List<SimpleCommentItemView> list = new ArrayList<SimpleCommentItemView>();
    public InputView inputView;
    private Context context;
    private LinearLayout layout;

    public void initData(Context _context, LinearLayout _layout,BaseQuestionVo questionVo) {
        context = _context;
        layout = _layout;
        resetCommentItem();
        layout.removeAllViews();

        int commentCount = questionVo.CommentList.size();
        // The cap of 20 limits only what is drawn; visibility below still uses the full count, so
        // 25 comments draw 20 and show the layout.
        for (int i = 0; i < commentCount&&i<20; i++) {
            CommentInfoVo commentInfoVo = questionVo.CommentList.get(i);
            SimpleCommentItemView item = getFullComment();
            item.questionVo = questionVo;
            item.initView(context, layout,0);
            item.initData(context, commentInfoVo);
            for (int j = 0; j < commentInfoVo.replyList.size()&&j<20; j++) {
                SimpleCommentItemView replyItem = getFullComment();
                replyItem.questionVo = questionVo;
                // Replies go into the parent item's layoutReplayBox with mode 1, while top-level
                // comments go into layout with mode 0.
                replyItem.initView(context, item.layoutReplayBox,1);
                replyItem.initData(context, commentInfoVo.replyList.get(j));
            }
        }

        if (commentCount > 0) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
    }


    /**
     * An isFull of true marks an item as free. This returns the first free item or else grows the
     * pool, so a call with 3 comments and 2 replies leaves at least 5 pooled items.
     */
    private SimpleCommentItemView getFullComment() {
        SimpleCommentItemView itemView = null;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isFull) {
                itemView = list.get(i);
                itemView.isFull = false;
                itemView.inputView = inputView;
                break;
            }
        }
        if (itemView == null) {
            itemView = new SimpleCommentItemView();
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
