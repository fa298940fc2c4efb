/*
 * Single-method callback: onSubmit takes no arguments and returns nothing.
 */
package app.ui.dialog.base;

public interface ConfirmListener {
    void onSubmit();
}
