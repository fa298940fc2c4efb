/*
 * Shows the miss result on the shared room confirm layout, relabels both buttons, makes the cancel
 * button visible and reports one answer through callback. Back or outside taps dismiss without an
 * answer, since only the buttons call answer.
 */
package app.doll.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.huwang.live.qisheng.R;

import app.listener.DollResultCallback;

/**
 * A miss at the end of a claw round: "再来一局" answers true (play again), "下机" answers false.
 */
public class AddFailDialog extends DialogFragment {
    public DollResultCallback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_rooms_confirm, container, false);
        ((TextView) view.findViewById(R.id.tv_dialog_title)).setText("提示");
        ((TextView) view.findViewById(R.id.tv_dialog_msg)).setText("很遗憾，没有抓中");
        ((TextView) view.findViewById(R.id.btn_dialog_confirm)).setText("再来一局");
        ((TextView) view.findViewById(R.id.btn_dialog_cancel)).setText("下机");
        view.findViewById(R.id.btn_dialog_cancel).setVisibility(View.VISIBLE);
        view.findViewById(R.id.btn_dialog_confirm).setOnClickListener(v -> answer(true));
        view.findViewById(R.id.btn_dialog_cancel).setOnClickListener(v -> answer(false));
        return view;
    }

    /**
     * Dismisses before calling back; with callback null the choice is dropped, and only the
     * dismissal happens.
     */
    private void answer(boolean again) {
        dismiss();
        if (callback != null) {
            callback.onResult(again);
        }
    }

    /**
     * show commits a transaction, so calling it after the manager has saved its state throws.
     */
    public void showDialog(FragmentManager fm, String tag) {
        show(fm, tag);
    }
}
