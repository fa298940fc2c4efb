/*
 * Declares an empty interface that gives implementers no methods to provide.
 */
package app.event.view;

public interface AppView {
}
