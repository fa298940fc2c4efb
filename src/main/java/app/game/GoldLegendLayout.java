/*
 * Fills the room layout from the host's data: the machine title, the viewer strip, the seated
 * player, the scrolling announcement, the charter countdown and the fault-report button. Each
 * setter looks its views up by id on every call, so it can be called again whenever new room data
 * arrives. The viewer strip keeps one RoomViewerAdapter across calls, and bindStatus records
 * charter mode in baojiActive.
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
 * View delegate of the Gold Legend room activity: video, title bar, viewers, seat, charter tip and the fragment
 * container.
 */
public class GoldLegendLayout extends BaseFragment {
    public RoomViewerAdapter roomViewerAdapter;
    /**
     * Set to true by bindStatus when a positive charter countdown is bound.
     */
    public boolean baojiActive;

    @Override
    public int getLayoutId() {
        return R.layout.circus_activity;
    }

    @Override
    public void initView() {
    }

    public void setMachineNumber(String number) {
        ((TextView) findView(R.id.push_coin_machine_title_tv)).setText(number);
    }

    /** Viewer count ("N人在围观") and avatars; the adapter is built once and refilled afterwards. */
    public void setRoomInfo(List roomData, String userNickname, String userImg) {
        ((TextView) findView(R.id.view_room_count_tv_person_count)).setText(roomData.size() + "人在围观");
        // The "more" marker shows only for more than three viewers. INVISIBLE rather than GONE
        // keeps its space, so the row does not shift. With 5 viewers the count reads "5人在围观" and
        // the marker shows. With 3 viewers it is hidden.
        findView(R.id.more).setVisibility(roomData.size() > 3 ? View.VISIBLE : View.INVISIBLE);
        // The first call builds the adapter from roomData alone. userImg reaches the adapter only
        // on later calls, through the else branch.
        if (roomViewerAdapter == null) {
            RecyclerView recyclerView = findView(R.id.view_room_count_img_recycler_view);
            roomViewerAdapter = new RoomViewerAdapter(getHostContext(), roomData);
            recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(roomViewerAdapter);
            // The decoration is added only here, once, so later refills do not stack extra
            // spacing.
            recyclerView.addItemDecoration(new RoomViewerItemDecoration(this));
        } else {
            roomViewerAdapter.data = roomData;
            roomViewerAdapter.userImg = userImg;
            roomViewerAdapter.notifyDataSetChanged();
        }
    }

    /** The player in the seat, or the vacant seat. */
    public void setUserState(boolean isGameUser, GameStartReturn.GameUserBean gameUser) {
        ImageView avatarView = findView(R.id.push_coin_machine_game_user);
        TextView nameView = findView(R.id.tv_name);
        // A vacant seat is shown unless the player is non-null and isGameUser is true. In that
        // case the default avatar and the vacant-seat text are used.
        if (gameUser != null && isGameUser) {
            ImageLoader.loadWithPlaceholder(avatarView, gameUser.getUser_img(), R.drawable.ttl_default_avatar);
            nameView.setText(gameUser.getUser_nickname());
        } else {
            avatarView.setImageResource(R.drawable.ttl_default_avatar);
            nameView.setText("虚位以待");
        }
    }

    public void setInfoText(String text) {
        CustomScrollBar announcementBar = findView(R.id.push_coin_tv_announcement);
        // Null or empty text hides the bar completely with GONE.
        announcementBar.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        announcementBar.setText(text);
    }

    /** The player's charter countdown (seconds) as "包机中mm:ss"; a countdown turns charter mode on. */
    public void bindStatus(GameStartReturn gsr) {
        TextView tipView = findView(R.id.tv_tip);
        String countdown = gsr.getGameUser().getBaoji_cutdown_time();
        // The countdown must be numeric, or Long.parseLong throws NumberFormatException out of
        // this method. For "3725" the hour prefix is "1:" and formatSeconds gets 3725 % 3600 =
        // 125. For "90" there is no prefix and it gets 90.
        if (!TextUtils.isEmpty(countdown) && Long.parseLong(countdown) > 0) {
            baojiActive = true;
            long seconds = Long.parseLong(countdown);
            tipView.setText("包机中" + (seconds >= 3600 ? seconds / 3600 + ":" : "") + app.live.player.GameHelper.formatSeconds(seconds % 3600));
            tipView.setTextColor(Color.RED);
        } else {
            // A missing or non-positive countdown blanks the tip. The text color and baojiActive
            // are left unchanged.
            tipView.setText("");
        }
    }

    /** The fault report is offered to the player in the seat only. */
    public void setOtherUser(boolean playing) {
        findView(R.id.push_coin_machine_fix_btn).setVisibility(playing ? View.VISIBLE : View.GONE);
    }
}
