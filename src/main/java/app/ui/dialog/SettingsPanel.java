/*
 * The constructor reads the three settings from private preferences, hands the music and effect
 * rows to toggle listeners and the two position rows to SelectFirstClickListener and
 * SelectSecondClickListener, then draws the current state. The toggle listeners change the public
 * fields directly and redraw through updateMusicText or updateEffectText, so nothing reaches disk
 * until the save button runs. Closing without saving leaves the stored values as they were, though
 * the fields keep the changes while this panel lives.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.huwang.live.qisheng.R;

/**
 * Room settings: music (musicOn), sound effects (effectOn) and the button position (1 = tap the screen, 2 = coin
 * button). Saving stores them in the "CoinTTL" preferences and tells listener.
 */
public class SettingsPanel extends Dialog {
    /**
     * Optional; when null, saving only writes the preferences and closes the panel.
     */
    public SettingsListener listener;
    public boolean musicOn;
    public boolean effectOn;
    /**
     * Holds 1 or 2 after select runs; select writes index + 1 here, so it stays in step with the
     * highlighted row.
     */
    public int position;
    private final SharedPreferences prefs;

    public interface SettingsListener {
        void onSettingsChanged(boolean music, boolean effect, int position);
    }

    public SettingsPanel(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_rooms_settings);
        // Mode 0 is Context.MODE_PRIVATE, so only this app reads the file.
        prefs = activity.getSharedPreferences("CoinTTL", 0);
        musicOn = prefs.getBoolean("tbj_music_choose", true);
        effectOn = prefs.getBoolean("tbj_effect_choose", true);
        // With nothing stored, music and effects start on and position starts at 2, so the
        // coin-button row is highlighted.
        position = prefs.getInt("tbj_pos_choose", 2);
        findViewById(R.id.tv_settings_music).setOnClickListener(new ToggleMusicListener(this));
        findViewById(R.id.tv_settings_effect).setOnClickListener(new ToggleEffectListener(this));
        findViewById(R.id.tv_settings_pos_screen).setOnClickListener(new SelectFirstClickListener(this));
        findViewById(R.id.tv_settings_pos_button).setOnClickListener(new SelectSecondClickListener(this));
        // Writes all three values in one edit; apply() updates the in-memory preferences at once
        // and writes to disk in the background, so the listener below already reads the new
        // values.
        findViewById(R.id.btn_settings_save).setOnClickListener(v -> {
            prefs.edit().putBoolean("tbj_music_choose", musicOn).putBoolean("tbj_effect_choose", effectOn)
                    .putInt("tbj_pos_choose", position).apply();
            // The panel closes before the listener runs, and the listener gets exactly the three
            // values just written.
            dismiss();
            if (listener != null) {
                listener.onSettingsChanged(musicOn, effectOn, position);
            }
        });
        updateMusicText();
        updateEffectText();
        // Turns the stored 1-based position into the 0-based index select expects: a stored 2
        // gives select(1), which sets position back to 2 and highlights the button row.
        select(position - 1);
    }

    public void updateMusicText() {
        ((TextView) findViewById(R.id.tv_settings_music)).setText(musicOn ? "音乐：开" : "音乐：关");
    }

    public void updateEffectText() {
        ((TextView) findViewById(R.id.tv_settings_effect)).setText(effectOn ? "音效：开" : "音效：关");
    }

    /**
     * Index 0 highlights only the screen row and index 1 only the button row; any other index
     * highlights neither yet still stores index + 1, e.g. 5 stores 6.
     */
    public void select(int index) {
        position = index + 1;
        findViewById(R.id.tv_settings_pos_screen).setSelected(index == 0);
        findViewById(R.id.tv_settings_pos_button).setSelected(index == 1);
    }
}
