/*
 * Flips the owner's isLoading flag on each click and sets the state of every affected view from
 * the new value.
 */
package app.dralelor.ui;

import android.view.View;

import com.huwang.live.qisheng.R;

/**
 * Collapses or expands the machine's control panel.
 */
public class WaWaJiPanelToggleListener implements View.OnClickListener {
    public final WaWaJiFragment owner;

    public WaWaJiPanelToggleListener(final WaWaJiFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Example: when false becomes true, the tip and operate_layout become GONE, the chat list,
        // comment icon and right layout become INVISIBLE and keep their space, and the hide arrow
        // turns 180 degrees.
        owner.isLoading = !owner.isLoading;
        owner.binding.findView(R.id.push_coin_game_tip).setVisibility(owner.isLoading ? View.GONE : View.VISIBLE);
        owner.binding.findView(R.id.operate_layout).setVisibility(!owner.isLoading ? View.VISIBLE : View.GONE);
        owner.binding.findView(R.id.push_coin_machine_chat_lv).setVisibility(owner.isLoading ? View.INVISIBLE : View.VISIBLE);
        owner.binding.findView(R.id.push_coin_machine_comment_iv).setVisibility(owner.isLoading ? View.INVISIBLE : View.VISIBLE);
        owner.binding.findView(R.id.push_coin_machine_hide).setRotation(owner.isLoading ? 180 : 0);
        owner.binding.findView(R.id.operate_right_layout).setVisibility(owner.isLoading ? View.INVISIBLE : View.VISIBLE);
    }
}
