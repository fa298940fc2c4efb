/*
 * Game view of a coin machine room: initView binds the machine area, the chat input and list, and
 * three coin-gain labels, gives each label its own animation that hides it when done, and makes a
 * keyboard hide or a background tap close the chat panel. The page then redraws the start button,
 * balance, score, reservation count and reserve/cancel state through the setters, and shows or
 * hides the machine area. initView must run first, because chatInput, chatList and machineLayout
 * stay null until it does. chatPanel is set only by toggleChatPanel and is read by both listeners.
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
 * 推币机Fragment
 * 相当于:页面中的游戏视图
 */
public class BouncingBallMachineFragment extends BaseFragment {

    /**
     * Set in initView; the root-layout tap handler fetches its own manager instead of reading this
     * field.
     */
    public InputMethodManager inputMethodManager;

    /**
     * 游戏UI交互
     */
    public RelativeLayout machineLayout;
    public RelativeLayout rootLayout;
    public TextView addCoinText1;
    public TextView addCoinText2;
    public TextView addCoinText3;
    /**
     * Each coinAnimN is loaded for addCoinTextN and hides that label when it ends, so pass
     * matching pairs to showCoinAnimation.
     */
    public Animation coinAnim1;
    public Animation coinAnim2;
    public Animation coinAnim3;

    /**
     * 聊天列表相关
     */
    public TextEditTextView chatInput;
    public ListView chatList;
    public ChatAdapter chatAdapter = null;

    public CoinDialogFragment progressDialog; //游戏中显示的对话框

    /**
     * 当聊天视图切换时记录
     */
    public LinearLayout chatPanel;

    @Override
    public void initView() {
        inputMethodManager = (InputMethodManager) getHostContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        machineLayout = findView(R.id.push_coin_machine_layout);
        rootLayout = findView(R.id.traceroute_rootview);
        chatInput = findView(R.id.test_chat_edt);
        chatList = findView(R.id.push_coin_machine_chat_lv);
        addCoinText1 = findView(R.id.frt_push_coin_machine_game_add_coin_1);
        addCoinText2 = findView(R.id.frt_push_coin_machine_game_add_coin_2);
        addCoinText3 = findView(R.id.frt_push_coin_machine_game_add_coin_3);
        // Each call loads a fresh Animation, so the three labels get separate end listeners.
        coinAnim1 = loadCoinAnimation(addCoinText1, R.anim.jinbi);
        coinAnim2 = loadCoinAnimation(addCoinText2, R.anim.jinbi);
        coinAnim3 = loadCoinAnimation(addCoinText3, R.anim.jinbi);

        //当软键盘关闭时，隐藏聊天视图
        chatInput.setOnKeyBoardHideListener(new TextEditTextView.OnKeyBoardHideListener() {
            @Override
            public void onKeyBoardHide(int keyCode, KeyEvent event) {
                // chatPanel is null until toggleChatPanel first runs, so a keyboard hide before
                // then does nothing.
                if (chatPanel != null && chatPanel.getVisibility() == View.VISIBLE) {
                    chatPanel.setVisibility(View.GONE);
                }
            }
        });
        //点击根布局时隐藏聊天视图并收起软键盘
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a tap while the panel is open collapses it and the keyboard; any other
                // background tap is ignored.
                if (chatPanel != null && chatPanel.getVisibility() == View.VISIBLE) {
                    chatPanel.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) getHostContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.bouncingball_fragment;
    }

    /**
     * 关闭并释放对话框
     */
    public void releaseDialog() {
        // Nulling after dismissing means a second call finds nothing and returns.
        if (progressDialog != null) {
            progressDialog.dismissDialog(false, false);
            progressDialog = null;
        }
    }

    /**
     * 获取输入框中文本
     *
     * @return 文本
     */
    public String getInputText() {
        // Surrounding whitespace is dropped, e.g. "  hi " becomes "hi" and an all-space entry
        // becomes an empty string.
        return chatInput.getText().toString().trim();
    }

