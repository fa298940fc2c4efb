/*
 * Callbacks for a coin shortage and for a long press.
 */
package app.listener;

public interface CoinShortageListener {
    void onCoinShortage();

    void onLongPress();
}
