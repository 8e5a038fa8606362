/*
 * Holds only the table name comment as a constant and maps no columns.
 */
package com.example.model.db;

public class CommentDbVo {
    public static final String TABLE_NAME = "comment";
}
