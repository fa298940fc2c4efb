/*
 * Shows a single-button confirm dialog whose message starts empty. The message is filled in when
 * the description request for machineId answers.
 */
package app.game.dialog;

import android.content.Context;
import android.widget.TextView;

import com.example.bean.GameDescriptionBean;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.common.R;

import app.dialog.ConfirmDialog;

/**
 * The machine's play instructions, as the server gives them for the machine id (machine_getUtilPlayInstructions.do);
 * a failed request shows the server's message instead.
 */
public class MachineInfoDialog extends ConfirmDialog {
    public MachineInfoDialog(Context context, String machineId) {
        super(context, "游戏说明", "", "确定");
        TextView message = findViewById(R.id.tv_dialog_msg);
        // The request is enqueued, so its text arrives on the callback after the constructor
        // returns; if the dialog is shown meanwhile, its message is still empty.
        ApiUtil.getTtlApi().getGameDescription(HttpBody.getBody().add("machine_id", machineId).toJson())
                .enqueue(new MyRetrofitCallback<GameDescriptionBean>() {
                    @Override
                    public void onSuccess(GameDescriptionBean data, String msg) {
                        // A null play_instructions leaves the message blank, since a TextView
                        // shows setText(null) as empty text.
                        message.setText(data.getPlay_instructions());
                    }

                    @Override
                    public void onFailure(String msg, String code) {
                        message.setText(msg);
                    }
                });
    }
}
