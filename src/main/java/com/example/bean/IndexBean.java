/*
 * Gathers the lobby data in one object: the style text, the machine groups, the icon list, the
 * sign-in cells with day index and signed flag, and the PK tables as a list of seat maps. Only
 * signin_day and is_signin have setters, so sign-in state is the one part code can change through
 * methods.
 */
package com.example.bean;

import java.util.List;
import java.util.Map;

/** The lobby's index data (index_getIndex.do): the card style, the machine groups and the icons. */
public class IndexBean {

    /** A lobby icon; the rooms show the same icons as gift buttons. */
    public static class indexIconList {
        /**
         * Starts as empty text rather than null, so an icon with no image still yields a string;
         * the other two fields start null.
         */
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
    /**
     * Has no getter, unlike the other lists, so it is read through this public field; its element
     * type shares the field's lower-case name.
     */
    public List<indexIconList> indexIconList;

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

    /** Daily sign-in: the cells, the index of today's cell, and whether today is signed (1). */
    public List<SigninList> signinList;
    public int signin_day;
    /**
     * An int, so a missing value reads as 0, the same as not signed.
     */
    public int is_signin;
    /** The H5 PK tables: seat "0"/"1" to its player. */
    public List<Map<String, LaiTaiPkUser>> laiTaiPkList;

    public List<SigninList> getSigninList() {
        return signinList;
    }

    public int getSignin_day() {
        return signin_day;
    }

    /**
     * Together with setIs_signin, lets the sign-in state be changed in place without replacing the
     * bean.
     */
    public void setSignin_day(int signin_day) {
        this.signin_day = signin_day;
    }

    public int getIs_signin() {
        return is_signin;
    }

    public void setIs_signin(int is_signin) {
        this.is_signin = is_signin;
    }

    public List<Map<String, LaiTaiPkUser>> getLaiTaiPkList() {
        return laiTaiPkList;
    }

    public static class SigninList {
        public String cumulative_id;
        public String cumulative_name;
        public String is_true;

        public String getCumulative_id() {
            return cumulative_id;
        }

        public String getCumulative_name() {
            return cumulative_name;
        }

        public String getIs_true() {
            return is_true;
        }
    }

    public static class LaiTaiPkUser {
        public String user_img;

        public String getUser_img() {
            return user_img;
        }
    }
}
