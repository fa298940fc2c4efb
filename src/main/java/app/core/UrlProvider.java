/*
 * Keeps the application Context so subclasses can build request URLs from string resources.
 */
package app.core;

import android.app.Application;
import android.content.Context;

public class UrlProvider {

    public Context appContext;

    public UrlProvider(Application application) {
        appContext = application.getApplicationContext();
    }

    public String getFormattedUrl(int res) {
        // Puts the fixed base address into the resource's first %s slot.
        return String.format(appContext.getString(res), "https://game.example/coin_web/");
    }


}
