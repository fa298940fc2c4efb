package com.example.http.retrofit;

/**
 * Keeps the sign-in token sent as the "token" header.
 */
public class ApiUtil {
    private static String headerToken = "";

    public static String getHeaderToken() {
        return headerToken;
    }

    public static void setHeaderToken(String token) {
        headerToken = token == null ? "" : token;
    }
}
