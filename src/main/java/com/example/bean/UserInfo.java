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
    public String token;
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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setRefreshTime(String refreshTime) {
        this.refreshTime = refreshTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }
}
