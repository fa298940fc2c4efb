/*
 * Shows the given text with OK and cancel buttons. Either button dismisses the dialog and then
 * reports true for OK or false for cancel to the listener, if one is set. With no listener, both
 * buttons only close it.
 */
package com.gz.goldcoin.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.gz.goldcoin.R;

/** "提示" with the server's text, an OK and a cancel button; the listener hears which one was pressed. */
public class CommonToastWithTitleDialog extends Dialog {
    private onOkclickListener listener;

    public CommonToastWithTitleDialog(Context context, String info) {
        super(context);
        setContentView(R.layout.ttl_dialog_common_toast_with_title);
        ((TextView) findViewById(R.id.tv_content)).setText(info);
        findViewById(R.id.tv_ok).setOnClickListener(v -> close(true));
        findViewById(R.id.tv_cancel).setOnClickListener(v -> close(false));
    }

    /** Leaves only the OK button. */
    public void setNoCancel() {
        findViewById(R.id.tv_cancel).setVisibility(View.GONE);
    }

    public void setOnOkclickListener(onOkclickListener listener) {
        this.listener = listener;
    }

    /**
     * The dialog is dismissed before the listener runs, so the callback runs after this dialog has
     * closed.
     */
    private void close(boolean isok) {
        dismiss();
        if (listener != null) listener.onClick(isok);
    }

    public interface onOkclickListener {
        void onClick(boolean isok);
    }
}
