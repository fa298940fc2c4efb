/*
 * Click handler that collapses or expands a MachineHostFragment's game overlay: the tip, operate
 * panel, chat list and comment icon, with the hide arrow turned 180 degrees while collapsed.
 */
package app.dralelor.ui;

import android.view.View;

import com.huwang.live.qisheng.R;

/**
 * startPending serves as the collapse state and flips on each click. binding must be a
 * SkyTowerFragment.
 */
public class SkyPowerTipToggleListener implements View.OnClickListener {
    public final MachineHostFragment host;

    public SkyPowerTipToggleListener(MachineHostFragment host) {
        this.host = host;
    }
    @Override
    public void onClick(View v) {
        host.startPending = !host.startPending;
        // The tip and operate panel go GONE and free their space, while the chat and comment go
        // INVISIBLE and keep theirs; unlike the Bakeria and Circus toggles, operate_right_layout
        // is left as it is.
        host.binding.findView(R.id.push_coin_game_tip).setVisibility(host.startPending ? View.GONE : View.VISIBLE);
        host.binding.findView(R.id.operate_layout).setVisibility(host.startPending ? View.GONE : View.VISIBLE);
        host.binding.findView(R.id.push_coin_machine_chat_lv).setVisibility(host.startPending ? View.INVISIBLE : View.VISIBLE);
        host.binding.findView(R.id.push_coin_machine_comment_iv).setVisibility(host.startPending ? View.INVISIBLE : View.VISIBLE);
        host.binding.findView(R.id.push_coin_machine_hide).setRotation(host.startPending ? 180 : 0);
    }
}
