/*
 * Groups an organisation list with per-channel course lists, a channel-to-int map and nested DotVo
 * maps; only orgList and channelMap start non-null.
 */
package com.example.model.course;

import com.example.model.course.task.CourseItemVo;
import com.example.model.course.task.OrgInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrgVo {
    public List<OrgInfo> orgList = new ArrayList<>();
    public Map<Integer, List<CourseItemVo>> channelMap = new HashMap<>();    //频道课程
    public Map<Integer, Integer> channelPayMap;//权限
    public Map<Integer, Map<Integer, DotVo>> updateChannelMap;
}
