/*
 * Not cancelable, so neither the back button nor an outside tap closes it; whoever shows it must
 * dismiss it.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.gz.common.R;

/** The "loading" box shown while a request runs. */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_loading);
        setCancelable(false);
    }
}
