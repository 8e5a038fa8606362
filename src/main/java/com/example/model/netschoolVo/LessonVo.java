package com.example.model.netschoolVo;

import java.io.Serializable;

/**
 * Serializable; every field is a primitive or String, so no nested type must be.
 */
public class LessonVo  implements Serializable{
    public int Id;
    public int Subjectid;
    public int Classid;
    public String Title;  //标题(章节的名字)
    public String Times;//课时
    public String hostUrl; //host 链接
    public int step; //步骤
    public String Video; //视频(必须)
    public String Cover; //显示图片(必须)
    public String Courseware; //课件(暂不用)
    public String Homework;   //习题(必须)
    public String HomeworkAnswer;        //答案

    public boolean videoPlay = false;
}
