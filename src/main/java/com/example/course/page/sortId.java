/*
 * Orders TaskVo items by taskItemVo.Sortid in ascending order, comparing by subtracting the two
 * values.
 */
package com.example.course.page;

import com.example.model.course.task.TaskVo;

import java.util.Comparator;

class sortId implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        TaskVo s1 = (TaskVo) o1;
        TaskVo s2 = (TaskVo) o2;
        return s1.taskItemVo.Sortid - s2.taskItemVo.Sortid;
    }
}
