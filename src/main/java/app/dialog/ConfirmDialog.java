/*
 * Builds the whole dialog in its constructor, so it can be shown right after creation.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.gz.common.R;

import app.ui.dialog.base.ConfirmListener;

/** A title, a message and one button; the button closes the dialog and calls confirmListener. */
public class ConfirmDialog extends Dialog {
    public ConfirmListener confirmListener;

    public ConfirmDialog(Context context, String title, String msg, String button) {
        this(context, title, msg, button, true);
    }

    public ConfirmDialog(Context context, String title, String msg, String button, boolean cancelable) {
        super(context);
        setContentView(R.layout.dialog_confirm);
        // When false, back and outside taps do nothing and the button is the only way to close;
        // the four-argument form passes true.
        setCancelable(cancelable);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
        ((TextView) findViewById(R.id.tv_dialog_msg)).setText(msg);
        TextView ok = findViewById(R.id.tv_dialog_ok);
        ok.setText(button);
        ok.setOnClickListener(v -> {
            // Dismisses first; confirmListener is read at click time, so subclasses and callers
            // may set it after construction.
            dismiss();
            if (confirmListener != null) confirmListener.onSubmit();
        });
    }
}
