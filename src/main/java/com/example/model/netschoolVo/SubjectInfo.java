/*
 * Subject entry inside a class. It is Serializable because ClassTypeVo keeps a list of these.
 */
package com.example.model.netschoolVo;

import java.io.Serializable;

public class SubjectInfo implements Serializable{
    public int Classid; // 班级ID
    public int Id; // 科目ID
    public String Name; //课程名字
}
