package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.huwang.live.qisheng.R;

import app.ui.dialog.base.ConfirmListener;

/**
 * A message with one button; the button closes the dialog and tells confirmListener.
 */
public class ConfirmDialog extends Dialog {
    public ConfirmListener confirmListener;

    public ConfirmDialog(Context context, String title, String msg, String button) {
        this(context, title, msg, button, true);
    }

    public ConfirmDialog(Context context, String title, String msg, String button, boolean cancelable) {
        super(context);
        setContentView(R.layout.dialog_rooms_confirm);
        setCancelable(cancelable);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
        ((TextView) findViewById(R.id.tv_dialog_msg)).setText(msg);
        TextView confirm = findViewById(R.id.btn_dialog_confirm);
        confirm.setText(button);
        confirm.setOnClickListener(v -> {
            dismiss();
            if (confirmListener != null) {
                confirmListener.onSubmit();
            }
        });
    }
}
