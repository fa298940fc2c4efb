package app.dralelor.ui;

import com.prilaVo.DieDieLeActivity;

import app.ui.dialog.base.ConfirmListener;
import app.game.GameActivity;

/**
 * On confirm, stores roomId on owner, then starts the game or enters a pending room through the
 * owning DieDieLeActivity.
 */
public class RoomSubmitCallback implements ConfirmListener {
    public final DieDieLeFragment owner;
    public final String roomId;

    public RoomSubmitCallback(DieDieLeFragment owner, String roomId) {
        this.owner = owner;
        this.roomId = roomId;
    }

    @Override
    public void onSubmit() {
        // roomId is stored even when gameActivity is null.
        owner.pendingRoomId = roomId;
        GameActivity gameActivity = owner.gameActivity;
        if (gameActivity != null) {
            // Any GameActivity other than DieDieLeActivity throws ClassCastException here.
            DieDieLeActivity a = (DieDieLeActivity) gameActivity;
            if (owner.canStart) {
                a.downMachine();
            } else {
                // Enter the room remembered on the activity's current fragment, then clear it
                DieDieLeFragment current = DieDieLeActivity.gameFragment;
                // gameFragment is static and need not be owner, so the room entered may differ
                // from roomId.
                if (current != null && current.pendingRoomId != null) {
                    a.enterRoom(current.pendingRoomId);
                    DieDieLeActivity.gameFragment.pendingRoomId = null;
                }
            }
        }
    }
}
