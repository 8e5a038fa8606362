/*
 * Orders QuestItemVo items by Id in ascending order.
 */
package com.example.model.question;

import java.util.Comparator;

public class SortQuestMax implements Comparator {

    @Override
    public int compare(Object vo1, Object vo2) {
        QuestItemVo tmp1=(QuestItemVo)vo1;
        QuestItemVo tmp2=(QuestItemVo)vo2;
        // For Ids 2 and 5 this returns 2 - 5 = -3, so Id 2 comes first.
        return tmp1.Id-tmp2.Id;
    }
}
