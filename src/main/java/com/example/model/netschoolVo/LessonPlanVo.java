/*
 * Lesson-plan entry that holds only a title string.
 */
package com.example.model.netschoolVo;

/**
 * 备课规划
 */
public class LessonPlanVo {
    public String title;
}
