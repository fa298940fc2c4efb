/*
 * Declares an empty interface that imposes no methods on implementers.
 */
package app.event.view.game;

public interface GameControlView {
}
