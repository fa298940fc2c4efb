/*
 * Follows the personal header and settings into their screens, each time running against the
 * scripted server and checking the server's user record as well as what is shown. Covered: the VIP
 * levels, the points and coin logs, nickname and avatar edits, the music and effect toggles, the
 * teenager lock, and account deletion. Deletion is followed by a restarted MainActivity that signs
 * in as a new visitor. `tapHeader` reopens the personal tab on every call. `count` and `shown`
 * sample the request log and the screen content, whose rows arrive asynchronously.
 */
package com.gz.goldcoin.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.bean.IndexBean;
import com.gz.goldcoin.R;
import com.gz.goldcoin.config.AppUtil;
import com.gz.goldcoin.ui.activity.IntegralDetailsActivity;
import com.gz.goldcoin.ui.activity.MainActivity;
import com.gz.goldcoin.ui.activity.MemberCenterActivity;
import com.gz.goldcoin.ui.activity.SettingActivity;
import com.gz.goldcoin.ui.activity.UserEditActivity;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.ui.UserInfoManager;
import app.ui.dialog.TeenagerModeDialog;
import testing.Host;

@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest extends AccountTestBase {

    PersonalFragment open() {
        main.findViewById(R.id.tv_tab_personal).performClick();
        Host.waitFor(() -> fragment(main, R.id.fl_personal) != null && ((PersonalFragment) fragment(main, R.id.fl_personal)).mPersonalBean != null);
        return fragment(main, R.id.fl_personal);
    }

    <T extends Activity> T tapHeader(int id, Class<T> screen) {
        open().headerView.findViewById(id).performClick();
        return next(main, screen);
    }

    /**
     * The number of requests to one endpoint. Taking it before and after an action shows whether
     * the action sent anything.
     */
    static long count(String endpoint) {
        return server.received.stream().filter(r -> r.endpoint.equals(endpoint)).count();
    }

    /**
     * Rows load asynchronously, so the texts are collected again until at least `minimum` appear.
     * The list is cleared on each try so that retries do not pile up duplicates.
     */
    static List<String> shown(Activity activity, int minimum) {
        List<String> texts = new ArrayList<>();
        Host.waitFor(() -> {
            texts.clear();
            Host.texts(activity.findViewById(R.id.fl_container), texts);
            return texts.size() >= minimum;
        });
        return texts;
    }

    @Test
    public void memberCenterShowsTheUsersLevelAndWhatEachLevelNeedsAndGives() {
        // With member_level 2 on the server, the header line reads "VIP2".
        user().addProperty("member_level", 2);
        List<String> texts = shown(tapHeader(R.id.rl_goto_vip, MemberCenterActivity.class), 4);
        // One current-level line comes first, then one line per level, each giving the recharge
        // needed and the perks.
        assertEquals("[当前等级：VIP2, VIP1  累计充值6元\n进入VIP1机台, VIP2  累计充值100元\n进入VIP2机台，专属头像框, "
                + "VIP3  累计充值500元\n进入全部机台，专属头像框，每日签到积分翻倍]", texts.toString());
    }

    @Test
    public void pointsAndCoinDetailsShowTheUsersLogRows() {
        List<String> points = shown(tapHeader(R.id.ll_integral, IntegralDetailsActivity.class), 2);
        assertEquals("[每日签到  +10  2024-05-01 09:30:00, 每日签到  +10  2024-05-02 09:12:00]", points.toString());
        IntegralDetailsActivity coins = tapHeader(R.id.tv_payRecord, IntegralDetailsActivity.class);
        // The same activity shows the coin log, titled 金币明细, when opened from the pay-record
        // entry.
        assertEquals("金币明细", ((TextView) coins.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("[新人赠送  +600  2024-05-01 09:00:00, 马戏团投币  -100  2024-05-01 20:15:00]", shown(coins, 2).toString());
    }

    @Test
    public void changedNicknameIsSavedAndShownBackOnThePersonalPage() {
        UserEditActivity edit = tapHeader(R.id.iv_avatar, UserEditActivity.class);
        // `main` is paused while editing and resumed after leaving the edit screen, so the header
        // check below sees the page as it is after returning.
        launcher.pause();
        assertEquals("visitor", edit.nicknameEdit.getText().toString());
        edit.nicknameEdit.setText("小明");
        edit.findViewById(R.id.tv_save).performClick();
        Host.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("小明", user().get("user_nickname").getAsString());
        edit.findViewById(R.id.back_page).performClick();
        launcher.resume();
        PersonalFragment f = fragment(main, R.id.fl_personal);
        assertEquals("小明", ((TextView) f.headerView.findViewById(R.id.tv_user_name)).getText().toString());
    }

    @Test
    public void emptyNicknameIsRefused() {
        UserEditActivity edit = tapHeader(R.id.iv_avatar, UserEditActivity.class);
        // A baseline count, so any save request triggered by this click would show as an increase.
        long saves = count("userIndex_updateUserPersonalInfo.do");
        // Whitespace only counts as empty, so the save is refused locally.
        edit.nicknameEdit.setText("  ");
        edit.findViewById(R.id.tv_save).performClick();
        // Settling first means a stray save request would already be in the log when it is
        // counted.
        Host.settle(server.received);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(saves, count("userIndex_updateUserPersonalInfo.do"));
        assertEquals("visitor", user().get("user_nickname").getAsString());
    }

    @Test
    public void pickedPictureIsUploadedAndItsUrlSaved() throws Exception {
        UserEditActivity edit = tapHeader(R.id.iv_avatar, UserEditActivity.class);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        edit.avatarView.performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertEquals(PictureSelectorSupporterActivity.class.getName(), pick.getComponent().getClassName());
        File picture = File.createTempFile("avatar", ".png");
        picture.deleteOnExit();
        // A few bytes starting with the PNG signature; the server's copy is later compared with
        // them byte for byte.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setRealPath(picture.getPath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        // The picker's result is fed back as if the user had chosen this file.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        // A non-null `user_img` in the local user shows that both the upload and the profile save
        // have finished.
        Host.waitFor(() -> UserInfoManager.getInstance().getUserInfo().getUser_img() != null);
        String url = user().get("user_img").getAsString();
        assertEquals(url, UserInfoManager.getInstance().getUserInfo().getUser_img());
        // The saved URL is a file URI, and the file it points to holds exactly the picked bytes.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(new File(URI.create(url)).toPath()));
        // Saving the avatar leaves the nickname untouched.
        assertEquals("visitor", user().get("user_nickname").getAsString());
    }

    @Test
    public void settingsFlipMusicAndEffectsOnTheServer() {
        SettingActivity settings = tapHeader(R.id.iv_set, SettingActivity.class);
        assertEquals("音乐：关", settings.musicView.getText().toString());
        settings.musicView.performClick();
        Host.waitFor(() -> "音乐：开".equals(settings.musicView.getText().toString()));
        settings.effectView.performClick();
        Host.waitFor(() -> "音效：开".equals(settings.effectView.getText().toString()));
        // `user_music` is changed on the server behind the app. After the next music tap it reads
        // "1" again, so the app's save wrote over this change with its own value.
        user().addProperty("user_music", "0");
        settings.musicView.performClick();
        Host.waitFor(() -> "音乐：关".equals(settings.musicView.getText().toString()));
        assertEquals("0", user().get("user_game_music").getAsString());
        assertEquals("1", user().get("user_music").getAsString());
        assertEquals("0", UserInfoManager.getInstance().getUserInfo().getUser_game_music());
    }

    @Test
    public void teenagerModeOpensFromSettingsAndLocks() {
        SettingActivity settings = tapHeader(R.id.iv_set, SettingActivity.class);
        settings.findViewById(R.id.tv_teenager_mode).performClick();
        TeenagerModeDialog d = (TeenagerModeDialog) ShadowDialog.getLatestDialog();
        assertEquals("青少年模式未开启", ((TextView) d.findViewById(R.id.tv_state)).getText().toString());
        ((EditText) d.findViewById(R.id.et_code)).setText("2468");
        d.findViewById(R.id.tv_submit).performClick();
        Host.waitFor(() -> "青少年模式已开启".equals(((TextView) d.findViewById(R.id.tv_state)).getText().toString()));
        // The chosen code is stored on the server user as `qsn_lock`.
        assertEquals("2468", user().get("qsn_lock").getAsString());
        // The field still holds the same code, so submitting again unlocks and closes the dialog.
        d.findViewById(R.id.tv_submit).performClick();
        Host.waitFor(() -> !d.isShowing());
    }

    @Test
    public void deletingTheAccountAsksFirstThenSignsInAsAVisitor() {
        user().addProperty("user_nickname", "小明");
        SettingActivity settings = tapHeader(R.id.iv_set, SettingActivity.class);
        settings.findViewById(R.id.tv_delete_user).performClick();
        // Cancelling the first confirm must send no delete request.
        ShadowDialog.getLatestDialog().cancel();
        Host.settle(server.received);
        assertNull(server.last("userIndex_deleteUser_info.do"));
        settings.findViewById(R.id.tv_delete_user).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("注销账号", ((TextView) confirm.findViewById(R.id.tv_dialog_title)).getText().toString());
        confirm.findViewById(R.id.tv_dialog_ok).performClick();
        Host.waitFor(settings::isFinishing);
        assertEquals("visitor", user().get("user_nickname").getAsString());
        assertNull(UserInfoManager.getInstance().getUserInfo());
        Intent restart = shadowOf(settings).getNextStartedActivity();
        // The restart intent clears the task, so MainActivity begins anew.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The old bean is kept so the reload can be detected by reference change.
        IndexBean before = AppUtil.getIndexBean();
        long logins = count("visitor_login.do");
        Robolectric.buildActivity(MainActivity.class, restart).setup();
        Host.waitFor(() -> AppUtil.getIndexBean() != before);
        // A relaunch with the restart intent performs exactly one new visitor login, and that
        // login leaves a non-empty token.
        assertEquals(1, count("visitor_login.do") - logins);
        assertNotEquals("", UserInfoManager.getInstance().getUserInfo().getToken());
    }
}
