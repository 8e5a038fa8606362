package com.example.model.netschoolVo;

/**
 * Plain public-field holder for one user's award record in one subject.
 */
public class AwardRecordVo {
    public int Id;           //记录ID
    public String Uid;       //用户ID
    public int Subjectid;    //科目ID
    public int Level;        //夺宝等级
}
