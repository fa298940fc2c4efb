/*
 * Hiding uses GONE rather than INVISIBLE, so the view also gives up its layout space.
 */
package common.widget.view.anim.helper;

import android.view.View;

public class ViewHelper {

    /** Shows the view, or takes it away (GONE). */
    public static void setViewState(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
