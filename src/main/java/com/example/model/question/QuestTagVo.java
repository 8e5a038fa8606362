/*
 * Selectable tag. selected is a boxed Boolean, so it is null until set.
 */
package com.example.model.question;

public class QuestTagVo {
    public int id;
    public String tag;
    public Boolean selected;
}
