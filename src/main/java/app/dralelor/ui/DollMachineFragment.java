/*
 * Drives a game screen with a chat panel, coin balance labels, start and reservation buttons,
 * add-coin labels and four direction controls. initView looks up the views, loads one fade-out
 * animation per add-coin label and wires taps and keyboard hiding to close the chat panel. Each
 * remaining public method switches one group of views, so a caller builds a screen state by
 * calling several of them.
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

import app.base.fragment.BaseFragment;
import app.adapter.ChatAdapter;
import app.ui.dialog.CoinDialogFragment;

public class DollMachineFragment extends BaseFragment {
    public RelativeLayout rootView;
    public ListView chatList;
    /**
     * Null until toggleChatLayout first runs, which is why both dismissal listeners check it for
     * null.
     */
    public LinearLayout chatLayout;
    public TextEditTextView chatInput;
    public InputMethodManager inputMethodManager;
    /**
     * Each add-coin label has its own Animation because the listener that hides a label is bound
     * to that label.
     */
    public Animation coinAnim2;
    public Animation coinAnim3;
    public Animation coinAnim1;
    public CoinDialogFragment coinDialog;
    public ChatAdapter chatAdapter = null;

    public TextView addCoin1;
    public TextView addCoin2,addCoin3;


    @Override
    public void initView() {
        // This must run after the host context is available, since it and every findView below
        // depend on the inflated layout.
        inputMethodManager = (InputMethodManager) getHostContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        RelativeLayout rl_layout = findView(R.id.push_coin_machine_layout);
        rootView = findView(R.id.traceroute_rootview);
        chatInput = findView(R.id.test_chat_edt);
        chatList = findView(R.id.push_coin_machine_chat_lv);

        addCoin1 = findView(R.id.frt_push_coin_machine_game_add_coin_1);

        addCoin2 = findView(R.id.frt_push_coin_machine_game_add_coin_2);

        addCoin3 = findView(R.id.frt_push_coin_machine_game_add_coin_3);

        coinAnim1 = loadCoinAnimation(addCoin1, R.anim.jinbi);

        coinAnim2 = loadCoinAnimation(addCoin2, R.anim.jinbi);

        coinAnim3 = loadCoinAnimation(addCoin3, R.anim.jinbi);

        // Hiding the keyboard also closes the chat panel, so the panel never stays open without
        // input.
        chatInput.setOnKeyBoardHideListener(new TextEditTextView.OnKeyBoardHideListener() {
            @Override
            public void onKeyBoardHide(int i, KeyEvent keyEvent) {
                if (chatLayout != null && chatLayout.getVisibility() == View.VISIBLE) {
                    chatLayout.setVisibility(View.GONE);
                }
            }
        });

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果是控件可见 那设置控件为不可见
                if (chatLayout != null && chatLayout.getVisibility() == View.VISIBLE) {
                    chatLayout.setVisibility(View.GONE);
                    InputMethodManager inputMethodManager = (InputMethodManager) getHostContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    //隐藏软键盘
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });
    }

    @Override
    public int getLayoutId() { return R.layout.zhuawawa_machine_fragment;}

    /**
     * Returns the input text without leading or trailing spaces, so input of only spaces gives an
     * empty string.
     */
    public String getChatText(){
        return chatInput.getText().toString().trim();
    }

    /**
     * Builds an animation that sets the given view to GONE when it ends; pair it with showAddCoin,
     * which makes the view visible first.
     */
    public final Animation loadCoinAnimation(final View toHide, final int animResId) {
        Animation anim = AnimationUtils.loadAnimation(getHostContext(), animResId);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                toHide.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        return anim;
    }

    public TextView getStartGameButton() {
        return findView(R.id.push_coin_machine_start_game_btn);
    }

    /**
     * Jumps the chat list to its first row.
     */
    public void scrollChatToTop() {
        chatList.setSelection(0);
    }

    public void toggleChatLayout() {
        chatLayout = findView(R.id.test_chat_ll);
        // Closing here uses INVISIBLE, while both dismissal listeners use GONE.
        if (chatLayout.getVisibility() == View.VISIBLE) {
            chatLayout.setVisibility(View.INVISIBLE);
        } else {
            chatLayout.setVisibility(View.VISIBLE);
            // Focus is requested only when opening, so typing can start at once.
            chatInput.setFocusable(true);
            chatInput.setFocusableInTouchMode(true);
            chatInput.requestFocus();
        }
    }

    /**
     * The line break puts the cost on a second line of the button, for example a cost of 5 shows 5
     * below the first word.
     */
    public void setStartGameText(int cost){
        ((TextView) findView(R.id.push_coin_machine_start_game_btn))
                .setText("开始\n"+cost+"币/次");
    };


    public void setStartGameView(boolean b){
        Log.e("showDollMachineLayout","setStartGameView="+b);
        TextView start_game_btn = findView(R.id.push_coin_machine_start_game_btn);
        // True disables, clears and hides the button; false enables and shows it but leaves its
        // text, so a label cleared here stays empty until setStartGameText runs.
        if(b){
            start_game_btn.setClickable(false);
            start_game_btn.setEnabled(false);
            start_game_btn.setBackgroundResource(R.drawable.btn_az_zyz);
            ((TextView) findView(R.id.push_coin_machine_start_game_btn))
                    .setText("");
            start_game_btn.setVisibility(View.INVISIBLE);
        }else{
            start_game_btn.setBackgroundResource(R.drawable.select_btn_start_fire_gold_legend);
            start_game_btn.setClickable(true);
            start_game_btn.setEnabled(true);
            start_game_btn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both the normal and the in-game balance labels get the same value, for example 120 shows 120
     * in each.
     */
    public void setBalanceCoins(int coins){
        ((TextView) findView(R.id.push_coin_machine_balance_coin_tv))
                .setText("" + String.valueOf(coins));
        ((TextView) findView(R.id.push_coin_machine_balance_coin_tv_game))
                .setText( "" + String.valueOf(coins));
    }

    public void setIntegralText(int integral){
        ((TextView) findView(R.id.push_coin_machine_integral_tv))
                .setText("" + String.valueOf(integral));
    }

    /**
     * The reserve and cancel-reservation buttons carry the same count, so whichever one is visible
     * shows it.
     */
    public void setReservationCount(int count){
        ((TextView) findView(R.id.push_coin_machine_yuyue_game_btn))
                .setText(String.format("当前人数:%d", count));
        ((TextView) findView(R.id.push_coin_machine_quxiaoyuyue_game_btn))
                .setText(String.format("当前人数:%d", count));
    }

    /**
     * The flag is inverted: true hides the tips (GONE) and false shows them.
     */
    public void setCatchTipsVisible(boolean bool){
        View zhuaqu_tips = findView(R.id.zhuaqutips);
        zhuaqu_tips.setVisibility(bool?View.GONE:View.VISIBLE);
    }

    public void showDollMachineLayout(boolean visiable){
        Log.e("showDollMachineLayout","showDollMachineLayout="+visiable);
        RelativeLayout direction = findView(R.id.control_direction);
        LinearLayout tv_recharge_ly_game = findView(R.id.tv_recharge_ly_game);
        LinearLayout tv_recharge_ly= findView(R.id.tv_recharge_ly);
        // True shows the confirm button, direction pad and in-game recharge row and hides the
        // normal recharge row; false swaps them back.
        if(visiable){
            findView(R.id.push_coin_machine_confirm_btn).setVisibility(View.VISIBLE);
            direction.setVisibility(View.VISIBLE);
            tv_recharge_ly_game.setVisibility(View.VISIBLE);
            tv_recharge_ly.setVisibility(View.INVISIBLE);
        }else{
            findView(R.id.push_coin_machine_confirm_btn).setVisibility(View.INVISIBLE);
            direction.setVisibility(View.GONE);
            tv_recharge_ly_game.setVisibility(View.INVISIBLE);
            tv_recharge_ly.setVisibility(View.VISIBLE);
        }
    }

    public void setControlsEnabled(boolean b){
        // The four direction backgrounds are reset on every call, whatever b is.
        findView(R.id.doll_machine_upward_btn)
                .setBackgroundResource(R.drawable.btn_shang1);
        findView(R.id.doll_machine_down_btn)
                .setBackgroundResource(R.drawable.btn_xia1);
        findView(R.id.doll_machine_left_btn)
                .setBackgroundResource(R.drawable.btn_zuo1);
        findView(R.id.doll_machine_right_btn)
                .setBackgroundResource(R.drawable.btn_you1);
        //设置方向和投币键是否可用
        findView(R.id.push_coin_machine_confirm_btn).setEnabled(b);
        findView(R.id.doll_machine_upward_btn).setEnabled(b);
        findView(R.id.doll_machine_down_btn).setEnabled(b);
        findView(R.id.doll_machine_left_btn).setEnabled(b);
        findView(R.id.doll_machine_right_btn).setEnabled(b);
        // Enabling the controls therefore hides the catch tips, and disabling shows them.
        setCatchTipsVisible(b);
        // The confirm background is set only when enabling, so disabling keeps whatever background
        // it had.
        if(b){
            findView(R.id.push_coin_machine_confirm_btn)
                    .setBackgroundResource(R.drawable.btn_tb);
        }
    }

    /**
     * Shows the cancel button in place of reserve; the start button is hidden in both reservation
     * states.
     */
    public void showCancelReservation(){
        findView(R.id.push_coin_machine_yuyue_game_btn).setVisibility(View.INVISIBLE);
        findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setVisibility(View.VISIBLE);
        getStartGameButton().setVisibility(View.INVISIBLE);
    }

    public void showReservationButton(){
        findView(R.id.push_coin_machine_yuyue_game_btn).setVisibility(View.VISIBLE);
        findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setVisibility(View.INVISIBLE);
        getStartGameButton().setVisibility(View.INVISIBLE);
    }

    /**
     * With an animation from loadCoinAnimation the label shows the text, runs the animation and is
     * set to GONE when it ends.
     */
    public final void showAddCoin(TextView tv, String text, Animation anim) {
        tv.setVisibility(View.VISIBLE);

        tv.setText(text);
        tv.startAnimation(anim);

    }
}
