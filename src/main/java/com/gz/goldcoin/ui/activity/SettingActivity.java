/*
 * Shows the music and sound-effect switches as read from the stored user. A tap sends both values
 * to the server with one of them flipped. Only on success are the values written into the stored
 * user and the labels redrawn through initData, so a failed save leaves the label and the next
 * tap's starting value unchanged. 注销账号 asks for confirmation, then deletes the account, clears the
 * stored user and restarts MainActivity in a fresh task.
 */
package com.gz.goldcoin.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.example.bean.UserInfo;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.goldcoin.R;

import app.dialog.ConfirmDialog;
import app.ui.UserInfoManager;
import app.ui.dialog.TeenagerModeDialog;

/**
 * The game settings (music, sound effects: "1" on), each tap saved to the server and the stored user; 青少年模式;
 * 注销账号, which deletes the account after a confirmation and starts the launcher anew, as a visitor.
 */
public class SettingActivity extends TitleActivity {
    /**
     * Bound in initView, and initData dereferences it, so initView must run first.
     */
    public TextView musicView;
    public TextView effectView;

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }

    @Override
    public String getTitleText() {
        return "设置";
    }

    @Override
    public void initView() {
        super.initView();
        // Inflated into the title layout's container, so the setting views below can be found by
        // id.
        getLayoutInflater().inflate(R.layout.activity_setting, findViewById(R.id.fl_container));
        musicView = findViewById(R.id.tv_setting_music);
        effectView = findViewById(R.id.tv_setting_effect);
    }

    @Override
    public void initData() {
        UserInfo user = UserInfoManager.getInstance().getUserInfo();
        // Any value other than "1", null included, reads as off.
        musicView.setText("1".equals(user.getUser_game_music()) ? "音乐：开" : "音乐：关");
        effectView.setText("1".equals(user.getUser_music()) ? "音效：开" : "音效：关");
    }

    @Override
    public void initListener() {
        super.initListener();
        musicView.setOnClickListener(v -> {
            UserInfo user = UserInfoManager.getInstance().getUserInfo();
            // Music flips ("1" becomes "0", anything else becomes "1") while the effect value is
            // sent unchanged, since the server call always takes both.
            saveSetUp("1".equals(user.getUser_game_music()) ? "0" : "1", user.getUser_music());
        });
        effectView.setOnClickListener(v -> {
            UserInfo user = UserInfoManager.getInstance().getUserInfo();
            // This mirrors the music tap: only the effect flips, and music is resent as stored.
            saveSetUp(user.getUser_game_music(), "1".equals(user.getUser_music()) ? "0" : "1");
        });
        findViewById(R.id.tv_teenager_mode).setOnClickListener(v -> new TeenagerModeDialog(this).show());
        findViewById(R.id.tv_delete_user).setOnClickListener(v -> {
            ConfirmDialog dialog = new ConfirmDialog(this, "注销账号", "注销后账号的全部数据将被清除，确定注销吗？", "确定注销");
            dialog.confirmListener = this::deleteUser;
            dialog.show();
        });
    }

    /**
     * Sends both values. On success it copies them into the stored user, saves it and redraws the
     * labels; on failure it toasts the message and changes nothing.
     */
    private void saveSetUp(String music, String effect) {
        HttpBody body = HttpBody.getBody().add("user_id", UserInfoManager.getInstance().getUserId())
                .add("user_game_music", music).add("user_music", effect);
        ApiUtil.getTtlApi().updateUserSetUp(body.toJson()).enqueue(new MyRetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object data, String msg) {
                UserInfo user = UserInfoManager.getInstance().getUserInfo();
                user.setUser_game_music(music);
                user.setUser_music(effect);
                UserInfoManager.getInstance().saveUserInfo(user);
                initData();
            }

            @Override
            public void onFailure(String msg, String code) {
                showToast(msg);
            }
        });
    }

    private void deleteUser() {
        HttpBody body = HttpBody.getBody().add("user_id", UserInfoManager.getInstance().getUserId());
        ApiUtil.getTtlApi().deleteUser(body.toJson()).enqueue(new MyRetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object data, String msg) {
                // The user is cleared before the restart, so MainActivity starts without the
                // deleted account's data.
                UserInfoManager.getInstance().clear();
                // NEW_TASK with CLEAR_TASK removes every activity in the task, so Back cannot
                // return to screens of the deleted account.
                startActivity(new Intent(SettingActivity.this, MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
            }

            @Override
            public void onFailure(String msg, String code) {
                showToast(msg);
            }
        });
    }
}
