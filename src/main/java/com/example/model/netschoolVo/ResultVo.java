/*
 * One test record: the time as text, Points as the score, the lesson id and the lesson's title.
 */
package com.example.model.netschoolVo;

/**
 * A test result (server Record: Time, Points, Lessonid); Name is the lesson's title.
 */
public class ResultVo {

    private String time;
    private int score;
    private int lessonid;
    /**
     * Not part of Record; it is filled separately from the lesson that lessonid names.
     */
    private String name;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getLessonid() {
        return lessonid;
    }

    public void setLessonid(int lessonid) {
        this.lessonid = lessonid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
