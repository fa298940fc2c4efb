/*
 * Holds one app-wide instance that keeps the Application, its name and three helpers built from
 * it, and registers the view classes with ViewFactory. init must run before other code reads
 * userInfo, apiClient or cacheHelper, because GameApiClient reaches them through INSTANCE.
 */
package app.core;

import android.app.Application;

import app.view.factory.ViewFactory;
import app.event.view.AppView;
import app.event.view.BuyCoinView;
import app.event.view.WinSimpleDialog;
import app.event.view.common.CommonView;
import app.event.view.game.GameControlView;
import app.event.view.game.GameRoomView;
import app.event.view.game.GameStatusView;
import app.view.core.game.GameView;

public enum AppManager {

    INSTANCE;
    public Application application;
    public String appName;
    public CacheHelper cacheHelper;
    public UserInfoStore userInfo;

    public GameApiClient apiClient;

    AppManager() {

    }

    /**
     * application and appName are overwritten on every call. Each helper is built only while it is
     * still null, so a second call keeps the first helpers. The views are registered again on each
     * call.
     */
    public void init(Application application, String appName) {
        this.application = application;
        this.appName = appName;
        if (cacheHelper == null)
            cacheHelper = new CacheHelper(application);
        if (userInfo == null) {
            userInfo = new UserInfoStore(application);
        }
        if(apiClient==null){
            apiClient = new GameApiClient(application);
        }
        ViewFactory f = ViewFactory.INSTANCE;
        f.register(AppView.class);
        f.register(WinSimpleDialog.class);
        f.register(BuyCoinView.class);
        f.register(GameRoomView.class);
        f.register(GameView.class);
        f.register(GameControlView.class);
        f.register(GameStatusView.class);
        f.register(CommonView.class);
    }

}
