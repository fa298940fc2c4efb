/*
 * Polls a VideoPlayer's stream SDK for its status and turns it into one callback. Code 2 with
 * video on screen gives onSuccess, and codes 3 to 5 give onError; either outcome stops the
 * polling. Other codes only log, and the task keeps running.
 */
package app.live.player;

import android.util.Log;

import java.util.TimerTask;

public class PlayStatusTask extends TimerTask {
    public final VideoPlayer owner;

    public PlayStatusTask(VideoPlayer owner){
        this.owner = owner;
    }

    @Override
    public void run() {
        // After stop, the task returns quietly but stays scheduled until its timer is cancelled.
        if (null == this.owner.sdk) { //被stop了后，sdk置null的。
            return;
        }

        int code = this.owner.sdk.GetErrCode();
        Log.e("11111", "run: =====code="+code );
        switch (code) {
            case 1:
            {
                Log.e("22222", "run: ====" );
                break;
            }
            case 2:
            {
                if (this.owner.sdk.IsVideoRendered()) {
                    if(this.owner.callback != null )
                        this.owner.callback.onSuccess();
                    this.cancel();

                }
                break;
            }
            case 3:
            case 4:
            case 5:
            {
                if(this.owner.callback != null )
                    this.owner.callback.onError();
                this.cancel();
                break;
            }
        }
    }
}
