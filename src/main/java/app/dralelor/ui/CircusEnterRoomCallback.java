/*
 * Confirm handler for changing the room of a GameFragment's CircusActivity. It records the target
 * id on the fragment, then leaves the machine or enters the stored room directly.
 */
package app.dralelor.ui;

import com.prilaVo.CircusActivity;

import app.ui.dialog.base.ConfirmListener;

public class CircusEnterRoomCallback implements ConfirmListener {
    public final GameFragment host;
    public final String roomId;

    public CircusEnterRoomCallback(GameFragment host, String roomId) {
        this.host = host;
        this.roomId = roomId;
    }

    @Override
    public void onSubmit() {
        host.pendingRoomId =roomId;
        if (host.hostActivity!= null) {
            CircusActivity roomActivity = (CircusActivity) host.hostActivity;
            // When isMyTurn is true the change waits on downMachine rather than entering now.
            boolean imInQueue = host.isMyTurn;
            if (roomActivity != null) {
                if(imInQueue){
                    roomActivity.downMachine();
                }else{
                    if(roomActivity.gameFragment!=null) {
                        // The id is read from the activity's current gameFragment, and nothing is
                        // entered when that holds none.
                        if (((GameFragment) roomActivity.gameFragment).pendingRoomId != null) {
                            roomActivity.enterRoom(((GameFragment) roomActivity.gameFragment).pendingRoomId);
                            ((GameFragment) roomActivity.gameFragment).pendingRoomId = null;
                        }
                    }
                }
            }
        }
    }
}
