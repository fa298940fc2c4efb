/*
 * Click handler that collapses or expands a BakeriaFragment's game overlay. One flag decides
 * whether the tip, operate panel, chat list, comment icon and right operate panel show, and the
 * hide arrow turns 180 degrees while collapsed.
 */
package app.dralelor.ui;

import android.view.View;

import com.huwang.live.qisheng.R;

/**
 * pendingRefresh serves as the collapse state and flips on each click. binding must be a
 * BakeriaMachineFragment.
 */
public class BakeriaTipToggleListener implements View.OnClickListener {
    public final BakeriaFragment host;

    public BakeriaTipToggleListener(BakeriaFragment host) {
        this.host = host;
    }
    @Override
    public void onClick(View v) {
        host.pendingRefresh = !host.pendingRefresh;
        // The tip and operate panel use GONE so the layout closes their space, while the chat,
        // comment and right panel use INVISIBLE and keep theirs.
        host.binding.findView(R.id.push_coin_game_tip).setVisibility(host.pendingRefresh ? View.GONE : View.VISIBLE);
        host.binding.findView(R.id.operate_layout).setVisibility(host.pendingRefresh ? View.GONE : View.VISIBLE);
        host.binding.findView(R.id.push_coin_machine_chat_lv).setVisibility(host.pendingRefresh ? View.INVISIBLE : View.VISIBLE);
        host.binding.findView(R.id.push_coin_machine_comment_iv).setVisibility(host.pendingRefresh ? View.INVISIBLE : View.VISIBLE);
        host.binding.findView(R.id.push_coin_machine_hide).setRotation(host.pendingRefresh ? 180 : 0);
        host.binding.findView(R.id.operate_right_layout).setVisibility(host.pendingRefresh ? View.INVISIBLE : View.VISIBLE);
    }
}
