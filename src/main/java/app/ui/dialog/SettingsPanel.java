package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.huwang.live.qisheng.R;

/**
 * Room settings: music (hFlag), sound effects (iFlag) and the button position (1 = tap the screen, 2 = coin
 * button). Saving stores them in the "CoinTTL" preferences and tells listener.
 */
public class SettingsPanel extends Dialog {
    public SettingsListener listener;
    public boolean hFlag;
    public boolean iFlag;
    public int position;
    private final SharedPreferences prefs;

    public interface SettingsListener {
        void onSettingsChanged(boolean music, boolean effect, int position);
    }

    public SettingsPanel(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_rooms_settings);
        prefs = activity.getSharedPreferences("CoinTTL", 0);
        hFlag = prefs.getBoolean("tbj_music_choose", true);
        iFlag = prefs.getBoolean("tbj_effect_choose", true);
        position = prefs.getInt("tbj_pos_choose", 2);
        findViewById(R.id.tv_settings_music).setOnClickListener(new ToggleHFlagListener(this));
        findViewById(R.id.tv_settings_effect).setOnClickListener(new ToggleIFlagListener(this));
        findViewById(R.id.tv_settings_pos_screen).setOnClickListener(new SelectFirstClickListener(this));
        findViewById(R.id.tv_settings_pos_button).setOnClickListener(new SelectSecondClickListener(this));
        findViewById(R.id.btn_settings_save).setOnClickListener(v -> {
            prefs.edit().putBoolean("tbj_music_choose", hFlag).putBoolean("tbj_effect_choose", iFlag)
                    .putInt("tbj_pos_choose", position).apply();
            dismiss();
            if (listener != null) {
                listener.onSettingsChanged(hFlag, iFlag, position);
            }
        });
        updateFlagH();
        updateFlagI();
        select(position - 1);
    }

    public void updateFlagH() {
        ((TextView) findViewById(R.id.tv_settings_music)).setText(hFlag ? "音乐：开" : "音乐：关");
    }

    public void updateFlagI() {
        ((TextView) findViewById(R.id.tv_settings_effect)).setText(iFlag ? "音效：开" : "音效：关");
    }

    public void select(int index) {
        position = index + 1;
        findViewById(R.id.tv_settings_pos_screen).setSelected(index == 0);
        findViewById(R.id.tv_settings_pos_button).setSelected(index == 1);
    }
}
