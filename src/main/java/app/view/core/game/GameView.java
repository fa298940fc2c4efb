/*
 * Screen callbacks for coin results, firing failures and failed requests.
 */
package app.view.core.game;

import app.constant.OrderType;

public interface GameView {
    void onCoinResult(String info, String status, String cionCount, String cost, OrderType type);

    void onFireFailed();

    void onRequestFailed();
}
