/*
 * Holds a class's rating counts, a good-rate string and a comment list that the two methods fill
 * page by page or one at a time.
 */
package com.example.model.study;

import java.util.ArrayList;
import java.util.List;

public class CommentRootVo {
	public int Id;
	public int Classid;
	public int Highgood;
	public int Modgood;
	public int Lowgood;
	public List<CommentVo> commentList = new ArrayList<CommentVo>();//评论列表
	public String GoodRate;//好评率

    /**
     * Num 0 clears the list before appending, so that call replaces it; any other Num appends. The
     * null check rebuilds the public field if it was set to null.
     */
    public void addCommentData(List<CommentVo> commentList, int Num){
        if(this.commentList==null){
            this.commentList = new ArrayList<CommentVo>();
        }
        if(Num == 0){
            this.commentList.clear();
        }
        this.commentList.addAll(commentList);
    }

    public void addCommentData(CommentVo commentVo){
        if(this.commentList==null){
            this.commentList = new ArrayList<CommentVo>();
        }
        // The new comment goes in at index 0, so it shows ahead of all loaded ones.
        this.commentList.add(0,commentVo);
    }

}
