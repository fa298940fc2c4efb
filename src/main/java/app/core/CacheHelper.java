/*
 * Adds nothing to UrlProvider beyond passing the Application up.
 */
package app.core;

import android.app.Application;

public class CacheHelper extends UrlProvider {



    public CacheHelper(Application application) {
        super(application);
    }


}
