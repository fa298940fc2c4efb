package com.example.bean;

import java.util.List;

/** The lobby's index data (index_getIndex.do): the card style and the machine groups. */
public class IndexBean {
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
