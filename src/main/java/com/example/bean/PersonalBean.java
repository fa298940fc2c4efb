/*
 * Splits the page into a UserMap and a list of PersonalIndex icons. UserMap holds the phone,
 * real-name flag, points, coins, level logo and two hide flags as text. Each icon has an id, name,
 * image and authentication flag; that flag alone has a setter, so it is the one value here code
 * can change through a method.
 */
package com.example.bean;

import java.util.List;

/** The personal page (userIndex_getUserPersonal.do): the user's figures and the icon grid. */
public class PersonalBean {
    public UserMap userMap;
    public List<PersonalIndex> myIndexIcon;

    public UserMap getUserMap() {
        return userMap;
    }

    public List<PersonalIndex> getMyIndexIcon() {
        return myIndexIcon;
    }

    /**
     * Its last five fields match UserInfo fields by name, and UserInfo has a setter for each, so
     * the values can be copied across one by one.
     */
    public static class UserMap {
        public String user_phone;
        public String is_real_name;
        public String user_integral;
        public String user_cost;
        public String member_level_logo;
        public String user_is_hide_vip;
        public String user_is_hide;

        public String getUser_phone() {
            return user_phone;
        }

        public String getIs_real_name() {
            return is_real_name;
        }

        public String getUser_integral() {
            return user_integral;
        }

        public String getUser_cost() {
            return user_cost;
        }

        public String getMember_level_logo() {
            return member_level_logo;
        }

        public String getUser_is_hide_vip() {
            return user_is_hide_vip;
        }

        public String getUser_is_hide() {
            return user_is_hide;
        }
    }

    public static class PersonalIndex {
        public String icon_id;
        public String icon_name;
        public String icon_img;
        public String is_authentication;

        public String getIcon_id() {
            return icon_id;
        }

        public String getIcon_name() {
            return icon_name;
        }

        public String getIcon_img() {
            return icon_img;
        }

        public String getIs_authentication() {
            return is_authentication;
        }

        /**
         * The only setter in the file; every other value has only a getter but can still be
         * written through its public field.
         */
        public void setIs_authentication(String is_authentication) {
            this.is_authentication = is_authentication;
        }
    }
}
