/*
 * Confirm handler that moves a BakeriaFragment's activity to another room. It stores the target id
 * on the fragment, then either asks the activity to leave its machine or enters the stored room at
 * once.
 */
package app.dralelor.ui;

import com.prilaVo.BakeriaActivity;

import app.ui.dialog.base.ConfirmListener;

public class BakeriaEnterRoomCallback implements ConfirmListener {
    public final BakeriaFragment host;
    public final String roomId;

    public BakeriaEnterRoomCallback(BakeriaFragment host, String roomId) {
        this.host = host;
        this.roomId = roomId;
    }

    @Override
    public void onSubmit() {
        // The id is stored before branching so downMachine cannot lose it. It is read back from the
        // activity's gameFragment and cleared after entering.
        host.pendingRoomIdToChange =roomId;
        if (host.mActivity!= null) {
            // The cast assumes the fragment sits in a BakeriaActivity; any other activity throws
            // ClassCastException.
            BakeriaActivity roomActivity = (BakeriaActivity) host.mActivity;
            boolean isMyGame = host.isMyGame;
            if (roomActivity != null) {
                // When the host reports isMyGame, the room change is left to downMachine instead
                // of entering now.
                if(isMyGame){
                    roomActivity.downMachine();
                }else{
                    if(roomActivity.gameFragment!=null) {
                        // The activity's gameFragment need not be this host, so nothing is entered
                        // when that fragment holds no id.
                        if (((BakeriaFragment)roomActivity.gameFragment).pendingRoomIdToChange != null) {
                            roomActivity.enterRoom(((BakeriaFragment)roomActivity.gameFragment).pendingRoomIdToChange);
                            ((BakeriaFragment)roomActivity.gameFragment).pendingRoomIdToChange = null;
                        }
                    }
                }
            }
        }
    }
}
