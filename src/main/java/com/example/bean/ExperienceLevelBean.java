/*
 * Pairs the user's level and experience, both kept as text, with a list of per-level reward rows,
 * each giving its level, reward name and zt.
 */
package com.example.bean;

import java.util.List;

/** The experience center: the user's level and experience, and the reward of each level. */
public class ExperienceLevelBean {
    public String user_level;
    public String user_experience;
    /**
     * Null until set; getRewardList hands back this same list, so changes to it show through the
     * bean.
     */
    public List<RewardData> rewardList;

    public String getUser_level() {
        return user_level;
    }

    public String getUser_experience() {
        return user_experience;
    }

    public List<RewardData> getRewardList() {
        return rewardList;
    }

    public static class RewardData {
        public String level;
        public String reward_name;
        /** "0" not reached, "1" to claim, "2" claimed. */
        public String zt;

        public String getLevel() {
            return level;
        }

        public String getReward_name() {
            return reward_name;
        }

        public String getZt() {
            return zt;
        }
    }
}
