package com.bean;

/**
 * Answer of doll_ZhuaWaWa.do; operationType is set locally to the order sent.
 */
public class DollMachineBean {
    public int resultCode;
    public int operationType;
    public String info;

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
}
