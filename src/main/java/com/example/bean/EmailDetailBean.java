package com.example.bean;

/** One mail opened (mail_updateMailDetails.do). */
public class EmailDetailBean {

    public static class EmailDetailData {
        public String mail_title;
        public String mail_content;

        public String getMail_title() {
            return mail_title;
        }

        public String getMail_content() {
            return mail_content;
        }
    }
}
