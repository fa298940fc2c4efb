/*
 * On confirm, stores roomId as the owner's pendingRoomId. It then either asks the activity to
 * release the machine when isQueuedGame is set, or enters the pending room at once.
 */
package app.dralelor.ui;

import com.prilaVo.WaWaJiActivity;

import app.ui.dialog.base.ConfirmListener;

/**
 * Leaves the current room or enters the pending one once the user confirms.
 */
public class WaWaJiRoomEnterCallback implements ConfirmListener {
    public final WaWaJiFragment owner;
    public final String roomId;

    public WaWaJiRoomEnterCallback (final WaWaJiFragment owner, final String roomId) {
        this.owner = owner;
        this.roomId = roomId;
    }

    @Override
    public void onSubmit() {
        owner.pendingRoomId = roomId;
        // With no activity, the id is still stored and nothing else happens.
        if (owner.activity != null) {
            if (owner.isQueuedGame) {
                ((WaWaJiActivity) owner.activity).downMachine();
            } else {
                // The pending id is read from the activity's static gameFragment, not from owner.
                // When they are the same instance it is the roomId just stored, and it is cleared
                // after use so the room is entered once.
                if (WaWaJiActivity.gameFragment != null && ((WaWaJiFragment) WaWaJiActivity.gameFragment).pendingRoomId != null) {
                    ((WaWaJiActivity) owner.activity).enterRoom(((WaWaJiFragment) WaWaJiActivity.gameFragment).pendingRoomId);
                    ((WaWaJiFragment) WaWaJiActivity.gameFragment).pendingRoomId = null;
                }
            }
        }
    }
}
