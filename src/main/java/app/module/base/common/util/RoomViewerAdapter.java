package app.module.base.common.util;

import android.util.Log;

public class RoomViewerAdapter {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
