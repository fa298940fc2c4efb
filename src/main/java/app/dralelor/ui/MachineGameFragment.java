/*
 * Drives the coin-pusher machine game screen: initView binds the layout's views and builds the
 * three coin-tip animations, and the other methods update the start button, coin balance,
 * integral, reservation buttons and machine area. initView must run before any other method,
 * because they use the fields it fills. The chat panel is looked up only in toggleChatPanel, so
 * the keyboard-hide and root-click listeners check it for null and do nothing until the panel has
 * been toggled once. Coin tips use showCoinTip with an animation from createHideOnEndAnimation, so
 * each tip hides itself when its animation ends.
 */
package app.dralelor.ui;

import android.content.Context;
import android.util.Log;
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


import app.adapter.ChatAdapter;
import app.base.fragment.BaseFragment;
import app.ui.dialog.CoinDialogFragment;
import app.util.HttpUtils;

public class MachineGameFragment extends BaseFragment {

    public InputMethodManager inputMethodManager;

    public RelativeLayout rootLayout;
    public TextView addCoinText1;
    public TextView addCoinText2;
    public TextView addCoinText3;
    public Animation addCoinAnim1;
    public Animation addCoinAnim2;
    public Animation addCoinAnim3;
    public ListView chatListView;
    public TextEditTextView chatInput;
    public LinearLayout chatPanel;
    public ChatAdapter helper = null;
    public RelativeLayout machineLayout;
    public CoinDialogFragment coinDialog;

    @Override
    public int getLayoutId() {
        return R.layout.gold_legend_fragment;
    }

