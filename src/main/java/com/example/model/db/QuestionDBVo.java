/*
 * Holds the question table's name and the names of its columns as string constants. It has no
 * fields or annotations of its own, so it maps no rows itself.
 */
package com.example.model.db;

public class QuestionDBVo {
    public static final String TABLE_NAME = "question";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_UID = "uid";
    public static final String COLUMN_PHONEMODEL = "phonemodel";
    public static final String COLUMN_TIME = "time";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_PICTURE = "picture";
    public static final String COLUMN_LOCATION = "location";
}
