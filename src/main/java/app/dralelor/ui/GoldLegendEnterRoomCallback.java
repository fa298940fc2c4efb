/*
 * Confirm handler that changes the room of a GoldLegendFragment's GoldLegendActivity. It saves the
 * target id on the fragment, then either calls downMachine or enters the id stored on the
 * activity's gameFragment.
 */
package app.dralelor.ui;

import com.prilaVo.GoldLegendActivity;

import app.ui.dialog.base.ConfirmListener;

public class GoldLegendEnterRoomCallback implements ConfirmListener {
    public final GoldLegendFragment owner;
    public final String roomId;

    public GoldLegendEnterRoomCallback(GoldLegendFragment host, String roomId) {
        owner = host;
        this.roomId = roomId;
    }

    @Override
    public void onSubmit() {
        owner.pendingRoomId =roomId;
        if (owner.activity!= null) {
            GoldLegendActivity roomActivity = (GoldLegendActivity) owner.activity;
            // A true seated flag routes the change through downMachine instead of entering now.
            boolean imInQueue = owner.seated;
            if (roomActivity != null) {
                if(imInQueue){
                    roomActivity.downMachine();
                }else{
                    if(roomActivity.gameFragment!=null) {
                        // The id comes from the activity's gameFragment, and nothing happens when
                        // that fragment holds none.
                        if (((GoldLegendFragment) roomActivity.gameFragment).pendingRoomId != null) {
                            roomActivity.enterRoom(((GoldLegendFragment) roomActivity.gameFragment).pendingRoomId);
                            ((GoldLegendFragment) roomActivity.gameFragment).pendingRoomId = null;
                        }
                    }
                }
            }
        }
    }
}
