/*
 * Fills the nickname field and avatar from the stored user, and saves changes through one server
 * call that always sends both nickname and image. Saving the nickname keeps the stored image.
 * Picking an avatar uploads it first, then saves it with the stored nickname rather than whatever
 * is typed in the field. Only after the server accepts does save write both values into the stored
 * user and reload the views through initData.
 */
package com.gz.goldcoin.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.example.bean.UploadImgBean;
import com.example.bean.UserInfo;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.common.ui.views.NetWorkImageView;
import com.gz.goldcoin.R;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;

import java.io.File;

import app.base.engine.PictureImageEngine;
import app.ui.UserInfoManager;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The nickname and the avatar. 保存 saves a changed nickname (an empty one is refused); a tap on the avatar picks a
 * picture, uploads it and saves its address. Saved values go into the stored user, which 我的 shows on its return.
 */
public class UserEditActivity extends TitleActivity {
    /**
     * Request code for the gallery pick, checked in onActivityResult.
     */
    public static final int PICK_AVATAR = 1;
    public NetWorkImageView avatarView;
    public EditText nicknameEdit;

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, UserEditActivity.class));
    }

    @Override
    public String getTitleText() {
        return "个人资料";
    }

    @Override
    public void initView() {
        super.initView();
        getLayoutInflater().inflate(R.layout.activity_user_edit, findViewById(R.id.fl_container));
        avatarView = findViewById(R.id.iv_avatar);
        nicknameEdit = findViewById(R.id.et_nickname);
    }

    @Override
    public void initData() {
        UserInfo user = UserInfoManager.getInstance().getUserInfo();
        nicknameEdit.setText(user.getUser_nickname());
        avatarView.load(user.getUser_img(), R.drawable.default_avatar);
    }

    @Override
    public void initListener() {
        super.initListener();
        avatarView.setOnClickListener(v -> PictureSelector.create(this).openGallery(SelectMimeType.ofImage())
                .setImageEngine(new PictureImageEngine()).setMaxSelectNum(1).forResult(PICK_AVATAR));
        findViewById(R.id.tv_save).setOnClickListener(v -> {
            // Trimmed, so a nickname of only spaces counts as empty and is refused.
            String nickname = nicknameEdit.getText().toString().trim();
            if (nickname.isEmpty()) {
                showToast("昵称不能为空");
                return;
            }
            // The stored image is resent unchanged, because the server call needs both fields.
            save(nickname, UserInfoManager.getInstance().getUserInfo().getUser_img());
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes and a cancelled pick, which brings no selection.
        if (requestCode != PICK_AVATAR || resultCode != RESULT_OK) return;
        File file = new File(PictureSelector.obtainSelectorList(data).get(0).getRealPath());
        // Sent as the multipart field "file", under the file's own name, with an image media type.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        ApiUtil.getTtlApi().uploadFile(part).enqueue(new MyRetrofitCallback<UploadImgBean>() {
            @Override
            public void onSuccess(UploadImgBean data, String msg) {
                // The stored nickname goes with the new image, so unsaved typing is not saved, and
                // the following initData resets the field to the stored name.
                save(UserInfoManager.getInstance().getUserInfo().getUser_nickname(), data.getUrl());
            }

            @Override
            public void onFailure(String msg, String code) {
                showToast(msg);
            }
        });
    }

    /**
     * Sends nickname and image together. On success it writes both into the stored user, saves it,
     * reloads the views and toasts the server message.
     */
    private void save(String nickname, String img) {
        HttpBody body = HttpBody.getBody().add("user_id", UserInfoManager.getInstance().getUserId())
                .add("user_nickname", nickname).add("user_img", img);
        ApiUtil.getTtlApi().updateUserPersonalInfo(body.toJson()).enqueue(new MyRetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object data, String msg) {
                UserInfo user = UserInfoManager.getInstance().getUserInfo();
                user.setUser_nickname(nickname);
                user.setUser_img(img);
                UserInfoManager.getInstance().saveUserInfo(user);
                initData();
                showToast(msg);
            }

            @Override
            public void onFailure(String msg, String code) {
                showToast(msg);
            }
        });
    }
}
