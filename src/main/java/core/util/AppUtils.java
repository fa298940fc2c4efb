package core.util;

import android.content.Context;
import android.widget.Toast;

import com.bean.GameItem;
import com.google.gson.Gson;

/**
 * Room helpers: a short toast and the machine's JSON that a room launcher takes.
 */
public class AppUtils {
    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static String packGameItem(GameItem gameItem) {
        return new Gson().toJson(gameItem);
    }
}
