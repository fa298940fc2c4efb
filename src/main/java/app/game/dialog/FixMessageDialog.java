/*
 * Asks the player to describe a machine fault, with the machine name shown under the title, and
 * hands the trimmed text to listener once it is not blank. The caller sets listener after
 * construction and before the button is pressed. With no listener, the dialog just closes and the
 * text is dropped.
 */
package app.game.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bean.GameItem;
import com.huwang.live.qisheng.R;

import app.common.util.ToastUtil;

/**
 * Fault report: the player describes the fault; the text goes to listener.
 */
public class FixMessageDialog extends Dialog {
    public FixMessageListener listener;

    public interface FixMessageListener {
        void onFixMessage(String message);
    }

    public FixMessageDialog(Activity activity, GameItem gameItem) {
        super(activity);
        setContentView(R.layout.dialog_rooms_confirm);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText("机器故障");
        ((TextView) findViewById(R.id.tv_dialog_msg)).setText(gameItem.getData().getMachine_name());
        EditText input = findViewById(R.id.et_dialog_input);
        input.setVisibility(View.VISIBLE);
        input.setHint("请描述故障");
        findViewById(R.id.btn_dialog_confirm).setOnClickListener(v -> {
            String message = input.getText().toString().trim();
            // Blank input shows the same prompt as the hint in a toast and keeps the dialog open.
            if (TextUtils.isEmpty(message)) {
                ToastUtil.show(activity, "请描述故障");
                return;
            }
            dismiss();
            if (listener != null) {
                listener.onFixMessage(message);
            }
        });
    }
}
