/*
 * Holds the offer rows, the pay channel names and a first-recharge flag. Each row mixes text
 * fields (id, name, money, type, limit, bought) with two int coin counts and a boolean marking the
 * doubled package.
 */
package com.example.bean;

import java.util.List;

/**
 * The recharge offers: coin packages and products (charter, week card), the enabled pay channels and whether the user
 * has not recharged yet.
 */
public class RechargeBean {
    public List<RechargeList> list;
    public List<String> pay_types;
    /**
     * A boolean, so a reply without it reads as false.
     */
    public boolean is_first;

    public List<RechargeList> getList() {
        return list;
    }

    public List<String> getPay_types() {
        return pay_types;
    }

    /**
     * Named isIs_first because the field is is_first; it returns the field unchanged.
     */
    public boolean isIs_first() {
        return is_first;
    }

    public static class RechargeList {
        public String list_id;
        public String list_name;
        public String list_money;
        public String list_type;
        /**
         * Both coin counts are ints, so missing values read as 0.
         */
        public int list_get_num;
        public int list_extra_gold;
        /**
         * is_limit starts as empty text and hasBuy as "0", so a row lacking these fields still
         * returns non-null strings.
         */
        public String is_limit = "";
        public String hasBuy = "0";
        public boolean is_one;

        public String getList_id() {
            return list_id;
        }

        public String getList_name() {
            return list_name;
        }

        public String getList_money() {
            return list_money;
        }

        /** "1" a coin package; any other value is a product (its pay type). */
        public String getList_type() {
            return list_type;
        }

        public int getList_get_num() {
            return list_get_num;
        }

        public int getList_extra_gold() {
            return list_extra_gold;
        }

        public String getIs_limit() {
            return is_limit;
        }

        public String getHasBuy() {
            return hasBuy;
        }

        /** The package whose coins a first recharge doubles. */
        public boolean isIs_one() {
            return is_one;
        }
    }
}
