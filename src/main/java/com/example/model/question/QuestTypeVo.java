/*
 * Question category with its icon, name, type flags and the tags offered under it.
 */
package com.example.model.question;

import java.util.List;

/**
 * 问答中的类型
 */
public class QuestTypeVo {
    public String icon,name;
    public int qtype , isAuth , isexam;
    public boolean selected;
    public List<QuestTagVo> tags;
}
