/*
 * Group entry for the opening-ceremony screen: it combines a display type code and three feature
 * flags with the class and subject record fields. TYPE_COUNT is 3, one more than the highest type
 * code, 0 to 2. The type field holds one of those codes.
 */
package com.example.model.netschoolVo;

import java.io.Serializable;
import java.util.List;

/**
 * 开学仪式分组
 */
public class ClassTypeVo implements Serializable{

    public static final int TYPE_TITLE = 0;
    public static final int TYPE_FUNCTION = 1;
    public static final int TYPE_CONTENT = 2;
    public static final int TYPE_COUNT = 3;
    public int type;
    public int id;
    public boolean activiteFlag = false;     //活动
    public boolean headMasterFlag = false;   //校长寄语
    public boolean chatFlag = false;         //在线聊天

    // subject_record_table
    public int Id; //科目记录ID
    public String Name; //教师名字
    public int Classid; //班级ID
    public String ClassName; //班级
    public int Isfinished; //0:未完成  1：完成
    public int Hours; //章节或课时数
    public List<SubjectInfo> SubjectInfo;
}
