/*
 * Keeps the fragment and room id it is built with as public final fields; it is handed where a
 * ConfirmListener is expected.
 */
package lib.openfire.ui;

import app.ui.dialog.base.ConfirmListener;

/** The OpenFire room's teleport callback as the in-game switch names it; the room is not in the program. */
public class OpenFireEnterRoomCallback implements ConfirmListener {
    public final OpenFireGameFragment owner;
    public final String roomId;

    public OpenFireEnterRoomCallback(OpenFireGameFragment owner, String roomId) {
        this.owner = owner;
        this.roomId = roomId;
    }

    @Override
    public void onSubmit() {
    }
}
