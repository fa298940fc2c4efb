/*
 * Fragment for the jump-ball game layout. initView finds the chat ListView, and scrollToTop later
 * uses it. The other public fields hold the viewer adapter, the scroll bar, text state and the
 * chat adapter for the host to fill in.
 */
package app.game;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import app.adapter.ChatAdapter;
import app.base.fragment.BaseFragment;
import app.room.view.adapter.RoomViewerAdapter;

import com.game.view.CustomScrollBar;
import com.huwang.live.qisheng.R;

/**
 * Chat panel that shows its list in a ListView.
 */
public class JumpBallLayout extends BaseFragment {

    /**
     * Assigned in initView. It is the only view this class looks up itself.
     */
    public ListView chatList;

    public RoomViewerAdapter roomViewerAdapter;

    public CustomScrollBar scrollBar;

    public String inputText = "";

    public String draftText = "";

    public ChatAdapter chatAdapter = null;

    @Override
    public int getLayoutId() {
        // The layout must contain push_coin_machine_chat_lv, or chatList is left without a view.
        return R.layout.jump_ball_game_activity;
    }

    @Override
    public void initView() {
        InputMethodManager imm = (InputMethodManager) this.getHostContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // chatList stays null until initView runs, so scrollToTop must not be called before then.
        this.chatList = this.findView(R.id.push_coin_machine_chat_lv);
    }

    public void scrollToTop() {
        // Jumps to the first item without scrolling animation.
        this.chatList.setSelection(0);
    }
}
