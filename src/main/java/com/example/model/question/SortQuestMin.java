/*
 * Orders QuestItemVo items by Id in descending order.
 */
package com.example.model.question;

import java.util.Comparator;

public class SortQuestMin implements Comparator {
    @Override
    public int compare(Object vo1, Object vo2) {
        QuestItemVo tmp1=(QuestItemVo)vo1;
        QuestItemVo tmp2=(QuestItemVo)vo2;
        // For Ids 2 and 5 this returns 5 - 2 = 3, so Id 5 comes first.
        return tmp2.Id-tmp1.Id;
    }


}
