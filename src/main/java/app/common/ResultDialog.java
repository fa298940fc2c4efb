/*
 * Builds a two-button prompt on the shared room confirm layout, with the message taken from the
 * arguments. It reports the player's choice once, through callback, a plain field that the caller
 * sets.
 */
package app.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.huwang.live.qisheng.R;

/**
 * Game-over / ticketing result (argument "text"); the answer goes to callback.
 */
public class ResultDialog extends DialogFragment {
    public OnResultListener callback;

    public interface OnResultListener {
        void onResult(boolean confirm);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_rooms_confirm, container, false);
        ((TextView) view.findViewById(R.id.tv_dialog_title)).setText("提示");
        ((TextView) view.findViewById(R.id.tv_dialog_msg)).setText(getArguments() == null ? "" : getArguments().getString("text", ""));
        view.findViewById(R.id.btn_dialog_cancel).setVisibility(View.VISIBLE);
        view.findViewById(R.id.btn_dialog_confirm).setOnClickListener(v -> answer(true));
        view.findViewById(R.id.btn_dialog_cancel).setOnClickListener(v -> answer(false));
        return view;
    }

    /**
     * Dismisses before calling back; with no callback the answer is dropped, and only the
     * dismissal happens.
     */
    private void answer(boolean confirm) {
        dismiss();
        if (callback != null) {
            callback.onResult(confirm);
        }
    }

    /**
     * When true, back or outside taps close the dialog without calling answer, so callback hears
     * nothing.
     */
    public void setDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);
    }

    public void showDialog(FragmentManager fm, String tag) {
        show(fm, tag);
    }
}
