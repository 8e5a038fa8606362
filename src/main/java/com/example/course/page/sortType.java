/*
 * Orders TaskVo items by taskItemVo.Type in ascending order, comparing by subtracting the two
 * values.
 */
package com.example.course.page;

import com.example.model.course.task.TaskVo;

import java.util.Comparator;

class sortType implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        TaskVo s1 = (TaskVo) o1;
        TaskVo s2 = (TaskVo) o2;
        return s1.taskItemVo.Type - s2.taskItemVo.Type;
    }
}
