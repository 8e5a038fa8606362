/*
 * One reply under a comment, holding both the sender's and the target's profile fields. replyNum
 * is the key QuestCommentVo uses to find and delete it. isShow starts true.
 */
package com.example.model.question;

import java.util.ArrayList;
import java.util.List;

/**
 * 回复
 */
public class QuestReplyVo  {
    public String uid , toUid , username , nickname = "" ;
    public String toName = "" ,  toUserName ="", headUrl =  "" , gps = "" , mobileVersion = ""  , img = ""  , actiontime , content = "" , talkurl; //回复指向
    public int viplv , lv = 0 , soundLen = 0 , sex=0 , memberlevel=0 ,membertype = 0 , replyNum, actiontype = 0, toMemberlevel , toMemberType ,havetalk =0 ,agree = 0 ,onlinelevel = 0; //是否删除该回复 , 被回复的人级别 ,回复牌号
    public List<String> picList = new ArrayList<String>(),minPicList=new ArrayList<String>(); //Refresh中的数组
    public boolean isShow = true;
}
