package app.dralelor.ui;

import com.prilaVo.SkyPowerActivity;

import app.ui.dialog.base.ConfirmListener;

/**
 * Runs when a room switch is confirmed. While isMyGame is set, it ends the current game rather
 * than switching rooms.
 */
public class SkyPowerEnterRoomCallback implements ConfirmListener {
    public final MachineHostFragment host;
    public final String roomId;

    public SkyPowerEnterRoomCallback(MachineHostFragment host, String roomId) {
        this.host = host;
        this.roomId = roomId;
    }

    @Override
    public void onSubmit() {
        // The id is saved before branching so it outlives downMachine. The other path enters the room
        // stored on the activity's gameFragment and clears it, so it is entered once.
        host.pendingRoomId =roomId;
        if (host.activity!= null) {
            SkyPowerActivity roomActivity = (SkyPowerActivity) host.activity;
            boolean isMyGame = host.isMyGame;
            if (roomActivity != null) {
                if(isMyGame){
                    roomActivity.downMachine();
                }else{
                    if(roomActivity.gameFragment!=null) {
                        if (((MachineHostFragment)roomActivity.gameFragment).pendingRoomId != null) {
                            roomActivity.enterRoom(((MachineHostFragment)roomActivity.gameFragment).pendingRoomId);
                            ((MachineHostFragment)roomActivity.gameFragment).pendingRoomId = null;
                        }
                    }
                }
            }
        }
    }
}
