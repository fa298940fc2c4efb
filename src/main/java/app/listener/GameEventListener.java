/*
 * A single-method interface that carries one integer event code.
 */
package app.listener;

/** Room sound events: 10 = coins gained, 11 = start pressed, 3 = claw click. */
public interface GameEventListener {
    void onEvent(int code);
}
