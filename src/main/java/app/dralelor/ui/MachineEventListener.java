package app.dralelor.ui;

import com.prilaVo.SkyPowerActivity;

import app.common.ResultDialog;

/**
 * Forwards every dialog result to notifyOutGame, ignoring isConfirm; host.activity must be a
 * SkyPowerActivity.
 */
public class MachineEventListener implements ResultDialog.OnResultListener {

    public final MachineHostFragment host;

    public MachineEventListener(MachineHostFragment host) {
        this.host = host;
    }

    @Override
    public void onResult(boolean isConfirm) {
        ((SkyPowerActivity)host.activity).notifyOutGame();
    }
}
