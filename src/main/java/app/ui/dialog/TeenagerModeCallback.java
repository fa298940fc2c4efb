/*
 * Handles the server's reply when TeenagerModeDialog sets or clears the teenager lock. Both
 * outcomes hide the ly1 view. On success the returned qsn_lock decides whether the mode was turned
 * off or on, and AppGlobals.teenagerLock and the dialog are updated to match.
 */
package app.ui.dialog;

import android.text.TextUtils;
import android.view.View;

import com.example.bean.TeenagerModeBean;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.common.R;

import app.ui.config.AppGlobals;

import app.common.util.ToastUtil;

public class TeenagerModeCallback extends MyRetrofitCallback {

    public final TeenagerModeDialog dialog;

    public TeenagerModeCallback(final TeenagerModeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFailure(final String msg, final String code) {
        this.dialog.findViewById(R.id.ly1).setVisibility(View.GONE);
        this.dialog.tipsView.setText("");
        // Clears the tips and redraws the lock display before the error toast.
        this.dialog.refreshLock();
        ToastUtil.show(this.dialog.context, msg);
    }

    @Override
    public void onSuccess(final Object obj, final String msg) {
        // With the raw callback type, obj arrives as Object; the cast requires the reply to have
        // been parsed as TeenagerModeBean.
        TeenagerModeBean bean = (TeenagerModeBean) obj;
        this.dialog.findViewById(R.id.ly1).setVisibility(View.GONE);
        // A null bean or a null lock does nothing beyond hiding ly1: no toast and no state change.
        if (bean != null && bean.getQsn_lock() != null) {
            // An empty lock means the mode is off: the global is cleared and the dialog closes.
            if (TextUtils.isEmpty(bean.getQsn_lock())) {
                AppGlobals.teenagerLock = "";
                ToastUtil.show(this.dialog.getContext(), "青少年模式解除成功");
                this.dialog.dismiss();
            } else {
                this.dialog.lockCode = bean.getQsn_lock();
                // INVISIBLE rather than GONE hides the close button but keeps its space in the
                // layout.
                this.dialog.findViewById(R.id.iv_close).setVisibility(View.INVISIBLE);
                AppGlobals.teenagerLock = bean.getQsn_lock();
                this.dialog.tipsView.setText("");
                this.dialog.refreshLock();
                ToastUtil.show(this.dialog.getContext(), "青少年模式开启成功");
            }
        }
    }
}
