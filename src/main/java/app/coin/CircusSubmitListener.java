/*
 * Confirm listener whose onSubmit does nothing; the circus activity passed to its constructor is
 * not kept.
 */
package app.coin;

import com.prilaVo.CircusActivity;

import app.ui.dialog.base.ConfirmListener;

/**
 * 马戏团游戏提交结果监听器
 */
public class CircusSubmitListener implements ConfirmListener {

    public CircusSubmitListener(CircusActivity activity) {
    }

    @Override
    public void onSubmit() {
    }
}
