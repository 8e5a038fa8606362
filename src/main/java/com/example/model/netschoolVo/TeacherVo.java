package com.example.model.netschoolVo;

/**
 * A teacher of a class (server Teachers: Classid, Level, Uid); Level 1 is the teacher.
 */
public class TeacherVo {

    private int classId;
    private int level;
    private String uid;

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
