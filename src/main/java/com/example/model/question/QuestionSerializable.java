/*
 * Wraps a BaseQuestionVo in a Serializable holder.
 */
package com.example.model.question;

import java.io.Serializable;

public class QuestionSerializable implements Serializable {
    public BaseQuestionVo  questionVo;
}
