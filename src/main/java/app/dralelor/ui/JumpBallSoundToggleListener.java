/*
 * Toggles mute on the owning JumpBallFragment. It reads the public muted field on each click, so
 * it stays in step with changes made elsewhere.
 */
package app.dralelor.ui;

import android.view.View;

public class JumpBallSoundToggleListener implements View.OnClickListener {
    public final JumpBallFragment owner;

    public JumpBallSoundToggleListener(JumpBallFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Each click flips the current muted value through setMuted.
        owner.setMuted(!owner.muted);
    }
}
