/*
 * Renders the room screen: callers push data into its setters, which look views up by id and write
 * to them. Some state persists between calls. The viewer adapter is created once and then
 * refilled, lastInfoData keeps the announcement from being set again with the same text,
 * gameUserImg keeps the current player's avatar URL, and bindStartReturn switches baojiActive on.
 * bindStartReturn and setGameUser both write the tip text, so whichever runs last decides what it
 * shows.
 */
package app.game;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.game.bean.GameStartReturn;
import com.game.view.CustomScrollBar;
import com.huwang.live.qisheng.R;

import java.util.List;

import app.base.fragment.BaseFragment;
import app.image.load.core.ImageLoader;
import app.room.view.adapter.RoomViewerAdapter;

/**
 * View delegate of the DieDieLe room activity: video, title bar, viewers, seat, charter countdown and the fragment
 * container.
 */
public class DieDieLeLayout extends BaseFragment {
    public RoomViewerAdapter roomViewerAdapter;
    /**
     * Empty until setGameUser sees a playing user, and not cleared when the seat empties.
     */
    public String gameUserImg = "";
    public CustomScrollBar announcementBar;
    /**
     * Starts empty, so the first non-empty announcement always differs from it and is shown.
     */
    public String lastInfoData = "";
    /**
     * Set only to true, and only by bindStartReturn. Nothing in this class resets it.
     */
    public boolean baojiActive;

    @Override
    public int getLayoutId() {
        return R.layout.die_die_le_activity;
    }

    @Override
    public void initView() {
    }

    public void setMachineNumber(String machineNumber) {
        ((TextView) findView(R.id.push_coin_machine_title_tv)).setText(machineNumber);
    }

    /** Viewer count and avatars; the adapter is built on the first snapshot and refilled after. */
    public void setRoomInfo(List roomData, String userNickname, String userImg) {
        ((TextView) findView(R.id.view_room_count_tv_person_count)).setText(roomData.size() + "人在围观");
        // The more marker shows only above three viewers: 4 shows it, while 3 hides it with
        // INVISIBLE so the row keeps its space.
        findView(R.id.more).setVisibility(roomData.size() > 3 ? View.VISIBLE : View.INVISIBLE);
        RecyclerView recyclerView = findView(R.id.view_room_count_img_recycler_view);
        // The decoration is added only on first use, because addItemDecoration stacks and would
        // add one more on every refresh.
        if (roomViewerAdapter == null) {
            roomViewerAdapter = new RoomViewerAdapter(getHostContext(), roomData);
            LinearLayoutManager manager = new LinearLayoutManager(getHostContext());
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(roomViewerAdapter);
            recyclerView.addItemDecoration(new RoomViewerItemDecoration(this));
        } else {
            // Later snapshots replace the adapter's list and userImg in place, then redraw every
            // row with notifyDataSetChanged.
            roomViewerAdapter.data = roomData;
            roomViewerAdapter.userImg = userImg;
            roomViewerAdapter.notifyDataSetChanged();
        }
    }

    /** The seat: the player's avatar, frame and name, or the default avatar and the vacant-seat text. */
    public void setGameUser(boolean isPlaying, GameStartReturn.GameUserBean gameUser) {
        ImageView avatarView = findView(R.id.push_coin_machine_game_user);
        ImageView frameView = findView(R.id.push_coin_machine_game_userframe);
        TextView nameView = findView(R.id.tv_name);
        TextView tipView = findView(R.id.tv_tip);
        // A non-null player and isPlaying are both needed. If either is missing, the empty seat is
        // shown.
        if (gameUser != null && isPlaying) {
            gameUserImg = gameUser.getUser_img();
            ImageLoader.loadWithPlaceholder(avatarView, gameUser.getUser_img(), R.drawable.ttl_default_avatar);
            nameView.setText(gameUser.getUser_nickname());
            tipView.setText("");
            tipView.setVisibility(View.GONE);
            // getPrivilege_logo must be non-null. An empty string means no frame, which is hidden
            // with INVISIBLE so the avatar keeps its position.
            if (!gameUser.getPrivilege_logo().equals("")) {
                ImageLoader.load(frameView, gameUser.getPrivilege_logo());
                frameView.setVisibility(View.VISIBLE);
            } else {
                frameView.setVisibility(View.INVISIBLE);
            }
        } else {
            avatarView.setImageResource(R.drawable.ttl_default_avatar);
            nameView.setText("虚位以待");
            tipView.setText("");
            // For the empty seat the tip stays visible with white text. bindStartReturn may later
            // fill it in red.
            tipView.setVisibility(View.VISIBLE);
            tipView.setTextColor(Color.parseColor("#ffffff"));
            frameView.setVisibility(View.INVISIBLE);
        }
    }

    /** The announcement: shown when the text changes, hidden when it is empty. */
    public void setInfoText(String infoText) {
        // Looked up on the first call and kept for later calls.
        if (announcementBar == null) {
            announcementBar = findView(R.id.push_coin_tv_announcement);
        }
        if (!TextUtils.isEmpty(infoText)) {
            // Identical text is skipped, so setText is not called again. For example, A, A, B sets
            // the text twice.
            if (!lastInfoData.equals(infoText)) {
                lastInfoData = infoText;
                announcementBar.setVisibility(View.VISIBLE);
                announcementBar.setText(infoText);
            }
        } else {
            announcementBar.setVisibility(View.GONE);
        }
    }

    /**
     * The charter countdown (seconds) of the player, else of the position entry of the player; the player's own
     * countdown turns charter mode on.
     */
    public void bindStartReturn(GameStartReturn startReturn) {
        // getGameUser and its baoji time must be non-null. An empty time means the player has
        // none, and the position list is searched instead.
        GameStartReturn.GameUserBean gameUser = startReturn.getGameUser();
        String cutdown = "";
        if (!gameUser.getBaoji_cutdown_time().equals("")) {
            cutdown = gameUser.getBaoji_cutdown_time();
            baojiActive = true;
        } else {
            // Scans every position and keeps the last entry whose user_id matches the player's. If
            // none match, cutdown stays empty.
            for (GameStartReturn.PositionDataBean bean : startReturn.getPositionData()) {
                if (gameUser.getUser_id() != null && gameUser.getUser_id().equals(bean.getUser_id())) {
                    cutdown = bean.getBaoji_cutdown_time();
                }
            }
        }
        // The value is in seconds, so "3725" becomes 3725000 ms. A value that is not a number
        // throws NumberFormatException.
        long millis = cutdown.equals("") ? 0L : Long.valueOf(cutdown) * 1000L;
        // Zero or negative times leave the tip as it was.
        if (millis > 0L) {
            // For example, 3725000 ms splits into 1 h, 2 min and 5 s and shows as 01:02:05. Under
            // an hour, 125 s shows as 02:05.
            long hours = millis / 3600000L;
            long minutes = millis % 3600000L / 60000L;
            long seconds = millis % 60000L / 1000L;
            TextView tipView = findView(R.id.tv_tip);
            tipView.setText("包机中" + (hours == 0L ? String.format("%02d:%02d", minutes, seconds)
                    : String.format("%02d:%02d:%02d", hours, minutes, seconds)));
            tipView.setVisibility(View.VISIBLE);
            tipView.setTextColor(Color.parseColor("#ff0000"));
        }
    }

    /** The fault-report button is shown to the player only. */
    public void setUserGame(boolean isUserGame) {
        // When the viewer is not the player, GONE removes the button from layout.
        findView(R.id.push_coin_machine_fix_btn).setVisibility(isUserGame ? View.VISIBLE : View.GONE);
    }
}
