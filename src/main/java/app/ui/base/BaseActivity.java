/*
 * Base for activities. onCreate restores a saved header token, adds the activity to the shared
 * ActivityStack and sets the subclass layout. It then calls initView, initData and initListener in
 * that order, and only after that registers with EventBus. HTTP events then arrive in onGetMessage
 * on the main thread: a 401 shows a re-login dialog, and status 9999 copies the refreshed token
 * fields from ApiUtil into the stored UserInfo. Permission results go to the callback kept in
 * PermissionHelper and to AppGlobals.apkDownloader. The loading dialog, handler and re-login
 * dialog are created lazily and dropped again when dismissed.
 */
package app.ui.base;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.dialog.base.ConfirmListener;
import app.ui.UserInfoManager;
import app.ui.dialog.LoadingDialog;
import app.ui.util.ActivityStack;
import app.ui.config.AppGlobals;
import app.ui.util.PermissionHelper;
import app.ui.system.bar.status.StatusBarHelper;
import app.dialog.ConfirmDialog;
import app.common.util.ToastUtil;

import com.example.bean.UserInfo;
import com.example.event.HttpEvent;
import com.example.http.retrofit.ApiUtil;
import com.gz.common.R;

import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Bundle key that onSaveInstanceState writes the header token under and onCreate reads it back
     * from.
     */
    public static final String KEY_DATA = "data_key";
    /**
     * Created on the first showLoading and set back to null by dissmissLoading, so each show after
     * a dismiss builds a new dialog.
     */
    public LoadingDialog loadingDialog;
    /**
     * Static, so the listener set through setOnReLoginListener on any instance is the one every
     * instance calls when its re-login dialog is confirmed.
     */
    public static ReLoginListener reLoginListener;
    @SuppressLint("StaticFieldLeak")
    public ConfirmDialog mReLogindialog = null;
    public static GoToLobbyListener goToLobbyListener;
    /**
     * Stays null until getHandler first creates it on the main looper, so read it through
     * getHandler rather than directly.
     */
    public Handler handler;//全局handler
    /**
     * Read in onCreate only after initView, initData and initListener have run, so a subclass must
     * set it by the end of initListener for it to affect the status bar.
     */
    public boolean mIsDarkMode = false;//设置是否为黑暗风格。黑暗风格会将状态栏文字颜色为深色，以便显示

    /**
     * 添加fragment
     */
    public void addFragment(int containerViewId, BaseFragment fragment) {
        // The transaction only schedules the add, so the fragment is not attached yet when this
        // method returns.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(containerViewId, fragment);
        fragmentTransaction.commit();
    }

    /**
     * 设置布局id
     */
    public abstract int initLayoutId();

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 初始化view
     */
    public abstract void initView();

    /**
     * 初始化监听事件
     */
    public abstract void initListener();


    @Subscribe
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The token is restored only when a saved, non-empty one exists; on a fresh start ApiUtil
        // keeps whatever token it already holds.
        if (savedInstanceState != null) {
            String token = savedInstanceState.getString(KEY_DATA);
            if (token != null && !token.isEmpty()) {
                ApiUtil.setHeaderToken(token);
            }
        }
        //保持activity管理,添加activity在oncreate
        if (ActivityStack.stack == null) {
            // The first activity to reach onCreate creates the shared stack, and each activity
            // then appends itself to it.
            ActivityStack.stack = new Stack<>();
        }
        ActivityStack.stack.add(this);

        // A layout id of zero or less skips setContentView, and initView then works on whatever
        // content the subclass set itself.
        if (initLayoutId() > 0) setContentView(initLayoutId());
        // 默认在oncreate里所有接口都初始化
        initView();
        // initData runs after initView so it can fill the views found there. All three calls
        // finish before the EventBus registration below, so events posted during them do not reach
        // this activity.
        initData();
        initListener();

        // EventBus requires at least one @Subscribe method on a registered object; onGetMessage
        // fills that role.
        EventBus.getDefault().register(this);
        // Light status-bar mode is requested for every activity; the block below also sets the
        // light-status-bar flag directly, but only when mIsDarkMode is true and the API level is
        // 23 or higher.
        StatusBarHelper.setStatusBarLightMode(this, true);

        //android6 以上状态栏字体颜色设置为深色
        if (mIsDarkMode && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            Window window = getWindow();
            if (null != window) {
                //  6.0+ 版本
                View decor = window.getDecorView();
                if (null != decor) {
                    // OR-ing the flag in keeps the other system UI flags already set on the decor
                    // view.
                    decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        }
        // Records the most recently created activity; onResume does not update it.
        AppGlobals.currentActivity = this;
    }

    //切换动画
    @Subscribe
    @Override
    public void onDestroy() {
        super.onDestroy();
        overridePendingTransition(R.anim.ttl_in_from_left, R.anim.ttl_out_from_right);
        // Pairs with the register call in onCreate so the bus stops holding and delivering to the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 显示提示
     */
    public void showToast(String msg) {
        // Posting to the UI thread lets this be called from worker or network callback threads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(BaseActivity.this, msg);
            }
        });
    }

    public void showLoading() {
        // No dialog is shown for an activity that is already finishing.
        if (!isFinishing()) {
            if (loadingDialog == null) loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
        }
    }

    public void dissmissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the field makes the next showLoading build a fresh dialog.
            loadingDialog = null;
        }
    }

    /**
     * 刷新弹窗任务接口
     */
    public void refreshPopTask() {
    }

    /**
     * Runs on the main thread, so the dialog can be built here directly; statuses other than 401
     * and 9999 take no action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(HttpEvent event) {
        if (event.getStatus() == 401) {
            boolean isDialogShow = AppGlobals.isReLoginShowing;
            // The global flag is raised on every 401 and lowered only when a dialog's confirm
            // button is pressed.
            AppGlobals.isReLoginShowing = true;
            // Guarded by the instance field, so repeated 401s on the same activity reuse the
            // dialog already shown instead of stacking new ones.
            if (mReLogindialog == null) {
                mReLogindialog = new ConfirmDialog(this, "提示", "登录超时，请重新登录", "去登录", true);
                mReLogindialog.show();
                // The listener is attached after show; on confirm it clears the global flag, then
                // forwards to the static reLoginListener if one was set.
                mReLogindialog.confirmListener = new ConfirmListener() {
                    @Override
                    public void onSubmit() {
                        AppGlobals.isReLoginShowing = false;
                        if (reLoginListener != null) {
                            reLoginListener.onSubmit();
                        }

                    }
                };
            }
        } else if (event.getStatus() == 9999) {//刷新时间
            // Token, refresh time and expiry time are taken from the current ApiUtil headers,
            // written into the stored UserInfo and persisted together.
            UserInfo info = UserInfoManager.getInstance().getUserInfo();
            info.setRefreshTime(ApiUtil.getHeaderTokenRefreshtime());
            info.setExpireTime(ApiUtil.getHeaderTokenExpiretime());
            info.setToken(ApiUtil.getHeaderToken());
            UserInfoManager.getInstance().saveUserInfo(info);
        } else if (event.getStatus() == 9998) {

        }
    }

    public void setOnReLoginListener(ReLoginListener reLoginListener) {
        this.reLoginListener = reLoginListener;
    }

    public void setOnGoToLobbyListener(GoToLobbyListener goToLobbyListener) {
        this.goToLobbyListener = goToLobbyListener;
    }

    /**
     * Matched or not, every result is still passed to super and then to the APK downloader, if one
     * is set.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 获取权限请求成功回调
        if (PermissionHelper.requestCode != -1 && requestCode == PermissionHelper.requestCode) {
            if (PermissionHelper.callback != null) {
                // An empty grantResults array (the request was cancelled) counts as denied.
                boolean isAllGranted = grantResults.length > 0;
                // Stops at the first result that is not granted; for example {GRANTED, DENIED}
                // sets isAllGranted to false at index 1, and the denied callback runs.
                for (int grantResult : grantResults) {//每个权限都判断都是通过
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        isAllGranted = false;
                        break;
                    }
                }
                if (isAllGranted) {
                    PermissionHelper.callback.onPermissionGranted();
                } else {
                    PermissionHelper.callback.onPermissionDenied();
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //处理apk下载权限
        if (AppGlobals.apkDownloader != null) {
            AppGlobals.apkDownloader.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 恢复时关闭重新登录弹窗
     */
    @Override
    public void onResume() {
        // Every resume dismisses the re-login dialog and clears the field, so a later 401 can
        // build a new one; AppGlobals.isReLoginShowing keeps its value.
        super.onResume();
        if (mReLogindialog != null) {
            mReLogindialog.dismiss();
            mReLogindialog = null;
        }
    }

    /**
     * Final, so every subclass shares one lazily created handler per activity; tasks posted
     * through it run on the UI thread.
     */
    public final Handler getHandler() {
        if (handler == null) {
            handler = new Handler(getMainLooper());
        }
        return handler;
    }

    /**
     * activty被系统销毁时，保持一些数据
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads this token back when the activity is recreated; a null token is stored as
        // null and skipped on restore.
        outState.putString(KEY_DATA, ApiUtil.getHeaderToken());
    }

    /**
     * Callback run when the re-login dialog's confirm button is pressed.
     */
    public interface ReLoginListener {
        void onSubmit();
    }

    /**
     * Has no methods; an instance is only kept in the static goToLobbyListener.
     */
    public interface GoToLobbyListener {
    }

}
