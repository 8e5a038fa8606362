/*
 * Comment row in the question list. It holds the poster's profile and media fields plus the
 * replies attached to it. Replies are looked up and deleted by their replyNum.
 */
package com.example.model.question;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答中的ListView评论实体
 */

public class QuestCommentVo {

    public String uid , username;
    public int viplv=0, sex, memberlevel=0 , lv=0, identity=0 ,onlinelevel = 0 ,membertype = 0;
    public String sign="";
    public int agree=0 , actiontype = 0 ,commentnum = 0;//是否赞了这个回答，活动类型，别人给了我几个小芒果
    public int isFocus = 0 ; //没有关注这个人
    public String nickname ="" , toNickName = "" ; //我的昵称,被回复昵称,  读 评论文件[初始值："" ];
    public String headUrl = "" ; //头像地址[读文件]
    public String gps = "" ; //读取评论文件[读文件]
    public String mobileVersion = "" ; //读取评论文件 [读文件]
    public String actiontime , content = "" ,img = "" , talkurl ; //评论文件读取时间
    public int havetalk=0 , soundLen = 0 ; //没有录音，录音时长
    public List<QuestReplyVo> replyList = new ArrayList<>();
    public List<String> picList = new ArrayList<String>(),minPicList=new ArrayList<String>(); //QuestReplyVo食用的
    public int score = 0 ; //上传后有服务器生成
    public int replyAllCount , replyCount ; //之前列表里面回复过的说的评论（不包括自己的回答）和回复别人今天一共说的评论（不包括自己的回答）

    //获取自己的评论
    public int getReplyNum() {
        // Counts the replies plus one for the comment itself, so an empty list gives 1.
        return replyList.size() + 1;
    }
    public void addReply(QuestReplyVo item) {
        replyList.add(item);
    }
    /**
     * Removes the first reply whose replyNum equals cid and returns whether one was found. The
     * break right after remove is required: continuing the for-each over a modified ArrayList
     * would throw ConcurrentModificationException.
     */
    public boolean delReply(int cid){
        boolean isOk = false;
        for (QuestReplyVo item : replyList) {
            if(item.replyNum == cid ) {
                replyList.remove(item);
                isOk = true;
                break;
            }
        }
        return isOk;
    }
    /**
     * Returns the first reply whose replyNum equals id, or null if none does.
     */
    public QuestReplyVo getReplyById(int id) {
        QuestReplyVo tmp = null;
        for (QuestReplyVo item : replyList) {
            if(item.replyNum == id) {
                tmp = item;
                break;
            }
        }
        return tmp;
    }
    /**
     * Resets the text, voice flag, voice URL and picture list. It leaves minPicList and replyList
     * untouched.
     */
    public void clear() {
        content = "";
        havetalk =0;
        talkurl= "";
        picList.clear();
    }
}
