/*
 * Click handler that hides or shows a GameFragment's game overlay: the tip, operate panel, chat
 * list, comment icon and right operate panel, with the hide arrow turned 180 degrees while
 * collapsed.
 */
package app.dralelor.ui;

import android.view.View;

import com.huwang.live.qisheng.R;

/**
 * isLoading serves here as the collapse state, and each click flips it.
 */
public class CircusTipToggleListener implements View.OnClickListener {
    public final GameFragment host;

    public CircusTipToggleListener(GameFragment host) {
        this.host = host;
    }
    @Override
    public void onClick(View v) {
        host.isLoading = !host.isLoading;
        // GONE frees the space of the tip and operate panel; INVISIBLE keeps the place of the
        // chat, comment and right panel.
        host.binding.findView(R.id.push_coin_game_tip).setVisibility(host.isLoading ? View.GONE : View.VISIBLE);
        host.binding.findView(R.id.operate_layout).setVisibility(host.isLoading ? View.GONE : View.VISIBLE);
        host.binding.findView(R.id.push_coin_machine_chat_lv).setVisibility(host.isLoading ? View.INVISIBLE : View.VISIBLE);
        host.binding.findView(R.id.push_coin_machine_comment_iv).setVisibility(host.isLoading ? View.INVISIBLE : View.VISIBLE);
        host.binding.findView(R.id.push_coin_machine_hide).setRotation(host.isLoading ? 180 : 0);
        host.binding.findView(R.id.operate_right_layout).setVisibility(host.isLoading ? View.INVISIBLE : View.VISIBLE);
    }
}
