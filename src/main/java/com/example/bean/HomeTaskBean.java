/*
 * Lists task rows, each with a reward id, reward type, task name and zt, all kept as text.
 */
package com.example.bean;

import java.util.List;

/** The task list (task_getTaskList.do). */
public class HomeTaskBean {
    /**
     * Null until set; the getter returns this same list.
     */
    public List<TaskList> taskList;

    public List<TaskList> getTaskList() {
        return taskList;
    }

    public static class TaskList {
        public String reward_id;
        public String reward_type;
        public String task_name;
        /** "1" the reward can be claimed, "2" claimed, otherwise still to do. */
        public String zt;

        public String getReward_id() {
            return reward_id;
        }

        public String getReward_type() {
            return reward_type;
        }

        public String getTask_name() {
            return task_name;
        }

        /**
         * Returns the text as stored, so checks compare strings such as "1" rather than numbers.
         */
        public String getZt() {
            return zt;
        }
    }
}
