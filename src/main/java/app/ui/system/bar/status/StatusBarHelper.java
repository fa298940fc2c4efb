/*
 * Toggles only the light-status-bar bit of the window's system UI flags, leaving every other flag
 * as it was.
 */
package app.ui.system.bar.status;

import android.app.Activity;
import android.view.View;

public class StatusBarHelper {

    /** Dark status-bar icons on a light bar when light is true. */
    public static void setStatusBarLightMode(Activity activity, boolean light) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // OR sets the bit and AND with its complement clears it, so calling with the same value
        // twice changes nothing more; the flag takes effect from API 23.
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
