/*
 * Fragment that inflates circus_activity and otherwise only holds public state for its host: the
 * viewer adapter, the announcement bar, the last shown avatar and announcement text, and the
 * charter flag. initView does nothing.
 */
package app.game;

import com.game.view.CustomScrollBar;
import com.huwang.live.qisheng.R;

import app.base.fragment.BaseFragment;
import app.room.view.adapter.RoomViewerAdapter;

/**
 * View delegate of a room activity: video, title bar, viewers, seat and the fragment container.
 */
public class GameViewBinder extends BaseFragment {
    public RoomViewerAdapter roomViewerAdapter;
    public String lastGameUserImg = "";
    public CustomScrollBar announcementView;
    public String lastAnnouncement = "";
    public boolean baojiActive;

    @Override
    public int getLayoutId() {
        return R.layout.circus_activity;
    }

    @Override
    public void initView() {
    }
}
