package app.game.dialog;

import android.content.Context;

import app.dialog.ConfirmDialog;

/**
 * The machine's play instructions, for the machine id.
 */
public class MachineInfoDialog extends ConfirmDialog {
    public MachineInfoDialog(Context context, String machineId) {
        super(context, "游戏说明", "机器编号：" + machineId + "\n上机后投币，推下的币计入余额；10秒内无操作将提示是否继续。", "确定");
    }
}
