package com.example.bean;

import java.util.List;

/** The lobby's index data (index_getIndex.do): the card style and the machine groups. */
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

    public String style;
    public List<GroupData> groupList;

    public String getStyle() {
        return style;
    }

    public List<GroupData> getGroupList() {
        return groupList;
    }

    public static class GroupData {
        public String group_id;
        public String group_name;
        public String group_type;

        public String getGroup_id() {
            return group_id;
        }

        public String getGroup_name() {
            return group_name;
        }

        public String getGroup_type() {
            return group_type;
        }
    }
}
