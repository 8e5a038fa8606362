package com.example.model.question;

/**
 * 老师列表状态
 */
public class PointVo {

    public String head;   // 头像
    public String mark;   // 老师标识
    public int qid;      // 老师当前正在回答问题的id
    public int sroce;    // 老师的评价分数
}
