/*
 * Like record linking a user to a question.
 */
package com.example.model.question;

/**
 * 点赞
 */
public class GoodInfoVo {
    public int Id;
    public int Questionid;
    public String Uid;  //生成goodkey
    public String Qkey;
    public String GoodKey;
}
