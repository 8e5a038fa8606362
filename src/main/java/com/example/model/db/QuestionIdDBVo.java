/*
 * Maps one row of the questionid table, with id as the primary key and qid as the stored question
 * id. RrmsDbManager counts, saves, deletes and sorts these rows when it answers getQuestionAllId.
 */
package com.example.model.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "questionid")
public class QuestionIdDBVo {
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "qid")
    private int qid;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }

    public int getQid() {
        return qid;
    }
}
