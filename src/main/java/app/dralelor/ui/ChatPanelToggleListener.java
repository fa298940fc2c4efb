/*
 * Each click flips owner.ready and applies the new value to the owner's views: when true, the tip
 * and operate area become GONE, the chat list and comment icon INVISIBLE, and the hide icon turns
 * 180 degrees; the next click restores them all.
 */
package app.dralelor.ui;

import android.view.View;

import com.huwang.live.qisheng.R;

/**
 * 切换提示、操作区和聊天视图的显示
 */
public class ChatPanelToggleListener implements View.OnClickListener {

    /**
     * The room whose binding (its MachineGameFragment) holds the views toggled below.
     */
    public final GoldLegendFragment owner;

    public ChatPanelToggleListener(GoldLegendFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Flipped first, so every line below reads the new state.
        owner.ready = !owner.ready;
        owner.binding.findView(R.id.push_coin_game_tip).setVisibility(owner.ready ? View.GONE : View.VISIBLE);
        owner.binding.findView(R.id.operate_layout).setVisibility(owner.ready ? View.GONE : View.VISIBLE);
        owner.binding.findView(R.id.push_coin_machine_chat_lv).setVisibility(owner.ready ? View.INVISIBLE : View.VISIBLE);
        owner.binding.findView(R.id.push_coin_machine_comment_iv).setVisibility(owner.ready ? View.INVISIBLE : View.VISIBLE);
        owner.binding.findView(R.id.push_coin_machine_hide).setRotation(owner.ready ? 180 : 0);
    }

}
