/*
 * Grade record whose Points are summed by BaseQuestionVo.updataPoints.
 */
package com.example.model.question;

/**
 * 打分
 */
public class GradeInfoVo {
    public int Id;
    public int Questionid;
    public int Points;   //评分
    public String Uid;  //生成gradekey
    public String Qkey;
    public String GradeKey;
}
