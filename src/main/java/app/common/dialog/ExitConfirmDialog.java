/*
 * Confirms leaving the machine on the shared room confirm layout. Each button dismisses first and
 * then calls the matching listener method if a listener is set; back or outside taps close it
 * without calling either.
 */
package app.common.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.huwang.live.qisheng.R;

/**
 * Asks before leaving the machine; the text comes from the "text" argument.
 */
public class ExitConfirmDialog extends DialogFragment {
    public Listener listener;

    public interface Listener {
        void onConfirm();

        void cancel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_rooms_confirm, container, false);
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.tv_dialog_title)).setText("提示");
        ((TextView) view.findViewById(R.id.tv_dialog_msg)).setText(args != null && args.getString("text") != null
                ? args.getString("text") : "确定要下机吗？");
        view.findViewById(R.id.btn_dialog_cancel).setVisibility(View.VISIBLE);
        view.findViewById(R.id.btn_dialog_cancel).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.cancel();
            }
        });
        view.findViewById(R.id.btn_dialog_confirm).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
        return view;
    }

    /**
     * show commits a fragment transaction, so it throws if the manager has already saved its
     * state.
     */
    public void showDialog(FragmentManager fm, String tag) {
        show(fm, tag);
    }
}
