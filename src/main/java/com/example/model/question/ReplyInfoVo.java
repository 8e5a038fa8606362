/*
 * Follow-up reply, tied to its comment by Commentid and to the question by Questionid.
 */
package com.example.model.question;

/**
 * 追评
 */
public class ReplyInfoVo {
    public int Id;
    public int Commentid;
    public int Questionid;
    public String Uid;
    public String Auid;
    public String Content;
    public String ReplyKey;
    public String Picture;
    public Long Time;
}
