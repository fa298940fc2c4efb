package app.dralelor.ui;

import com.prilaVo.SkyPowerActivity;

import app.common.ConfirmDialog;

/**
 * Forwards every dialog result to handleConfirmResult, ignoring isConfirm; host.activity must be a
 * SkyPowerActivity.
 */
public class MachineEventListener implements ConfirmDialog.OnResultListener {

    public final MachineHostFragment host;

    public MachineEventListener(MachineHostFragment host) {
        this.host = host;
    }

    @Override
    public void onResult(boolean isConfirm) {
        ((SkyPowerActivity)host.activity).handleConfirmResult();
    }
}
