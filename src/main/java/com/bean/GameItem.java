/*
 * Serializable holder for the machine answer: code and info at the top, with the room's machine
 * and user details in the nested DataBean. Both classes implement Serializable, which Java
 * requires for every object in the graph, and neither declares serialVersionUID, so renaming or
 * retyping a field changes the computed version and older serialized copies no longer read.
 */
package com.bean;

import java.io.Serializable;

/**
 * The machine answer of doll_findMachineById.do, kept as the entered game's JSON.
 */
public class GameItem implements Serializable {
    public String code;
    public String info;
    public String brck_url;
    public String realName;
    /**
     * Defaults to null until filled; check getData before reading any machine field.
     */
    public DataBean data;

    public String getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public String getBrck_url() {
        return brck_url;
    }

    public String getRealName() {
        return realName;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Static nested, so it serializes without the outer GameItem; its getters keep the field names
     * with their underscores, e.g. getMachine_live_url1.
     */
    public static class DataBean implements Serializable {
        public String machine_id;
        public String machine_number;
        public String machine_name;
        public String machine_alias;
        public String machine_type;
        /**
         * machine_types, machine_price, user_cost, user_integral and countDown are ints and
         * default to 0 when not filled; the string fields default to null.
         */
        public int machine_types;
        public int machine_price;
        public String machine_position;
        public String machine_group_num;
        public String machine_flip;
        public String machine_live_url1;
        public String machine_live_url2;
        public String machine_mp3;
        public String user_id;
        public String user_code;
        public String user_music;
        /**
         * user_cost and user_integral are the only fields with setters, so they can be changed in
         * place after the answer is read.
         */
        public int user_cost;
        public int user_integral;
        public int countDown;

        public String getMachine_id() {
            return machine_id;
        }

        public String getMachine_number() {
            return machine_number;
        }

        public String getMachine_name() {
            return machine_name;
        }

        public String getMachine_alias() {
            return machine_alias;
        }

        public String getMachine_type() {
            return machine_type;
        }

        public int getMachine_types() {
            return machine_types;
        }

        public int getMachine_price() {
            return machine_price;
        }

        public String getMachine_position() {
            return machine_position;
        }

        public String getMachine_group_num() {
            return machine_group_num;
        }

        public String getMachine_flip() {
            return machine_flip;
        }

        public String getMachine_live_url1() {
            return machine_live_url1;
        }

        public String getMachine_live_url2() {
            return machine_live_url2;
        }

        public String getMachine_mp3() {
            return machine_mp3;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUser_code() {
            return user_code;
        }

        public String getUser_music() {
            return user_music;
        }

        public int getUser_cost() {
            return user_cost;
        }

        public void setUser_cost(int user_cost) {
            this.user_cost = user_cost;
        }

        public int getUser_integral() {
            return user_integral;
        }

        public void setUser_integral(int user_integral) {
            this.user_integral = user_integral;
        }

        public int getCountDown() {
            return countDown;
        }
    }
}
