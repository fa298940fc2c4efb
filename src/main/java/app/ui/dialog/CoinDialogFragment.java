/*
 * A DialogFragment on the shared confirm layout whose message shows a countdown. Each of its two
 * buttons dismisses it and then calls the optional confirm or cancel listener. The owner drives
 * the count through updateCountdown, which may come before the view exists; seconds keeps the last
 * value, so onCreateView shows it.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.huwang.live.qisheng.R;

/**
 * The "continue?" prompt of the last 10 seconds of a round: confirm keeps playing, cancel leaves.
 */
public class CoinDialogFragment extends DialogFragment {
    public OnConfirmListener confirmListener;
    public OnCancelListener cancelListener;
    private TextView message;
    /**
     * The count shown when no update arrives before the view is created.
     */
    private long seconds = 10;

    public interface OnConfirmListener {
        void onConfirm();
    }

    public interface OnCancelListener {
        void onCancel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_rooms_confirm, container, false);
        ((TextView) view.findViewById(R.id.tv_dialog_title)).setText("提示");
        message = view.findViewById(R.id.tv_dialog_msg);
        // Example: after updateCountdown(7), the message ends in "7s".
        updateCountdown(seconds);
        ((TextView) view.findViewById(R.id.btn_dialog_confirm)).setText("继续游戏");
        // The cancel button is made visible here because this prompt offers two choices.
        view.findViewById(R.id.btn_dialog_cancel).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.btn_dialog_cancel)).setText("下机");
        view.findViewById(R.id.btn_dialog_confirm).setOnClickListener(v -> {
            dismiss();
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        });
        view.findViewById(R.id.btn_dialog_cancel).setOnClickListener(v -> {
            dismiss();
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        });
        return view;
    }

    public void updateCountdown(long seconds) {
        this.seconds = seconds;
        // Before onCreateView, message is null, so only the number is kept.
        if (message != null) {
            message.setText("是否继续游戏？" + seconds + "s");
        }
    }

    public void showDialog(FragmentManager fm, String tag) {
        show(fm, tag);
    }

    /** Dismisses the prompt while it is in a fragment manager; once its host is destroyed it is gone already. */
    public void dismissDialog(boolean allowStateLoss, boolean fromOnDismiss) {
        // isAdded is false before show and after removal, so a repeated call, or a call after the
        // host is gone, does nothing.
        if (!isAdded()) {
            return;
        }
        if (allowStateLoss) {
            // Needed once the host's state is saved, when a plain dismiss would throw
            // IllegalStateException.
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }
}
