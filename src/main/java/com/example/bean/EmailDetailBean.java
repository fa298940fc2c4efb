/*
 * The outer class has no fields, and only the nested EmailDetailData holds the opened mail's id,
 * title, content, reward and claim flag.
 */
package com.example.bean;

/** One mail opened (mail_updateMailDetails.do). */
public class EmailDetailBean {

    /**
     * Static nested, so it is built without an outer instance.
     */
    public static class EmailDetailData {
        public String mail_id;
        public String mail_title;
        public String mail_content;
        /** The coins the mail carries; 0 for none. */
        public int mail_reward;
        /** "1" once the reward is claimed. */
        public String is_receive;

        public String getMail_id() {
            return mail_id;
        }

        public String getMail_title() {
            return mail_title;
        }

        public String getMail_content() {
            return mail_content;
        }

        /**
         * An unset int reads as 0, which this getter cannot tell apart from a mail with no reward.
         */
        public int getMail_reward() {
            return mail_reward;
        }

        public String getIs_receive() {
            return is_receive;
        }
    }
}
