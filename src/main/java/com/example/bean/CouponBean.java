/*
 * Lists coupon rows, each with an id, name and percent as text; the getters hand back the public
 * fields themselves.
 */
package com.example.bean;

import java.util.List;

public class CouponBean {
    /**
     * Stays null unless assigned, so callers check it before looping.
     */
    public List<CouponData> list;

    public List<CouponData> getList() {
        return list;
    }

    public static class CouponData {
        public String voucher_id;
        public String voucher_name;
        public String voucher_num;

        public String getVoucher_id() {
            return voucher_id;
        }

        public String getVoucher_name() {
            return voucher_name;
        }

        /** The bonus in percent of the package's coins. */
        public String getVoucher_num() {
            return voucher_num;
        }
    }
}
