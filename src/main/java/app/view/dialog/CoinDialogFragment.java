/*
 * Uses the same layout as AutoActionDialog but with only the speed bar: arguments set the bar's
 * max and position, the checkbox state and the description. Confirm closes the dialog, then
 * reports the checkbox and bar position to listener.
 */
package app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.huwang.live.qisheng.R;

/**
 * Auto-push picker: auto on or off and the speed step (arguments type, progress, max, notchoose, otherdesc).
 */
public class CoinDialogFragment extends DialogFragment {
    public CoinDialogListener listener;

    public interface CoinDialogListener {
        void onCoinDialogChanged(boolean autoPush, int delay);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_rooms_auto, container, false);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        CheckBox auto = view.findViewById(R.id.cb_auto);
        SeekBar speed = view.findViewById(R.id.sb_speed);
        // Max goes first so the given progress is not clamped to the layout's max; the default max
        // of 2 gives positions 0 to 2.
        speed.setMax(args.getInt("max", 2));
        speed.setProgress(args.getInt("progress"));
        // notchoose 0 checks the box; a missing value (default 1) or any other value leaves it
        // unchecked.
        auto.setChecked(args.getInt("notchoose", 1) == 0);
        ((TextView) view.findViewById(R.id.tv_auto_desc)).setText(args.getString("otherdesc", ""));
        view.findViewById(R.id.btn_auto_confirm).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                // The bar position is passed as delay unchanged, e.g. progress 1 gives delay 1.
                listener.onCoinDialogChanged(auto.isChecked(), speed.getProgress());
            }
        });
        return view;
    }
}
