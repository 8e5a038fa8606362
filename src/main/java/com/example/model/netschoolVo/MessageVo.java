package com.example.model.netschoolVo;

import java.util.List;

/**
 * A class message (server CommentRecord: Id, Classid, Content, Time, Uid, userinfo{Nickname,
 * Avatar, Userlevel, Role}, ReplyInfos): a reply's fields plus its replies.
 */
public class MessageVo extends ReplyMessageVo {

    private List<ReplyMessageVo> replyList;

    public List<ReplyMessageVo> getReplyList() {
        return replyList;
    }

    public void setReplyList(List<ReplyMessageVo> replyList) {
        this.replyList = replyList;
    }
}
