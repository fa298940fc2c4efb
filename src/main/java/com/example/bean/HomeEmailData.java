/*
 * Holds one page of mail rows, and each row has an id and content as text and an int zt.
 */
package com.example.bean;

import java.util.List;

/** One page of mail (mail_getMailList.do). */
public class HomeEmailData {
    /**
     * Null until set; the getter returns this same list, not a copy.
     */
    public List<HomeEmailList> mailList;

    public List<HomeEmailList> getMailList() {
        return mailList;
    }

    public static class HomeEmailList {
        public String mail_id;
        public String mail_content;
        public int zt;

        public String getMail_id() {
            return mail_id;
        }

        public String getMail_content() {
            return mail_content;
        }

        public int getZt() {
            return zt;
        }
    }
}
