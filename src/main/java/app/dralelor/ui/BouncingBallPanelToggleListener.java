/*
 * Flips the owner's panelCollapsed flag on each click and sets the state of every affected view
 * from the new value.
 */
package app.dralelor.ui;

import android.view.View;

import com.huwang.live.qisheng.R;

/**
 * Collapses or expands the machine's control panel.
 */
public class BouncingBallPanelToggleListener implements View.OnClickListener {
    public final BouncingBallFragment owner;

    public BouncingBallPanelToggleListener(final BouncingBallFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Example: when false becomes true, the tip and operate_layout become GONE and free their
        // space, while the chat list, comment icon and right layout become INVISIBLE and keep
        // theirs. The hide arrow turns 180 degrees.
        owner.panelCollapsed = !owner.panelCollapsed;
        owner.binding.findView(R.id.push_coin_game_tip).setVisibility(owner.panelCollapsed ? View.GONE : View.VISIBLE);
        owner.binding.findView(R.id.operate_layout).setVisibility(!owner.panelCollapsed ? View.VISIBLE : View.GONE);
        owner.binding.findView(R.id.push_coin_machine_chat_lv).setVisibility(owner.panelCollapsed ? View.INVISIBLE : View.VISIBLE);
        owner.binding.findView(R.id.push_coin_machine_comment_iv).setVisibility(owner.panelCollapsed ? View.INVISIBLE : View.VISIBLE);
        owner.binding.findView(R.id.push_coin_machine_hide).setRotation(owner.panelCollapsed ? 180 : 0);
        owner.binding.findView(R.id.operate_right_layout).setVisibility(owner.panelCollapsed ? View.INVISIBLE : View.VISIBLE);
    }
}
