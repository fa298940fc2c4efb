/*
 * Flips owner.paused on each tap and syncs five views in owner.binding with it, so the flag and
 * the visible overlays always move together. Two taps restore the original layout exactly, since
 * each view's state depends only on the flag.
 */
package app.dralelor.ui;

import android.view.View;

import com.huwang.live.qisheng.R;

/**
 * Toggles owner.paused and shows or hides the game overlays to match.
 */
public class DieDieLePanelToggleListener implements View.OnClickListener {
    public final DieDieLeFragment owner;

    public DieDieLePanelToggleListener(DieDieLeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // The flag flips first, so every view below reads the new state. While paused, the tip and
        // operate layout are GONE, the chat list and comment icon are INVISIBLE, and the hide
        // button turns 180 degrees.
        owner.paused = !owner.paused;
        // Views are looked up through binding on every tap; none is cached by this listener.
        owner.binding
                .findView(R.id.push_coin_game_tip)
                .setVisibility(owner.paused ? View.GONE : View.VISIBLE);
        owner.binding
                .findView(R.id.operate_layout)
                .setVisibility(!owner.paused ? View.VISIBLE : View.GONE);
        owner.binding
                .findView(R.id.push_coin_machine_chat_lv)
                .setVisibility(owner.paused ? View.INVISIBLE : View.VISIBLE);
        owner.binding
                .findView(R.id.push_coin_machine_comment_iv)
                .setVisibility(owner.paused ? View.INVISIBLE : View.VISIBLE);
        // The hide button is rotated rather than given another image; 180 turns it around while
        // paused and 0 resets it.
        owner.binding
                .findView(R.id.push_coin_machine_hide)
                .setRotation(owner.paused ? 180 : 0);
    }
}
