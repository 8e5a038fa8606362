package com.example.model.netschoolVo;

import java.util.List;

/**
 * A class message (server CommentRecord: Id, Classid, Content, Time, Uid, userinfo{Nickname,
 * Avatar, Userlevel, Role}, ReplyInfos).
 */
public class MessageVo {

    private int id;
    private int classId;
    private String content;
    private String time;
    private String nickname;
    private String avatar;
    private String uid;
    private int vipLevel;
    private int role;
    private List<ReplyMessageVo> replyList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public List<ReplyMessageVo> getReplyList() {
        return replyList;
    }

    public void setReplyList(List<ReplyMessageVo> replyList) {
        this.replyList = replyList;
    }
}
