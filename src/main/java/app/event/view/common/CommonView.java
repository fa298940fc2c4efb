/*
 * Declares an empty interface, so any class can implement it without extra code.
 */
package app.event.view.common;

public interface CommonView {
}
