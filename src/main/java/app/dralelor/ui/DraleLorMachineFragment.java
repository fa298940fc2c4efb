/*
 * Fragment view layer for a coin-pushing machine screen: initView looks up the widgets, builds
 * three add-coin animations and wires two listeners that hide the chat bar, while the other public
 * methods update the start button, balance, integral, reservation buttons and player count for
 * outside callers. initView must run before any method that touches chatInput, chatList,
 * machineLayout or the animation fields, since those stay null until then. The chat bar is shown
 * by toggleChatVisibility and hidden by a root tap or the keyboard-hide callback. Add-coin views
 * are shown by playAddCoinAnimation and set GONE when their animation ends.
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

public class DraleLorMachineFragment extends BaseFragment{

	/**
	 * Built in initView from the same anim resource, each bound to the add-coin view with the same
	 * number, so animation n hides view n when it ends; pass matching pairs to
	 * playAddCoinAnimation or the wrong view gets hidden.
	 */
	public Animation addCoinAnim1;
	public Animation addCoinAnim2;
	public Animation addCoinAnim3;

	public TextView addCoinView1;
	public TextView addCoinView2;
	public TextView addCoinView3;

	public InputMethodManager inputMethodManager;



	@Override
	public int getLayoutId() {
		return R.layout.circus_fragment;
	}

	/**
	 * Assigned only in toggleChatVisibility and null until that runs; the root click and
	 * keyboard-hide listeners check for this.
	 */
	public LinearLayout chatLayout;

	/**
	 * Trims leading and trailing whitespace, so input of only spaces yields an empty string.
	 */
	public String getInputText() {
		return chatInput.getText().toString().trim();
	}



	public TextEditTextView chatInput;
	public RelativeLayout rootLayout;
	public RelativeLayout machineLayout;

	@Override
	public void initView() {
		inputMethodManager = (InputMethodManager) getHostContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		machineLayout = findView(R.id.push_coin_machine_layout);
		rootLayout = findView(R.id.traceroute_rootview);
		chatInput = findView(R.id.test_chat_edt);
		chatList = findView(R.id.push_coin_machine_chat_lv);

		addCoinView1 = findView(R.id.frt_push_coin_machine_game_add_coin_1);
		addCoinView2 = findView(R.id.frt_push_coin_machine_game_add_coin_2);
		addCoinView3 = findView(R.id.frt_push_coin_machine_game_add_coin_3);
		addCoinAnim1 = createAddCoinAnimation(addCoinView1, R.anim.jinbi);
		addCoinAnim2 = createAddCoinAnimation(addCoinView2, R.anim.jinbi);
		addCoinAnim3 = createAddCoinAnimation(addCoinView3, R.anim.jinbi);

		// This path only sets chatLayout GONE; the root-click path below also dismisses the soft
		// keyboard.
		chatInput.setOnKeyBoardHideListener(new TextEditTextView.OnKeyBoardHideListener() {
			@Override
			public void onKeyBoardHide(int keyCode, KeyEvent event) {
				if (chatLayout != null && chatLayout.getVisibility() == View.VISIBLE) {
					chatLayout.setVisibility(View.GONE);
				}
			}
		});

		rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chatLayout != null && chatLayout.getVisibility() == View.VISIBLE) {
					chatLayout.setVisibility(View.GONE);
					InputMethodManager i = (InputMethodManager) getHostContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					// Uses a freshly looked-up manager rather than the inputMethodManager field,
					// with the root view's window token and flags 0.
					i.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}

			}
		});

	}

	/**
	 * The listener's only action is setting the given view GONE at animation end, so each
	 * animation stays tied to one view.
	 */
	public final Animation createAddCoinAnimation(final View view, int anim) {
		Animation addCoinAnim = AnimationUtils.loadAnimation(getHostContext(), anim);
		addCoinAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
			}
		});
		return addCoinAnim;
	}

	public TextView getStartGameButton() {
		// Looks the button up on each call instead of caching it.
		return findView(R.id.push_coin_machine_start_game_btn);
	}

	public ChatAdapter chatAdapter = null;
	public ListView chatList;

	public void scrollChatToTop(){

		// Selection 0 jumps the list to its first row.
		chatList.setSelection(0);

	}

	/**
	 * 设置彈幕聊天框是否显示
	 */
	public void toggleChatVisibility() {
		chatLayout = findView(R.id.test_chat_ll);
		// Hiding here uses INVISIBLE while both dismiss listeners use GONE; either counts as not
		// visible, so the next call shows the bar and gives chatInput focus for typing.
		if (chatLayout.getVisibility() == View.VISIBLE) {
			chatLayout.setVisibility(View.INVISIBLE);
		} else {
			chatLayout.setVisibility(View.VISIBLE);
			chatInput.setFocusable(true);
			chatInput.setFocusableInTouchMode(true);
			chatInput.requestFocus();
		}
	}

	/**
	 * 设置头币
	 *
	 * @param coinPrice
	 */
	public void setCoinPrice(int coinPrice) {
		((TextView) findView(R.id.push_coin_machine_start_game_btn)).setText(coinPrice + "币/次");
	}

	/**
	 * 该方法处理启动按钮的逻辑
	 * 如果游戏的状态为游戏中，则此按钮不可用
	 */
	public void setStartButtonEnabled(boolean inGame) {
		TextView tv = findView(R.id.push_coin_machine_start_game_btn);
		// When inGame is true the text is cleared and only a later setCoinPrice restores it,
		// because the else branch resets background and clickability but not text. Both branches
		// make the button visible, undoing showReservation's INVISIBLE.
		if (inGame) {
			tv.setClickable(false);
			tv.setEnabled(false);
			tv.setBackgroundResource(R.drawable.btn_az_zyz);//如果是游戏中，那背景文字都隐藏
			((TextView) findView(R.id.push_coin_machine_start_game_btn)).setText("");
			tv.setVisibility(View.VISIBLE);
		} else {
			tv.setBackgroundResource(R.drawable.select_btn_start_fire);
			tv.setClickable(true);
			tv.setEnabled(true);
			tv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置剩余币值
	 */
	public void setBalanceCoins(int coins) {
		((TextView) findView(R.id.push_coin_machine_balance_coin_tv))
				.setText("" + String.valueOf(coins));
	}

	/**
	 * The empty-string prefix leaves the decimal text unchanged, so 120 displays as "120".
	 */
	public void setIntegral(int integral) {
		((TextView) findView(R.id.push_coin_machine_integral_tv))
				.setText("" + String.valueOf(integral));
	}

	/**
	 * 设置旋转摇杆和币币滚动view的可见
	 *
	 * @param isShow
	 */
	public void setSwingRodAndCoinViewVisible(boolean isShow) {
		Log.i("showSwingRodAndCoinView", "isShow=" + isShow);
		// post runs the change later on the view's UI thread, so callers on other threads can use
		// this, but visibility is not updated on return; INVISIBLE keeps the layout space.
		machineLayout.post(() -> {
			if (isShow) {
				machineLayout.setVisibility(View.VISIBLE);
			} else {
				machineLayout.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * 显示可以预约的视图
	 */
	public void showReservation() {
		// Exactly one of the reservation and cancel-reservation buttons is visible, and the start
		// button is hidden in both states.
		findView(R.id.push_coin_machine_yuyue_game_btn).setVisibility(View.VISIBLE);
		findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setVisibility(View.INVISIBLE);
		getStartGameButton().setVisibility(View.INVISIBLE);
	}

	/**
	 * 显示取消预约的视图
	 */
	public void showCancelReservation() {
		findView(R.id.push_coin_machine_yuyue_game_btn).setVisibility(View.INVISIBLE);
		findView(R.id.push_coin_machine_quxiaoyuyue_game_btn).setVisibility(View.VISIBLE);
		getStartGameButton().setVisibility(View.INVISIBLE);
	}

	/**
	 * Both buttons get the same label, overwriting earlier text; a count of 3 gives "当前人数:3".
	 */
	public void setPlayerCount(int playerCount) {
		((TextView) findView(R.id.push_coin_machine_yuyue_game_btn))
				.setText(String.format("当前人数:%d", playerCount));

		((TextView) findView(R.id.push_coin_machine_quxiaoyuyue_game_btn))
				.setText(String.format("当前人数:%d", playerCount));
	}

	public final void playAddCoinAnimation(TextView addCoinView, String addCoinText, Animation anim) {
		// Made visible first so it shows during the animation; the animation's end listener hides
		// it again.
		addCoinView.setVisibility(View.VISIBLE);
		addCoinView.setText(addCoinText);
		addCoinView.startAnimation(anim);
	}

	public CoinDialogFragment coinDialog;




}
