package com.example.model.netschoolVo;

/**
 * 记录类  我：目前已完成的类，进度
 */
public class RecordVo {
    /**
     * Progress of one user per subject and lesson, with step and points.
     */
    public int Id;
    public String Uid;       //用户ID
    public int Subjectid;    //科目ID
    public int Lessonid;     //科目记录ID
    public int Step;         //步骤
    public int Points;       //注意类型改变
}
