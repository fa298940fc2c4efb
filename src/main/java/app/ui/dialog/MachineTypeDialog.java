/*
 * Shows a confirm dialog whose text is a fixed label followed by the given machine type number,
 * with one confirm button.
 */
package app.ui.dialog;

import android.content.Context;

import app.dialog.ConfirmDialog;

/**
 * Tells which kind of machine the room is (the machine_types code).
 */
public class MachineTypeDialog extends ConfirmDialog {
    public MachineTypeDialog(Context context, int machineTypes) {
        super(context, "机器类型", "当前机器类型：" + machineTypes, "确定");
    }
}
