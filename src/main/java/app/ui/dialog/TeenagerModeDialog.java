/*
 * Shows the lock state and posts a code for the current user. Submitting reveals the ly1 area with
 * a submitting note, sends the user id and typed code through the ttl API, and leaves the answer
 * to TeenagerModeCallback, which is given this dialog. The state text depends only on lockCode, so
 * whatever changes that field must call refreshLock to redraw.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.gz.common.R;

import app.ui.UserInfoManager;
import app.ui.config.AppGlobals;

/**
 * Teenager mode: a code turns the lock on, the same code turns it off again (index_qsnlock.do, answered through
 * TeenagerModeCallback).
 */
public class TeenagerModeDialog extends BaseDialog {
    public Context context;
    public TextView tipsView;
    /**
     * Copied once when the dialog object is created; later changes to AppGlobals.teenagerLock are
     * not seen unless this field is assigned again.
     */
    public String lockCode = AppGlobals.teenagerLock;

    public TeenagerModeDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int initLayoutId() {
        return R.layout.ttl_dialog_teenager_mode;
    }

    @Override
    public void initView() {
        tipsView = findViewById(R.id.tv_tips);
        EditText codeEdit = findViewById(R.id.et_code);
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_submit).setOnClickListener(v -> {
            // Makes ly1 visible so the progress text in tipsView can be seen; nothing in this
            // class hides it again.
            findViewById(R.id.ly1).setVisibility(View.VISIBLE);
            tipsView.setText("提交中...");
            // The typed text goes into qsn_lock unchecked, an empty entry included.
            HttpBody body = HttpBody.getBody().add("user_id", UserInfoManager.getInstance().getUserId())
                    .add("qsn_lock", codeEdit.getText().toString());
            // enqueue sends the request in the background and reports later to
            // TeenagerModeCallback, which has this dialog and its public tipsView, lockCode and
            // refreshLock within reach.
            ApiUtil.getTtlApi().setTeenagerMode(body.toJson()).enqueue(new TeenagerModeCallback(this));
        });
        // Runs after the views are found, so the state text matches lockCode when the dialog
        // opens.
        refreshLock();
    }

    /** Shows whether the lock is on. */
    public void refreshLock() {
        ((TextView) findViewById(R.id.tv_state)).setText(lockCode == null || lockCode.isEmpty() ? "青少年模式未开启" : "青少年模式已开启");
    }
}
