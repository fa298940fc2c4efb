/*
 * Two text fields, my_code and recommender, are each null until filled and read through a getter.
 */
package com.example.http.bean;

/** The user's own recommend code and the user's recommender. */
public class MyCodeBean {
    public String my_code;
    public String recommender;

    public String getMy_code() {
        return my_code;
    }

    public String getRecommender() {
        return recommender;
    }
}
