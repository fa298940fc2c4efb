/*
 * Binds the jump ball screen's views in initView, then exposes setters that callers use to update
 * it: start button state, balance, coin button visibility, floating coin labels and the chat
 * panel. initView must run before any other method, because the chat input, the labels and their
 * animations are only assigned there. toggleChatPanel is what first fills chatPanel, which the
 * keyboard and cancel handlers read. Each coin label is paired with an animation:
 * showCoinAnimation makes the label visible and starts the animation, and the listener from
 * createHideAnimation hides the label when it ends.
 */
package app.dralelor.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huwang.live.qisheng.R;
import com.prilaVo.fragment.TextEditTextView;

import app.base.fragment.BaseFragment;
import app.ui.dialog.CoinDialogFragment;

/**
 * Jump ball screen with a chat panel, coin labels with hide animations, a start button and coin
 * buttons.
 */
public class JumpBallMachineFragment extends BaseFragment {

    public CoinDialogFragment coinDialog;
    public InputMethodManager inputManager;

    /**
     * Assigned in initView. getInputText and toggleChatPanel throw NullPointerException if they
     * are called before that.
     */
    public TextEditTextView chatInput;
    /**
     * Assigned only inside toggleChatPanel, never in initView.
     */
    public LinearLayout chatPanel;
    public TextView addCoin1Text;
    public TextView addCoin2Text;
    public TextView addCoin3Text;
    /**
     * Each is built once in initView for the label with the same number. Pass it to
     * showCoinAnimation together with that label, because its end listener hides only that label.
     */
    public Animation coinAnim1;
    public Animation coinAnim2;
    public Animation coinAnim3;
    public TextView downTimeText;

    @Override
    public void initView() {
        inputManager = (InputMethodManager)getHostContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        RelativeLayout rootview = findView(R.id.traceroute_rootview);
        chatInput = findView(R.id.test_chat_edt);
        ListView chatList = findView(R.id.push_coin_machine_chat_lv);
        downTimeText = findView(R.id.push_coin_machine_down_time_tv);

        addCoin1Text = findView(R.id.frt_push_coin_machine_game_add_coin_1);
        addCoin2Text = findView(R.id.frt_push_coin_machine_game_add_coin_2);
        addCoin3Text = findView(R.id.frt_push_coin_machine_game_add_coin_3);
        // Each label gets its own Animation, because the end listener hides the view it was built
        // for.
        coinAnim1 = createHideAnimation(addCoin1Text,R.anim.jinbi);
        coinAnim2 = createHideAnimation(addCoin2Text,R.anim.jinbi);
        coinAnim3 = createHideAnimation(addCoin3Text,R.anim.jinbi);

        // keyCode and event are ignored, so any keyboard-hide notice from the input closes a
        // visible panel.
        this.chatInput.setOnKeyBoardHideListener(new TextEditTextView.OnKeyBoardHideListener() {
            @Override
            public void onKeyBoardHide(int keyCode, KeyEvent event) {
                // Closing the keyboard removes the chat panel from layout with GONE.
                if (JumpBallMachineFragment.this.chatPanel != null && JumpBallMachineFragment.this.chatPanel.getVisibility() == View.VISIBLE) {
                    JumpBallMachineFragment.this.chatPanel.setVisibility(View.GONE);
                }

            }
        });

        // The cancel button, not the root, closes an open panel and the soft keyboard. chatPanel
        // is null until toggleChatPanel first runs, hence the null check.
        findView(R.id.test_chat_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (JumpBallMachineFragment.this.chatPanel != null && JumpBallMachineFragment.this.chatPanel.getVisibility() == View.VISIBLE) {
                    JumpBallMachineFragment.this.chatPanel.setVisibility(View.GONE);
                    // hideSoftInputFromWindow with flags 0 uses the cancel button's window token
                    // to dismiss the keyboard shown for that window.
                    InputMethodManager imm = (InputMethodManager)getHostContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.jump_ball_fragment;
    }

    /**
     * Trimmed, so whitespace-only input comes back as an empty string.
     */
    public String getInputText() {
        return this.chatInput.getText().toString().trim();
    }

    /**
     * Loads animId and hides view with GONE when the animation ends. The caller starts it.
     */
    public final Animation createHideAnimation(final View view,int animId) {
        // The animation is loaded fresh on every call, so each caller gets its own instance and
        // its own listener.
        Animation anim = AnimationUtils.loadAnimation(getHostContext(), animId);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // With GONE the label takes no layout space until showCoinAnimation makes it
                // visible again.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return anim;
    }

    /**
     * Unlike the other screens, closing here uses GONE, so the panel takes no space. Opening moves
     * focus to the chat input.
     */
    public void toggleChatPanel() {
        // The panel is looked up again on each call, and this is also what first assigns the field
        // that the keyboard and cancel handlers read.
        chatPanel = findView(R.id.test_chat_ll);
        if (chatPanel.getVisibility() == View.VISIBLE) {
            chatPanel.setVisibility(View.GONE);
        } else {
            chatPanel.setVisibility(View.VISIBLE);
            // Focusability is switched on before requestFocus, because a view that cannot take
            // focus ignores the request.
            chatInput.setFocusable(true);
            chatInput.setFocusableInTouchMode(true);
            chatInput.requestFocus();
        }
    }

    /**
     * true disables the button and shows the in-game background. false re-enables it with the
     * start background. Visibility and text are left as they were.
     */
    public void setStartGameEnabled(boolean isPlay) {
        View view = findView(R.id.push_coin_machine_start_game_btn);
        if (isPlay) {
            // Clickable and enabled are both cleared, so the button ignores taps and shows its
            // disabled state until false is passed.
            view.setClickable(false);
            view.setEnabled(false);
            view.setBackgroundResource(R.drawable.select_ic_in_the_game);

        } else {
            view.setClickable(true);
            view.setEnabled(true);
            view.setBackgroundResource(R.drawable.select_btn_start_fire);
        }
    }

    public void setBalanceCoin(int count) {
        TextView textView = findView(R.id.push_coin_machine_balance_coin_tv);
        // String.valueOf passes the number as text, so 0 shows as 0 and -5 as -5. An int passed
        // directly to setText would be read as a resource id.
        textView.setText(String.valueOf(count));
    }

    /**
     * GONE removes both buttons from layout, so neighbouring views may move.
     */
    public void setCoinButtonsVisible(boolean isVisible) {
        View getCoinButton = findView(R.id.push_coin_machine_coin_btn);
        View exchangeButton = findView(R.id.push_coin_machine_get_coin_btn);
        if (isVisible) {
            getCoinButton.setVisibility(View.VISIBLE);
            exchangeButton.setVisibility(View.VISIBLE);
        } else {
            getCoinButton.setVisibility(View.GONE);
            exchangeButton.setVisibility(View.GONE);
        }
    }

    /**
     * The view is made visible before the animation starts, and the end listener hides it again.
     */
    public final void showCoinAnimation(TextView textView, String text, Animation anim) {
        textView.setVisibility(View.VISIBLE);
        textView.setText(text);
        textView.startAnimation(anim);
    }
}
