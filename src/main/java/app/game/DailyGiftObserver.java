/*
 * Handles the daily gift response by showing a toast on the game activity in both outcomes.
 * Success and failure look the same to the user, because only msg is shown.
 */
package app.game;

import com.example.http.bean.EveryDayGifBean;
import com.example.http.retrofit.MyRetrofitCallback;

import app.common.util.ToastUtil;

/**
 * Answer to the daily gift request of a room's gift icon: the server's message is shown.
 */
public class DailyGiftObserver extends MyRetrofitCallback<EveryDayGifBean> {
    public final GameActivity<?> activity;

    public DailyGiftObserver(GameActivity<?> activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(EveryDayGifBean data, String msg) {
        ToastUtil.show(activity, msg);
    }

    @Override
    public void onFailure(String msg, String code) {
        ToastUtil.show(activity, msg);
    }
}
