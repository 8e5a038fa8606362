/*
 * One ranking row holding a name, a score and a diamond count.
 */
package com.example.model.netschoolVo;

public class RankingVo {
    public String name;
    public int score;
    public int diamond;
}
