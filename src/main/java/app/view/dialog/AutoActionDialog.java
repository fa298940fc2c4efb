/*
 * Reads its settings from the arguments Bundle, shows an auto checkbox with two seek bars, and on
 * confirm closes and reports the checkbox and both bar positions to powerListener. Missing
 * arguments fall back to defaults, so it can be shown with none.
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
import androidx.fragment.app.FragmentManager;

import com.huwang.live.qisheng.R;

/**
 * Auto mode of the firing rooms: on or off, the speed step and the duration step (arguments type, progress, max, title, desc).
 */
public class AutoActionDialog extends DialogFragment {
    public PowerListener powerListener;

    public interface PowerListener {
        void onPowerChanged(boolean auto, int speed, int time);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_rooms_auto, container, false);
        // With no arguments, an empty Bundle yields the defaults: the layout's title text, max 2,
        // progress 0 and an empty description.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        CheckBox auto = view.findViewById(R.id.cb_auto);
        SeekBar speed = view.findViewById(R.id.sb_speed);
        SeekBar time = view.findViewById(R.id.sb_time);
        // The time bar is forced visible here; its max and progress stay as the layout sets them.
        time.setVisibility(View.VISIBLE);
        auto.setText(args.getString("title", auto.getText().toString()));
        // Max is set before progress because SeekBar clamps progress to the current max; a max of
        // 2 allows steps 0, 1 and 2.
        speed.setMax(args.getInt("max", 2));
        speed.setProgress(args.getInt("progress"));
        ((TextView) view.findViewById(R.id.tv_auto_desc)).setText(args.getString("desc", ""));
        // The checkbox is not set from the arguments, so it starts as the layout leaves it.
        view.findViewById(R.id.btn_auto_confirm).setOnClickListener(v -> {
            // Dismissing first is fine because the views keep their values for the listener to
            // read; with no powerListener, confirm only closes the dialog.
            dismiss();
            if (powerListener != null) {
                powerListener.onPowerChanged(auto.isChecked(), speed.getProgress(), time.getProgress());
            }
        });
        return view;
    }

    public void showDialog(FragmentManager fm, String tag) {
        show(fm, tag);
    }
}
