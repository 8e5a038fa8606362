package com.example.course.adapter;

import com.example.model.AdvertVo;

import java.util.List;

/**
 * Rows of one contest's items (ContestListActivity). They are AdvertVo adverts like the lecture
 * list, so they show the same picture, title, subtitle and read count.
 */
public class ContestListAdapter extends TeacherAdapter {

    public ContestListAdapter(List<AdvertVo> datas) {
        super(datas);
    }
}
