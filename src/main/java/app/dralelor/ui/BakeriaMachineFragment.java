/*
 * Holds and updates the views of a push-coin machine screen built from bakeria_fragment. initView
 * caches the machine layout, root, chat input and list, and the three add-coin labels, builds one
 * hide-on-end animation per label, and installs the two listeners that close the chat panel.
 * Callers then drive the screen through the setters: balance, integral, start-button price and
 * state, the appointment pair, and the machine layout's visibility. chatPanel is state shared
 * between toggleChatPanel, which assigns it, and the two close listeners, which only read it.
 * Everything except setSwingRodViewVisible touches views directly and so expects the UI thread.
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

/**
 * Push-coin machine screen. initViews looks views up once, and the setters update them. Most
 * setters look their view up again on each call.
 */
public class BakeriaMachineFragment extends BaseFragment {

    /**
     * Released by releaseDialog; nothing in this class assigns it, so it is non-null only after
     * outside code sets it.
     */
    public CoinDialogFragment coinDialog;
    /**
     * Cached in initView; the root click listener fetches its own manager instead of reading this
     * field.
     */
    public InputMethodManager inputManager;
    public ChatAdapter chatAdapter = null;
    public RelativeLayout machineLayout;
    public RelativeLayout rootView;
    public TextEditTextView chatInput;
    /**
     * Null until toggleChatPanel first runs; the keyboard-hide and root-click listeners read it
     * and must check for null.
     */
    public LinearLayout chatPanel;
    public TextView addCoin1Text;
    public TextView addCoin2Text;
    public TextView addCoin3Text;
    /**
     * Each animation is meant to be passed to showCoinAnimation together with the label of the
     * same number.
     */
    public Animation coinAnim1;
    public Animation coinAnim2;
    public Animation coinAnim3;
    public ListView chatList;

    @Override
    public void initView() {
        // initView must run before any method that uses the cached fields; until then they are
        // null and those methods throw NullPointerException.
        inputManager = (InputMethodManager) getHostContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        machineLayout = findView(R.id.push_coin_machine_layout);
        rootView = findView(R.id.traceroute_rootview);
        chatInput = findView(R.id.test_chat_edt);
        chatList = findView(R.id.push_coin_machine_chat_lv);
        addCoin1Text = findView(R.id.frt_push_coin_machine_game_add_coin_1);
        addCoin2Text = findView(R.id.frt_push_coin_machine_game_add_coin_2);
        addCoin3Text = findView(R.id.frt_push_coin_machine_game_add_coin_3);
        // Each label gets its own Animation, because the end listener hides the view it was built
        // for. Reusing one Animation on another label would hide the wrong view.
        coinAnim1 = createHideAnimation(addCoin1Text,R.anim.jinbi);
        coinAnim2 = createHideAnimation(addCoin2Text,R.anim.jinbi);
        coinAnim3 = createHideAnimation(addCoin3Text,R.anim.jinbi);

        // chatInput must already be found above, or registering the listener throws
        // NullPointerException.
        this.chatInput.setOnKeyBoardHideListener(new TextEditTextView.OnKeyBoardHideListener() {
            @Override
            public void onKeyBoardHide(int keyCode, KeyEvent event) {
                // 0 is View.VISIBLE. Closing the keyboard removes the chat panel from layout with
                // GONE.
                if (BakeriaMachineFragment.this.chatPanel != null && BakeriaMachineFragment.this.chatPanel.getVisibility() == 0) {
                    BakeriaMachineFragment.this.chatPanel.setVisibility(View.GONE);
                }

            }
        });

        // Tapping the root closes an open chat panel and the soft keyboard together. chatPanel
        // stays null until toggleChatPanel first runs, hence the null check.
        this.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BakeriaMachineFragment.this.chatPanel != null && BakeriaMachineFragment.this.chatPanel.getVisibility() == View.VISIBLE) {
                    BakeriaMachineFragment.this.chatPanel.setVisibility(View.GONE);
                    // The tapped root's window token names the window whose keyboard is hidden,
                    // and flag 0 adds no extra conditions to the hide.
                    InputMethodManager imm = (InputMethodManager) BakeriaMachineFragment.this.getHostContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.bakeria_fragment;
    }

    /**
     * The request is cleared after the call, so a second call does nothing.
     */
    public void releaseDialog() {
        if (this.coinDialog != null) {
            this.coinDialog.dismissDialog(false, false);
            this.coinDialog = null;
        }
    }

    /**
     * Trimmed, so whitespace-only input comes back as an empty string.
     */
    public String getInputText() {
        // Throws NullPointerException if initView has not run, since chatInput is cached there.
        return this.chatInput.getText().toString().trim();
    }

    /**
     * Loads animId and hides view with GONE when the animation ends. The caller starts it, as
     * showCoinAnimation does.
     */
    public final Animation createHideAnimation(final View view,int animId) {
        // Loaded from the host context on each call, so every call returns its own Animation
        // object with its own listener.
        Animation anim = AnimationUtils.loadAnimation(getHostContext(), animId);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE also removes the label from layout, so showCoinAnimation must set it
                // VISIBLE before each replay.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return anim;
    }

    public TextView getStartGameButton() {
        // Not cached; the button is found again on every call, as the other start-button methods
        // do.
        return findView(R.id.push_coin_machine_start_game_btn);
    }

