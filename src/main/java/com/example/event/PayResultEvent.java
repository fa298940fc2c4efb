/*
 * Carries one int status that is fixed once built and cannot change.
 */
package com.example.event;

public class PayResultEvent {
    private final int status;

    public PayResultEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
