/*
 * Note written by a user within one class, with its text and time string.
 */
package com.example.model.netschoolVo;

/**
 * 笔记
 */
public class NoteVo {
    public int Id;
    public String Uid;
    public int Classid;     //班级ID
    public String Content;
    public String Time;
}
