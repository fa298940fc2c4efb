/*
 * Plain holder for the claw answer; resultCode, operationType and info can also be set through
 * methods.
 */
package com.bean;

/**
 * Answer of doll_ZhuaWaWa.do; operationType is set locally to the order sent.
 */
public class DollMachineBean {
    public int resultCode;
    public int operationType;
    public String info;
    /**
     * status and cionCount are text, so values like "-1" and "1" are compared as strings, not
     * numbers.
     */
    public String status;
    public String cionCount;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getOperationType() {
        return operationType;
    }

    public String getInfo() {
        return info;
    }

    /** "-1": the machine is out of order. */
    public String getStatus() {
        return status;
    }

    /** "1": the claw caught a doll (INSPECT). */
    public String getCionCount() {
        return cionCount;
    }
}
