/*
 * Runs a game screen. initView looks up and caches its views, and it wires the chat panel to close
 * when the keyboard-hide key arrives or the background is tapped. It also prepares a GIF that
 * GifLoopCallback hides after each completed loop. The remaining methods are setters that other
 * code calls to update the balance, the integral, the appointment and start buttons, chat
 * visibility and pop-up label animations. initView must run before any method that uses cached
 * fields such as chatInput, chatList or machineLayout.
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

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SkyTowerFragment extends BaseFragment {

    /**
     * Only releaseDialog reads or clears this here.
     */
    public CoinDialogFragment coinDialog;
    public InputMethodManager inputManager;
    public ChatAdapter chatAdapter = null;
    public RelativeLayout machineLayout;
    public RelativeLayout rootView;
    public TextEditTextView chatInput;
    /**
     * This stays null until toggleChatPanel first looks it up, so both hide listeners in initView
     * do nothing before that.
     */
    public LinearLayout chatPanel;
    public TextView addCoin1Text;
    public TextView addCoin2Text;
    public TextView addCoin3Text;
    public TextView addCqText1;
    public TextView addCqText2;
    public TextView addCqText3;
    /**
     * These three animations belong to the three cq labels, so showCoinAnimation can be handed a
     * prepared animation that hides its own label when done.
     */
    public Animation coinAnim1;
    public Animation coinAnim2;
    public Animation coinAnim3;
    public ListView chatList;

    @Override
    public void initView() {
        inputManager = (InputMethodManager) getHostContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        machineLayout = findView(R.id.push_coin_machine_layout);
        rootView = findView(R.id.traceroute_rootview);
        chatInput = findView(R.id.test_chat_edt);
        chatList = findView(R.id.push_coin_machine_chat_lv);
        addCoin1Text = findView(R.id.frt_push_coin_machine_game_add_coin_1);
        addCoin2Text = findView(R.id.frt_push_coin_machine_game_add_coin_2);
        addCoin3Text = findView(R.id.frt_push_coin_machine_game_add_coin_3);
        createHideAnimation(addCoin1Text,R.anim.jinbi);
        createHideAnimation(addCoin2Text,R.anim.jinbi);
        createHideAnimation(addCoin3Text,R.anim.jinbi);
        addCqText1 = findView(R.id.frt_push_coin_machine_game_add_cq_1);
        addCqText2 = findView(R.id.frt_push_coin_machine_game_add_cq_2);
        addCqText3 = findView(R.id.frt_push_coin_machine_game_add_cq_3);

        // Each label gets its own Animation instance, because the end listener is bound to one
        // view. A shared instance would hide only that one label.
        coinAnim1 = createHideAnimation(addCqText1,R.anim.jinbi);
        coinAnim2 = createHideAnimation(addCqText2,R.anim.jinbi);
        coinAnim3 = createHideAnimation(addCqText3,R.anim.jinbi);

        this.chatInput.setOnKeyBoardHideListener(new TextEditTextView.OnKeyBoardHideListener() {
            @Override
            public void onKeyBoardHide(int keyCode, KeyEvent event) {
                // 0 is View.VISIBLE, so this hides an open chat panel when the keyboard-hide event
                // arrives.
                if (chatPanel != null && chatPanel.getVisibility() == 0) {
                    chatPanel.setVisibility(View.GONE);
                }

            }
        });

        this.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chatPanel != null && chatPanel.getVisibility() == View.VISIBLE) {
                    chatPanel.setVisibility(View.GONE);
                    // A background tap closes both the panel and the soft keyboard for the tapped
                    // view's window.
                    InputMethodManager imm = (InputMethodManager) getHostContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });
        // The layout's GifImageView must hold a GifDrawable, or this cast fails when the view is
        // set up.
        GifDrawable create = (GifDrawable) ((GifImageView) findView(R.id.iv_gif)).getDrawable();
        create.addAnimationListener(new GifLoopCallback(this));
        // The GIF starts hidden, stopped and rewound to its first frame, ready to be shown and
        // restarted later. The listener added above hides it again after each completed loop.
        findView(R.id.iv_gif).setVisibility(View.GONE);
        create.stop();
        create.seekTo(0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.sky_tower_fragment;
    }

    /**
     * The coinDialog is cleared after the call, so a second call does nothing.
     */
    public void releaseDialog() {
        // The dialog is dismissed with both flags false, then the field is cleared.
        if (this.coinDialog != null) {
            this.coinDialog.dismissDialog(false, false);
            this.coinDialog = null;
        }
    }

    public String getInputText() {
        // Surrounding whitespace is removed, so input made only of spaces yields an empty string.
        return this.chatInput.getText().toString().trim();
    }

    /**
     * Loads a fresh animation from the given resource and hides view when the animation ends, so
     * the view shows only while animating. The caller must start the animation itself.
     */
    public final Animation createHideAnimation(final View view,int animId) {
        Animation anim = AnimationUtils.loadAnimation(getHostContext(), animId);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return anim;
    }

    public TextView getStartGameButton() {
        return findView(R.id.push_coin_machine_start_game_btn);
    }

    public void scrollChatToTop() {
        // Selecting position 0 brings the first row of the chat list into view.
        chatList.setSelection(0);
    }

    public void toggleChatPanel() {
        // The panel is looked up on each call and cached in chatPanel, and the listeners set in
        // initView then use that cached value.
        chatPanel = findView(R.id.test_chat_ll);
        if (chatPanel.getVisibility() == View.VISIBLE) {
            // Closing uses INVISIBLE, so the panel keeps its space, while the initView listeners
            // use GONE.
            chatPanel.setVisibility(View.INVISIBLE);
        } else {
            chatPanel.setVisibility(View.VISIBLE);
            // Focus is requested only when the panel opens, so the input is ready for typing.
            chatInput.setFocusable(true);
            chatInput.setFocusableInTouchMode(true);
            chatInput.requestFocus();
        }
    }

    public  void setCqLayoutVisible(boolean isVisible){
        findView(R.id.tv_cq_ly).setVisibility(isVisible ?View.VISIBLE:View.INVISIBLE);
    }

    public void setStartGameCost(int cost) {
        TextView textView = findView(R.id.push_coin_machine_start_game_btn);
        // The label has two lines, so a cost of 5 shows "上机\n5币".
        textView.setText("上机\n" + cost + "币");
    }

    public void setStartGameEnabled(boolean enabled) {
        TextView view = findView(R.id.push_coin_machine_start_game_btn);
        // true shows the occupied background with an empty label that cannot be clicked. false
        // restores the start background and clicks. The button is made visible in both cases.
        if (enabled) {
            Log.d("setStartGameView=","占用中");
            view.setClickable(false);
            view.setEnabled(false);
            view.setBackgroundResource(R.drawable.btn_az_zyz);
            TextView textView = findView(R.id.push_coin_machine_start_game_btn);
            textView.setText("");
            view.setVisibility(View.VISIBLE);
        } else {
            view.setBackgroundResource(R.drawable.select_btn_start_fire_gold_legend);
            view.setClickable(true);
            view.setEnabled(true);
            view.setVisibility(View.VISIBLE);
        }
    }

    public void setBalanceCoin(int balanceCoin) {
        TextView coinTextView = findView(R.id.push_coin_machine_balance_coin_tv);
        // The empty-string prefix only forces string concatenation, so 120 shows as "120".
        coinTextView.setText("" + String.valueOf(balanceCoin));
    }

    public void setIntegral(int integral) {
        TextView integralTextView = findView(R.id.push_coin_machine_integral_tv);
        integralTextView.setText("" + String.valueOf(integral));
    }
    public void setAppointmentCount(int count) {
        TextView appointmentButton = findView(R.id.push_coin_machine_yuyue_game_btn);
        // Both appointment buttons show the same count, so whichever is visible stays current. A
        // count of 3 gives "当前人数:3".
        appointmentButton.setText(String.format("当前人数:%d", count));
        TextView cancelAppointmentButton = findView(R.id.push_coin_machine_quxiaoyuyue_game_btn);
        cancelAppointmentButton.setText(String.format("当前人数:%d", count));
    }

    public void showCancelAppointmentButton() {
        // This swaps to the cancel button and hides the start button. showAppointmentButton makes
        // the reverse swap and also hides start.
        findView(R.id.push_coin_machine_yuyue_game_btn).setVisibility(View.INVISIBLE);
        findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setVisibility(View.VISIBLE);

        getStartGameButton().setVisibility(View.INVISIBLE);
    }

    public void setSwingRodViewVisible(final boolean isShow){
        Log.i("showSwingRodAndCoinView", "isShow="+isShow);
        // post queues the change on the view's UI thread, so callers on other threads can use this
        // method.
        machineLayout.post(() -> {
            if (isShow) {
                machineLayout.setVisibility(View.VISIBLE);
            } else {
                machineLayout.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void showAppointmentButton() {
        findView(R.id.push_coin_machine_yuyue_game_btn).setVisibility(View.VISIBLE);
        findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setVisibility(View.INVISIBLE);

        getStartGameButton().setVisibility(View.INVISIBLE);
    }

    public final void showCoinAnimation(TextView textView, String text, Animation anim) {
        // The label is shown before the animation starts. Passing an animation made by
        // createHideAnimation for the same view, such as coinAnim1 with addCqText1, hides it again
        // at the end.
        textView.setVisibility(View.VISIBLE);
        textView.setText(text);
        textView.startAnimation(anim);
    }
}
