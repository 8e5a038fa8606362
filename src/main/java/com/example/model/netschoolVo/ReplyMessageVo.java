/*
 * Holds one reply's text, time and author details with plain accessors. MessageVo extends it, so a
 * top-level message has the same fields plus its list of replies.
 */
package com.example.model.netschoolVo;

/**
 * A reply to a class message (server ReplyInfos: Commentid, Content, Time, Uid, userinfo{Nickname,
 * Avatar, Userlevel, Role}); ClassId is its message's.
 */
public class ReplyMessageVo {

    /**
     * Taken from Commentid for a reply and from Id for a MessageVo.
     */
    private int id;
    private int classId;
    private String content;
    /**
     * Kept as the string the server sends; nothing here parses it.
     */
    private String time;
    /**
     * Nickname and avatar come from the nested userinfo, not from the reply itself.
     */
    private String nickname;
    private String avatar;
    private String uid;
    /**
     * From userinfo's Userlevel.
     */
    private int vipLevel;
    /**
     * From userinfo's Role; its values are not interpreted here.
     */
    private int role;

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
}
