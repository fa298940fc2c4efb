/* Stand-in for UnionPay's AppIdentification (not served): the constructor and the two fields the app reads. */
package com.unionpay.mobile.android.pboctransaction;

public class AppIdentification {
    public String b;
    public String c;

    public AppIdentification(byte flag) {
    }
}