    /**
     * 加载获币金动画
     *
     * @param targetView    动画结束后隐藏的视图
     * @param animResIdType 指向动画文件
     * @return 动画对象
     */
    public final Animation loadCoinAnimation(final View targetView, int animResIdType) {
        Animation animation = AnimationUtils.loadAnimation(getHostContext(), animResIdType);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding at the end means a coin label is seen only while its animation plays.
                targetView.setVisibility(View.GONE);
            }
        });
        return animation;
    }

    public TextView getStartGameButton() {
        return findView(R.id.push_coin_machine_start_game_btn);
    }

    public void scrollChatToTop() {
        // Selecting position 0 jumps the list to its first row.
        chatList.setSelection(0);
    }

    public void toggleChatPanel() {
        // Looked up on every call and stored so the keyboard and tap listeners can close it later.
        chatPanel = findView(R.id.test_chat_ll);
        if (chatPanel.getVisibility() == View.VISIBLE) {
            // Closing here uses INVISIBLE, which keeps the panel's space, while the listeners use
            // GONE.
            chatPanel.setVisibility(View.INVISIBLE);
        } else {
            chatPanel.setVisibility(View.VISIBLE);
            // Opening makes the input focusable and focuses it, so typing goes straight into the
            // chat box.
            chatInput.setFocusable(true);
            chatInput.setFocusableInTouchMode(true);
            chatInput.requestFocus();
        }
    }

    /**
     * 设置启动游戏的按钮上币数价格
     *
     * @param price 每次上机的币数
     */
    public void setStartButtonPrice(int price) {
        TextView startBtn = findView(R.id.push_coin_machine_start_game_btn);
        // e.g. price 5 shows two lines, "上机" and "5币/次".
        startBtn.setText("上机\n" + price + "币/次");
    }

    /**
     * 设置启动游戏按钮是否禁用
     *
     * @param disabled 为true时禁用按钮并清空文字
     */
    public void setStartButtonEnabled(boolean disabled) {
        TextView startBtn = findView(R.id.push_coin_machine_start_game_btn);
        // Disabling also blanks the text; enabling restores the background and clicks but not the
        // text, so call setStartButtonPrice afterwards to show the price again.
        if (disabled) {
            startBtn.setClickable(false);
            startBtn.setEnabled(false);
            startBtn.setBackgroundResource(R.drawable.btn_az_zyz);
            TextView tv = findView(R.id.push_coin_machine_start_game_btn);
            tv.setText("");
            startBtn.setVisibility(View.VISIBLE);
        } else {
            startBtn.setBackgroundResource(R.drawable.btn_kstb);
            startBtn.setClickable(true);
            startBtn.setEnabled(true);
            startBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置拥有金币数量
     *
     * @param coin 金币数量
     */
    public void setBalanceCoin(int coin) {
        TextView tv = findView(R.id.push_coin_machine_balance_coin_tv);
        // The number is shown as is, e.g. 120 becomes "120".
        tv.setText("" + String.valueOf(coin));
    }

    /**
     * 设置推币机中积分数量
     *
     * @param num 积分数量
     */
    public void setIntegral(int num) {
        TextView tv = findView(R.id.push_coin_machine_integral_tv);
        tv.setText("" + String.valueOf(num));
    }

    /**
     * 设置预约人数
     *
     * @param num 预约人数
     */
    public void setReservationCount(int num) {
        TextView yuyueTv = findView(R.id.push_coin_machine_yuyue_game_btn);
        // Both reservation buttons get the same count, e.g. 3 gives "当前人数:3", so whichever one is
        // visible is current.
        yuyueTv.setText(String.format("当前人数:%d", num));
        TextView quxiaoTv = findView(R.id.push_coin_machine_quxiaoyuyue_game_btn);
        quxiaoTv.setText(String.format("当前人数:%d", num));
    }

    public void showReservedState() {
        // Reserved: only the cancel button shows, and the start button is hidden with INVISIBLE,
        // keeping its layout space.
        findView(R.id.push_coin_machine_yuyue_game_btn).setVisibility(View.INVISIBLE);
        findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setVisibility(View.VISIBLE);
        getStartGameButton().setVisibility(View.INVISIBLE);
    }

    /**
     * 与推币机相连的游戏UI是否显示
     *
     * @param isShow 显示开关
     */
    public void setMachineVisible(boolean isShow) {
        Log.i("showSwingRodAndCoinView", "isShow=" + isShow);
        // Posting to machineLayout's queue applies the change on the UI thread, so this may be
        // called from other threads, but the change lands later rather than on return.
        machineLayout.post(()->{
            if (isShow) {
                machineLayout.setVisibility(View.VISIBLE);
            } else {
                machineLayout.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void showCancelReservationState() {
        // Inverse of showReservedState for the two reservation buttons; the start button stays
        // hidden in both.
        findView(R.id.push_coin_machine_yuyue_game_btn).setVisibility(View.VISIBLE);
        findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setVisibility(View.INVISIBLE);
        getStartGameButton().setVisibility(View.INVISIBLE);
    }

    public final void showCoinAnimation(TextView targetView, String addCoinNum, Animation animation) {
        // The label is shown before the animation starts; the end listener from loadCoinAnimation
        // hides it again.
        targetView.setVisibility(View.VISIBLE);
        targetView.setText(addCoinNum);
        targetView.startAnimation(animation);
    }
}