    /**
     * Position 0 is the first row of the chat list.
     */
    public void scrollChatToTop() {
        // chatList is cached in initView; setSelection jumps straight to the row without a smooth
        // scroll.
        chatList.setSelection(0);
    }

    /**
     * Looks the panel up on each call and stores it for the listeners. Closing here uses
     * INVISIBLE, which keeps its space, while the root tap and keyboard hide use GONE. Opening
     * also moves focus to the chat input.
     */
    public void toggleChatPanel() {
        chatPanel = findView(R.id.test_chat_ll);
        // Only VISIBLE counts as open, so a panel left INVISIBLE or GONE by any close path reopens
        // on the next call.
        if (chatPanel.getVisibility() == View.VISIBLE) {
            chatPanel.setVisibility(View.INVISIBLE);
        } else {
            chatPanel.setVisibility(View.VISIBLE);
            // The focusable flags are set before requestFocus, which has no effect on a view that
            // cannot take focus.
            chatInput.setFocusable(true);
            chatInput.setFocusableInTouchMode(true);
            chatInput.requestFocus();
        }
    }
    /**
     * The cost goes on the second line of the label.
     */
    public void setStartGameCost(int cost) {
        TextView textView = findView(R.id.push_coin_machine_start_game_btn);
        // For cost 5 the label reads 上机 on the first line and 5币/次 on the second.
        textView.setText("上机\n" + cost + "币/次");
    }

    /**
     * true disables the button, shows the occupied background and clears its text. false restores
     * the clickable start background and leaves the text as it was. Both branches keep the button
     * VISIBLE.
     */
    public void setStartGameEnabled(boolean enabled) {
        TextView view = findView(R.id.push_coin_machine_start_game_btn);
        if (enabled) {
            view.setClickable(false);
            view.setEnabled(false);
            view.setBackgroundResource(R.drawable.btn_az_zyz);
            // The same button is fetched a second time and its text cleared, so after a later call
            // with false, setStartGameCost must run again to show the price.
            TextView textView = findView(R.id.push_coin_machine_start_game_btn);
            textView.setText("");
            view.setVisibility(View.VISIBLE);
        } else {
            view.setBackgroundResource(R.drawable.btn_kstb);
            view.setClickable(true);
            view.setEnabled(true);
            view.setVisibility(View.VISIBLE);
        }
    }

    public void setBalanceCoin(int balanceCoin) {
        TextView coinTextView = findView(R.id.push_coin_machine_balance_coin_tv);
        // For 120 the label shows 120; negatives keep the minus sign and no grouping separators
        // are added.
        coinTextView.setText("" + String.valueOf(balanceCoin));
    }

    public void setIntegral(int integral) {
        TextView integralTextView = findView(R.id.push_coin_machine_integral_tv);
        // Same formatting as setBalanceCoin: plain decimal digits, so 35 shows 35.
        integralTextView.setText("" + String.valueOf(integral));
    }

    /**
     * Both buttons get the same count, so whichever one is visible is current.
     */
    public void setAppointmentCount(int count) {
        TextView appointmentButton = findView(R.id.push_coin_machine_yuyue_game_btn);
        // String.format uses the default locale; for count 4 both labels read 当前人数:4.
        appointmentButton.setText(String.format("当前人数:%d", count));
        TextView cancelAppointmentButton = findView(R.id.push_coin_machine_quxiaoyuyue_game_btn);
        cancelAppointmentButton.setText(String.format("当前人数:%d", count));
    }

    /**
     * Only one of the two appointment buttons is visible at a time, and the start button is hidden
     * in both states.
     */
    public void showCancelAppointmentButton() {
        findView(R.id.push_coin_machine_yuyue_game_btn).setVisibility(View.INVISIBLE);
        findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setVisibility(View.VISIBLE);

        // INVISIBLE keeps the start button's space, so nearby views do not shift;
        // setStartGameEnabled later forces it back to VISIBLE.
        getStartGameButton().setVisibility(View.INVISIBLE);
    }

    /**
     * Posting runs the change on the UI thread on a later pass, so callers off the main thread can
     * use this. The change is not applied before return, and initViews must have set
     * machineLayout.
     */
    public void setSwingRodViewVisible(final boolean isShow){
        Log.i("showSwingRodAndCoinView", "isShow="+isShow);
        // The log line runs at once on the calling thread while the visibility change runs later,
        // so the log can appear before the change takes effect.
        machineLayout.post(() -> {
            if (isShow) {
                machineLayout.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE, so the layout keeps its size while hidden.
                machineLayout.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void showAppointmentButton() {
        findView(R.id.push_coin_machine_yuyue_game_btn).setVisibility(View.VISIBLE);
        findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setVisibility(View.INVISIBLE);

        // Mirror of showCancelAppointmentButton: the reserve button is shown, the cancel button
        // hidden and the start button hidden.
        getStartGameButton().setVisibility(View.INVISIBLE);
    }

    /**
     * The view is made visible before the animation starts, and the listener from
     * createHideAnimation hides it again at the end.
     */
    public final void showCoinAnimation(TextView textView, String text, Animation anim) {
        // Calling this while the label's animation is still running restarts that animation from
        // its beginning.
        textView.setVisibility(View.VISIBLE);
        textView.setText(text);
        textView.startAnimation(anim);
    }
}
