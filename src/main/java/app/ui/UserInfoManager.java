/*
 * A process-wide singleton caches the user parsed from the user_info preferences and writes every
 * change back. getUserInfo reads the preferences only until it gets a non-null result.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.bean.UserInfo;

import app.core.AppManager;
import common.json.JsonUtils;

/**
 * The signed-in user, kept in the preferences as JSON.
 */
public class UserInfoManager {
    private static final UserInfoManager INSTANCE = new UserInfoManager();
    private UserInfo userInfo;

    public static UserInfoManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        // Needs AppManager's application to be set before the first use.
        return AppManager.INSTANCE.application.getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    public UserInfo getUserInfo() {
        if (userInfo == null) {
            userInfo = JsonUtils.fromJson(prefs().getString("user", ""), UserInfo.class);
        }
        return userInfo;
    }

    public String getUserId() {
        UserInfo info = getUserInfo();
        // With no stored user this returns an empty id rather than null.
        return info == null ? "" : info.getUser_id();
    }

    public void saveUserInfo(UserInfo info) {
        userInfo = info;
        // The cache changes at once, while apply() writes the preferences in the background.
        prefs().edit().putString("user", JsonUtils.toJson(info)).apply();
    }

    /** Forgets the stored user, so the next start signs in anew. */
    public void clear() {
        userInfo = null;
        prefs().edit().remove("user").apply();
    }
}
