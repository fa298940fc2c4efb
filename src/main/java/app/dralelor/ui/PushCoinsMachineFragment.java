/*
 * Game view of a coin pusher room, bound to push_coins_fragment: initView looks up the machine
 * area, the chat input and list and three coin-gain labels, gives each label its own animation
 * that hides it when done, and makes a keyboard hide or a background tap close the chat panel. The
 * page then drives the display through the setters for price, reserve state, balance, score and
 * queue count, and through setGameStarted for the machine area. initView has to run first, since
 * chatInput, chatList and machineLayout are null until it does. chatPanel is set only by
 * toggleChatPanel and read by both listeners.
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
public class PushCoinsMachineFragment extends BaseFragment {

    /**
     * Filled in initView; the background tap handler asks the context for its own manager rather
     * than using this one.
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
     * coinAnimN belongs to addCoinTextN: its end listener hides that label, so showCoinAnimation
     * must get the matching pair.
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
        // loadAnimation returns a new object per call, giving each label its own listener.
        coinAnim1 = loadCoinAnimation(addCoinText1, R.anim.jinbi);
        coinAnim2 = loadCoinAnimation(addCoinText2, R.anim.jinbi);
        coinAnim3 = loadCoinAnimation(addCoinText3, R.anim.jinbi);

        //当软键盘关闭时，隐藏聊天视图
        chatInput.setOnKeyBoardHideListener(new TextEditTextView.OnKeyBoardHideListener() {
            @Override
            public void onKeyBoardHide(int keyCode, KeyEvent event) {
                // Before the first toggleChatPanel call chatPanel is still null, and this check
                // makes the callback a no-op.
                if (chatPanel != null && chatPanel.getVisibility() == View.VISIBLE) {
                    chatPanel.setVisibility(View.GONE);
                }
            }
        });
        //点击根布局时隐藏聊天视图并收起软键盘
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is collapsed only when the panel was open; taps with the panel
                // closed change nothing.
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
        return R.layout.push_coins_fragment;
    }

    /**
     * 获取输入框中文本
     *
     * @return 文本
     */
    public String getInputText() {
        // Leading and trailing spaces are removed, so " ok " yields "ok" and blank input yields an
        // empty string.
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
                // The label disappears as soon as its animation finishes.
                targetView.setVisibility(View.GONE);
            }
        });
        return animation;
    }

    public TextView getStartButton() {
        return findView(R.id.push_coin_machine_start_game_btn);
    }

    public void scrollChatToTop() {
        // Position 0 is the first chat row.
        chatList.setSelection(0);
    }

    public void toggleChatPanel() {
        // Re-fetched each time and kept in the field the listeners read.
        chatPanel = findView(R.id.test_chat_ll);
        if (chatPanel.getVisibility() == View.VISIBLE) {
            // INVISIBLE keeps the panel's layout space, unlike the GONE used by the listeners.
            chatPanel.setVisibility(View.INVISIBLE);
        } else {
            chatPanel.setVisibility(View.VISIBLE);
            // When opening, the input is made focusable and focused so the keyboard can target it.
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
    public void setMachinePrice(int price) {
        TextView startBtn = findView(R.id.push_coin_machine_start_game_btn);
        // e.g. price 10 shows "10币/次".
        startBtn.setText(price + "币/次");
    }

    /**
     * 设置启动游戏按钮是否禁用
     *
     * @param disabled 为true时禁用按钮并清空文字
     */
    public void setReserved(boolean disabled) {
        TextView startBtn = findView(R.id.push_coin_machine_start_game_btn);
        // true disables the button and clears its text; false re-enables it but leaves the text
        // empty until setMachinePrice runs again.
        if (disabled) {
            startBtn.setClickable(false);
            startBtn.setEnabled(false);
            startBtn.setBackgroundResource(R.drawable.btn_az_zyz);
            TextView tv = findView(R.id.push_coin_machine_start_game_btn);
            tv.setText("");
            startBtn.setVisibility(View.VISIBLE);
        } else {
            startBtn.setBackgroundResource(R.drawable.select_btn_start_fire);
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
        // e.g. 0 shows "0".
        tv.setText("" + String.valueOf(coin));
    }

    /**
     * 设置推币机中积分数量
     *
     * @param num 积分数量
     */
    public void setUserIntegral(int num) {
        TextView tv = findView(R.id.push_coin_machine_integral_tv);
        tv.setText("" + String.valueOf(num));
    }

    /**
     * 设置预约人数
     *
     * @param num 预约人数
     */
    public void setQueueNumber(int num) {
        TextView yuyueTv = findView(R.id.push_coin_machine_yuyue_game_btn);
        // The reserve and cancel buttons share the same text, e.g. 7 gives "当前人数:7".
        yuyueTv.setText(String.format("当前人数:%d", num));
        TextView quxiaoTv = findView(R.id.push_coin_machine_quxiaoyuyue_game_btn);
        quxiaoTv.setText(String.format("当前人数:%d", num));
    }

    public void showQueued() {
        // Queued: the cancel button shows, the reserve and start buttons are INVISIBLE.
        findView(R.id.push_coin_machine_yuyue_game_btn).setVisibility(View.INVISIBLE);
        findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setVisibility(View.VISIBLE);
        getStartButton().setVisibility(View.INVISIBLE);
    }

    /**
     * 与推币机相连的游戏UI是否显示
     *
     * @param isShow 显示开关
     */
    public void setGameStarted(boolean isShow) {
        Log.i("showSwingRodAndCoinView", "isShow=" + isShow);
        // post defers the visibility change to the view's UI-thread queue, so it takes effect
        // after this returns.
        machineLayout.post(()->{
            if (isShow) {
                machineLayout.setVisibility(View.VISIBLE);
            } else {
                machineLayout.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void showNotQueued() {
        // Not queued: the reserve button shows; the cancel and start buttons stay INVISIBLE.
        findView(R.id.push_coin_machine_yuyue_game_btn).setVisibility(View.VISIBLE);
        findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setVisibility(View.INVISIBLE);
        getStartButton().setVisibility(View.INVISIBLE);
    }

    public final void showCoinAnimation(TextView targetView, String addCoinNum, Animation animation) {
        // Made visible and given its text before animating; the end listener hides it again.
        targetView.setVisibility(View.VISIBLE);
        targetView.setText(addCoinNum);
        targetView.startAnimation(animation);
    }
}
