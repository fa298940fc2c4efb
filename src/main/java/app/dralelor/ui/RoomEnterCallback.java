/*
 * On confirm, stores roomId as the owner's pendingRoomId. It then either asks the activity to
 * release the machine when isMyGame is set, or enters the pending room at once.
 */
package app.dralelor.ui;

import com.prilaVo.BouncingBallActivity;

import app.ui.dialog.base.ConfirmListener;

/**
 * Leaves the current room or enters the pending one once the user confirms.
 */
public class RoomEnterCallback implements ConfirmListener {
    public final BouncingBallFragment owner;
    public final String roomId;

    public RoomEnterCallback (final BouncingBallFragment owner, final String roomId) {
        this.owner = owner;
        this.roomId = roomId;
    }

    @Override
    public void onSubmit() {
        owner.pendingRoomId = roomId;
        // With no activity, the id is still stored and nothing else happens.
        if (owner.bouncingActivity != null) {
            if (owner.isMyGame) {
                ((BouncingBallActivity) owner.bouncingActivity).downMachine();
            } else {
                // The pending id is read from the activity's static gameFragment, not from owner.
                // When they are the same instance it is the roomId just stored, and it is cleared
                // after use so the room is entered only once.
                if (BouncingBallActivity.gameFragment != null && ((BouncingBallFragment) BouncingBallActivity.gameFragment).pendingRoomId != null) {
                    ((BouncingBallActivity) owner.bouncingActivity).enterRoom(((BouncingBallFragment) BouncingBallActivity.gameFragment).pendingRoomId);
                    ((BouncingBallFragment) BouncingBallActivity.gameFragment).pendingRoomId = null;
                }
            }
        }
    }
}
