package com.example.bean;

public class IndexBean {

    /** A lobby icon; the rooms show the same icons as gift buttons. */
    public static class indexIconList {
        public String icon_img = "";
        public String link_fun;
        public String icon_explain;

        public String getIcon_img() {
            return icon_img;
        }

        public String getLink_fun() {
            return link_fun;
        }

        public String getIcon_explain() {
            return icon_explain;
        }
    }
}
