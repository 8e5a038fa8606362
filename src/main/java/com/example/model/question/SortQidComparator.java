/*
 * Orders QuestionIdDBVo items by id from high to low.
 */
package com.example.model.question;

import com.example.model.db.QuestionIdDBVo;

import java.util.Comparator;

public class SortQidComparator implements Comparator {
    //实现了接口Compare的中compare方法
    @Override
    public int compare(Object lhs, Object rhs) {

        QuestionIdDBVo tmp1=(QuestionIdDBVo)lhs;
        QuestionIdDBVo tmp2=(QuestionIdDBVo)rhs;
        // For ids 3 and 7 this returns 7 - 3 = 4, a positive value, so id 7 sorts first. Any other
        // element type throws ClassCastException at the casts.
        return tmp2.getId()-tmp1.getId();
    }


}
