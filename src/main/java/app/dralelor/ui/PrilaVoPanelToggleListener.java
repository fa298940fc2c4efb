/*
 * Flips the owner's isStarted flag on each click and sets the state of every affected view from
 * the new value.
 */
package app.dralelor.ui;

import android.view.View;

import com.huwang.live.qisheng.R;

/**
 * Collapses or expands the machine's control panel.
 */
public class PrilaVoPanelToggleListener implements View.OnClickListener {
    public final PushCoinsFragment owner;

    public PrilaVoPanelToggleListener(final PushCoinsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Example: when false becomes true, the tip and operate_layout become GONE, the chat list,
        // comment icon and right layout become INVISIBLE and keep their space, and the hide arrow
        // turns 180 degrees.
        owner.isStarted = !owner.isStarted;
        owner.binding.findView(R.id.push_coin_game_tip).setVisibility(owner.isStarted ? View.GONE : View.VISIBLE);
        owner.binding.findView(R.id.operate_layout).setVisibility(!owner.isStarted ? View.VISIBLE : View.GONE);
        owner.binding.findView(R.id.push_coin_machine_chat_lv).setVisibility(owner.isStarted ? View.INVISIBLE : View.VISIBLE);
        owner.binding.findView(R.id.push_coin_machine_comment_iv).setVisibility(owner.isStarted ? View.INVISIBLE : View.VISIBLE);
        owner.binding.findView(R.id.push_coin_machine_hide).setRotation(owner.isStarted ? 180 : 0);
        owner.binding.findView(R.id.operate_right_layout).setVisibility(owner.isStarted ? View.INVISIBLE : View.VISIBLE);
    }
}
