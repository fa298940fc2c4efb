/*
 * Declares an empty interface, so implementing it adds no obligations.
 */
package app.event.view;

public interface BuyCoinView {
}
