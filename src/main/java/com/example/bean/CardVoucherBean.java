/*
 * Wraps a list of voucher rows in a public field with a getter, and each row keeps its name,
 * percent, condition and end time as text.
 */
package com.example.bean;

import java.util.List;

/** The user's vouchers (the same answer as CouponBean). */
public class CardVoucherBean {
    /**
     * Null until something fills it; getList returns this same reference, not a copy, so changes
     * show through the bean.
     */
    public List<CardVoucherData> list;

    public List<CardVoucherData> getList() {
        return list;
    }

    public static class CardVoucherData {
        public String voucher_name;
        public String voucher_num;
        public String voucher_condition;
        public String end_time;

        public String getVoucher_name() {
            return voucher_name;
        }

        /** The percent added to a recharge's coins. */
        public String getVoucher_num() {
            return voucher_num;
        }

        public String getVoucher_condition() {
            return voucher_condition;
        }

        public String getEnd_time() {
            return end_time;
        }
    }
}
