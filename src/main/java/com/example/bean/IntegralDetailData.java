/*
 * One flat row shared by both logs gives the log text, its amount and its time, all as text, so
 * the amount is not parsed into a number here.
 */
package com.example.bean;

/** One row of the user's points or coin log (userIndex_getUserIntegralDetail.do, userIndex_getUserGoldDetail.do). */
public class IntegralDetailData {
    public String log_content;
    public String log_num;
    public String create_time;

    public String getLog_content() {
        return log_content;
    }

    public String getLog_num() {
        return log_num;
    }

    public String getCreate_time() {
        return create_time;
    }
}
