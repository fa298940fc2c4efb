/*
 * Holds the rank rows in the order given; each row has a nickname and points, the points kept as
 * text rather than a number.
 */
package com.example.bean;

import java.util.List;

/** The daily points rank, best first. */
public class IntegralRankBean {
    /**
     * Null until set; returned without copying.
     */
    public List<RankData> rankList;

    public List<RankData> getRankList() {
        return rankList;
    }

    public static class RankData {
        public String user_nickname;
        public String points;

        public String getUser_nickname() {
            return user_nickname;
        }

        public String getPoints() {
            return points;
        }
    }
}
