/*
 * On confirm, stores roomId as the owner's pendingRoomId. It then either asks the activity to
 * release the machine when isMyTurn is set, or enters the pending room at once.
 */
package app.dralelor.ui;

import com.prilaVo.PrilaVoActivity;

import app.ui.dialog.base.ConfirmListener;

/**
 * Leaves the current room or enters the pending one once the user confirms.
 */
public class PrilaVoRoomEnterCallback implements ConfirmListener {
    public final PushCoinsFragment owner;
    public final String roomId;

    public PrilaVoRoomEnterCallback (final PushCoinsFragment owner, final String roomId) {
        this.owner = owner;
        this.roomId = roomId;
    }

    @Override
    public void onSubmit() {
        owner.pendingRoomId = roomId;
        // With no activity, the id is still stored and nothing else happens.
        if (owner.pushingActivity != null) {
            if (owner.isMyTurn) {
                ((PrilaVoActivity) owner.pushingActivity).downMachine();
            } else {
                // The pending id is read from the activity's static gameFragment, not from owner.
                // When they are the same instance it is the roomId just stored, and it is cleared
                // after use so the room is entered only once.
                if (PrilaVoActivity.gameFragment != null && ((PushCoinsFragment) PrilaVoActivity.gameFragment).pendingRoomId != null) {
                    ((PrilaVoActivity) owner.pushingActivity).enterRoom(((PushCoinsFragment) PrilaVoActivity.gameFragment).pendingRoomId);
                    ((PushCoinsFragment) PrilaVoActivity.gameFragment).pendingRoomId = null;
                }
            }
        }
    }
}
