/*
 * Collection record for a user, with an integer Content, a type, a key and a numeric time.
 */
package com.example.model.question;

public class QuestCollectVo {
    public int Id;
    public String Uid;
    public int Content;
    public int Type;
    public String CollectKey;
    public long Time;
}
