/*
 * Holds the user's id, code, nickname, avatar, two music settings, the token with its refresh and
 * expire times, and the coins, points, level logo and hide flags. user_id and user_code have only
 * getters. Nickname, avatar, music, token and balance fields have setters, so those are what code
 * can change through methods.
 */
package com.example.bean;

/**
 * The signed-in user, as the login endpoints answer it; kept by UserInfoManager.
 */
public class UserInfo {
    public String user_id;
    public String user_code;
    public String user_nickname;
    public String user_img;
    public String user_game_music;
    public String user_music;
    public String token;
    /**
     * refreshTime and expireTime have setters but no getters, so they are read only through the
     * public fields.
     */
    public String refreshTime;
    public String expireTime;

    public String getUser_id() {
        return user_id;
    }

    public String getUser_code() {
        return user_code;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public String getUser_img() {
        return user_img;
    }

    public String getUser_game_music() {
        return user_game_music;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public void setUser_img(String user_img) {
        this.user_img = user_img;
    }

    public void setUser_game_music(String user_game_music) {
        this.user_game_music = user_game_music;
    }

    public String getUser_music() {
        return user_music;
    }

    public void setUser_music(String user_music) {
        this.user_music = user_music;
    }

    public String getToken() {
        return token;
    }

    /**
     * Replaces only the token held here; ApiUtil keeps its own separate value, set through
     * ApiUtil.setHeaderToken.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public void setRefreshTime(String refreshTime) {
        this.refreshTime = refreshTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String user_cost;
    public String user_integral;
    /**
     * Starts as empty text, unlike the other fields, so getMember_level_logo returns a string
     * unless it is set to null.
     */
    public String member_level_logo = "";
    /**
     * user_is_hide_vip and user_is_hide have setters but no getters.
     */
    public String user_is_hide_vip;
    public String user_is_hide;

    public String getUser_cost() {
        return user_cost;
    }

    public void setUser_cost(String user_cost) {
        this.user_cost = user_cost;
    }

    public String getUser_integral() {
        return user_integral;
    }

    public void setUser_integral(String user_integral) {
        this.user_integral = user_integral;
    }

    public String getMember_level_logo() {
        return member_level_logo;
    }

    public void setMember_level_logo(String member_level_logo) {
        this.member_level_logo = member_level_logo;
    }

    public void setUser_is_hide_vip(String user_is_hide_vip) {
        this.user_is_hide_vip = user_is_hide_vip;
    }

    public void setUser_is_hide(String user_is_hide) {
        this.user_is_hide = user_is_hide;
    }
}