    @Override
    public void initView() {
        inputMethodManager = (InputMethodManager) getHostContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        this.machineLayout = findView(R.id.push_coin_machine_layout);
        this.rootLayout = findView(R.id.traceroute_rootview);
        this.chatInput = findView(R.id.test_chat_edt);
        this.chatListView = findView(R.id.push_coin_machine_chat_lv);
        this.addCoinText1 = findView(R.id.frt_push_coin_machine_game_add_coin_1);
        this.addCoinText2 = findView(R.id.frt_push_coin_machine_game_add_coin_2);
        this.addCoinText3 = findView(R.id.frt_push_coin_machine_game_add_coin_3);

        // Each tip gets its own Animation instance, because the listener is bound to one view;
        // sharing one instance would hide only the first view.
        this.addCoinAnim1 = createHideOnEndAnimation(this.addCoinText1, R.anim.jinbi);
        this.addCoinAnim2 = createHideOnEndAnimation(this.addCoinText2, R.anim.jinbi);
        this.addCoinAnim3 = createHideOnEndAnimation(this.addCoinText3, R.anim.jinbi);

        // When the keyboard is dismissed, a visible chat panel is removed from layout with GONE.
        this.chatInput.setOnKeyBoardHideListener(new TextEditTextView.OnKeyBoardHideListener() {
            @Override
            public void onKeyBoardHide(int keyCode, KeyEvent event) {
                if (chatPanel != null && chatPanel.getVisibility() == View.VISIBLE) {
                    chatPanel.setVisibility(View.GONE);
                }
            }
        });

        // Tapping the background closes an open chat panel and hides the soft keyboard through the
        // tapped view's window token; if the panel is null or not visible, the tap is ignored.
        this.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout panel = chatPanel;
                if (panel == null || panel.getVisibility() != View.VISIBLE) {
                    return;
                }
                chatPanel.setVisibility(View.GONE);
                ((InputMethodManager) getHostContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
    }

    /**
     * Calls dismissDialog(false, false) and then clears the field, so a second call does nothing.
     */
    public void releaseDialog() {
        CoinDialogFragment pending = coinDialog;
        if (pending != null) {
            pending.dismissDialog(false, false);
            coinDialog = null;
        }
    }

    /**
     * Trimming drops leading and trailing whitespace, so "  hi " is returned as "hi".
     */
    public String getInputText() {
        return chatInput.getText().toString().trim();
    }

    /**
     * Loads the animation resource against the host context and attaches a listener whose only
     * effect is to set the given view to GONE on end.
     */
    public final Animation createHideOnEndAnimation(final View view, int anim) {
        Animation animation = AnimationUtils.loadAnimation(getHostContext(), anim);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation2) {
            }

            @Override
            public void onAnimationRepeat(Animation animation2) {
            }

            @Override
            public void onAnimationEnd(Animation animation2) {
                view.setVisibility(View.GONE);
            }
        });
        return animation;
    }

    public TextView getStartGameButton() {
        return findView(R.id.push_coin_machine_start_game_btn);
    }

    public void scrollChatToTop() {
        chatListView.setSelection(0);
    }

    /**
     * The panel is fetched again on every call and cached in chatPanel, which the listeners read.
     * Hiding here uses INVISIBLE, which keeps its layout space, while the listeners use GONE.
     */
    public void toggleChatPanel() {
        chatPanel = findView(R.id.test_chat_ll);
        if (chatPanel.getVisibility() == View.VISIBLE) {
            chatPanel.setVisibility(View.INVISIBLE);
            return;
        }
        chatPanel.setVisibility(View.VISIBLE);
        // Focus is made possible and requested so that the input is ready to type into once the
        // panel opens.
        chatInput.setFocusable(true);
        chatInput.setFocusableInTouchMode(true);
        chatInput.requestFocus();
    }

    /**
     * The price goes on a second line of the button text; for example, 5 gives "上机\n5币/次".
     */
    public void setStartButtonPrice(int price) {
        ((TextView) findView(R.id.push_coin_machine_start_game_btn)).setText("上机\n" + price + "币/次");
    }

    public void setStartButtonEnabled(boolean enabled) {
        TextView startButton = findView(R.id.push_coin_machine_start_game_btn);
        // A true argument makes the button unclickable and disabled, clears its text and swaps its
        // background. False restores the start background and makes it clickable. Both paths leave
        // the button visible.
        if (enabled) {
            startButton.setClickable(false);
            startButton.setEnabled(false);
            startButton.setBackgroundResource(R.drawable.btn_az_zyz);
            ((TextView) findView(R.id.push_coin_machine_start_game_btn)).setText("");
            startButton.setVisibility(View.VISIBLE);
            return;
        }
        startButton.setBackgroundResource(R.drawable.select_btn_start_fire_gold_legend);
        startButton.setClickable(true);
        startButton.setEnabled(true);
        startButton.setVisibility(View.VISIBLE);
    }

    public void setBalanceCoin(int balance) {
        ((TextView) findView(R.id.push_coin_machine_balance_coin_tv)).setText(HttpUtils.newBuilder("").append(String.valueOf(balance)).toString());
    }

    public void setIntegral(int integral) {
        ((TextView) findView(R.id.push_coin_machine_integral_tv)).setText(HttpUtils.newBuilder("").append(String.valueOf(integral)).toString());
    }

    /**
     * Both reservation buttons get the same text, so whichever one is showing displays the count;
     * for example, 3 gives "当前人数:3".
     */
    public void setReservationPlayerCount(int count) {
        ((TextView) findView(R.id.push_coin_machine_yuyue_game_btn)).setText(String.format("当前人数:%d", count));
        ((TextView) findView(R.id.push_coin_machine_quxiaoyuyue_game_btn)).setText(String.format("当前人数:%d", count));
    }

    /**
     * Shows only the cancel-reservation button and hides the reserve and start buttons;
     * showReservationButton is the mirror case.
     */
    public void showCancelReservationButton() {
        findView(R.id.push_coin_machine_yuyue_game_btn).setVisibility(View.INVISIBLE);
        findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setVisibility(View.VISIBLE);
        getStartGameButton().setVisibility(View.INVISIBLE);
    }

    public void setMachineVisible(final boolean isShow) {
        Log.i("showSwingRodAndCoinView", "isShow=" + isShow);
        // View.post runs the change on the UI thread from the view's message queue, so the method
        // can be called from a background thread.
        machineLayout.post(() -> {
            if (isShow) {
                machineLayout.setVisibility(View.VISIBLE);
            } else {
                machineLayout.setVisibility(View.INVISIBLE);
            }

        });
    }

    public void showReservationButton() {
        findView(R.id.push_coin_machine_yuyue_game_btn).setVisibility(View.VISIBLE);
        findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setVisibility(View.INVISIBLE);
        getStartGameButton().setVisibility(View.INVISIBLE);
    }

    /**
     * The text is set and the view made visible before the animation starts; the anim passed
     * should come from createHideOnEndAnimation for the same view, so the tip hides itself when
     * the animation ends.
     */
    public final void showCoinTip(TextView view, String text, Animation anim) {
        view.setVisibility(View.VISIBLE);
        view.setText(text);
        view.startAnimation(anim);
    }
}
