/*
 * A fragment that inflates the circus_activity layout and holds public room state fields, such as
 * the viewer adapter, announcement bar and last info text, for other code to read and set. Its
 * initView is empty.
 */
package app.play;

import com.game.view.CustomScrollBar;
import com.huwang.live.qisheng.R;

import app.base.fragment.BaseFragment;
import app.room.view.adapter.RoomViewerAdapter;

/**
 * View delegate of the Circus room activity: video, title bar, viewers, seat and the fragment container.
 */
public class ActivityViewBinder extends BaseFragment {
    public RoomViewerAdapter roomViewerAdapter;
    public String gameUserImg = "";
    public CustomScrollBar announcementBar;
    public String lastInfoData = "";
    public boolean baojiMode;

    @Override
    public int getLayoutId() {
        return R.layout.circus_activity;
    }

    @Override
    public void initView() {
    }
}
