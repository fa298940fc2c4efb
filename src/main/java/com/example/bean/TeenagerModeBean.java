/*
 * Holds the single text field qsn_lock, read through its getter.
 */
package com.example.bean;

/** The teenager-mode lock (index_qsnlock.do): an empty qsn_lock means the mode is off. */
public class TeenagerModeBean {
    public String qsn_lock;

    public String getQsn_lock() {
        return qsn_lock;
    }
}
