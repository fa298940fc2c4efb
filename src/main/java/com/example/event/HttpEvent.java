/*
 * Carries one fixed int status, which ApiUtil posts as 9999 or 401.
 */
package com.example.event;

public class HttpEvent {
    private final int status;

    public HttpEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
