/*
 * Holds the record table's name and its id, index and type column names.
 */
package com.example.model.db;

public class RecordDBVo {
    public static final String TABLE_NAME = "record";
    public static final String ID = "id";
    public static final String INDEX = "index";
    public static final String TYPE = "type";
}
