package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * Dialog with its own layout: initLayoutId() gives it, initView() wires it.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public abstract int initLayoutId();

    public abstract void initView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initLayoutId());
        initView();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
