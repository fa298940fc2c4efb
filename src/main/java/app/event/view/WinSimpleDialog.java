/*
 * Declares an empty interface that carries no methods or constants.
 */
package app.event.view;

public interface WinSimpleDialog {
}
