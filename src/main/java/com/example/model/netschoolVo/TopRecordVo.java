/*
 * Ranking payload holding a total, the caller's score and that user's profile, all Serializable.
 */
package com.example.model.netschoolVo;

import java.io.Serializable;

/**
 * 排行榜
 */
public class TopRecordVo implements Serializable{
    public int total;
    public int myscore;
    public PersonInfoVo userinfo;
}
