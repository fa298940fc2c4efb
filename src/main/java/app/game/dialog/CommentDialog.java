/*
 * Reads a comment from the shared confirm layout, with its input field shown, and sends the
 * trimmed text for the current machine through the activity's GameViewModel. Blank input only
 * shows a toast and leaves the dialog open.
 */
package app.game.dialog;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.bean.GameItem;
import com.huwang.live.qisheng.R;

import app.common.util.ToastUtil;
import app.game.GameViewModel;

/**
 * Sends a comment to the room chat.
 */
public class CommentDialog extends Dialog {

    public CommentDialog(FragmentActivity activity, GameItem gameItem) {
        super(activity);
        setContentView(R.layout.dialog_rooms_confirm);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText("评论");
        EditText input = findViewById(R.id.et_dialog_input);
        input.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.btn_dialog_confirm)).setText("发送");
        findViewById(R.id.btn_dialog_confirm).setOnClickListener(v -> {
            // Trimming first means text made only of spaces counts as empty and is rejected below.
            String text = input.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                ToastUtil.show(activity, "内容不能为空");
                return;
            }
            dismiss();
            // ViewModelProvider(activity) returns the activity-scoped instance, the same one every
            // other user in that activity gets.
            new ViewModelProvider(activity).get(GameViewModel.class).submitMachineMessage(activity,
                    gameItem.data.getMachine_id(), gameItem.data.getUser_id(), gameItem.data.getUser_code(), text);
        });
    }
}
