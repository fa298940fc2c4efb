/*
 * Holds the chosen game machine in static fields and offers helpers for the live-play screens. The
 * helpers scale sizes from a 1280 by 720 design to the real screen, format timers, turn a machine
 * into JSON and upload a picture to cloud object storage. The static fields are shared by every
 * caller with no locking. Uploads run in the background and report only through an UploadCallback.
 */
package app.live.player;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import com.bean.GameItem;
import com.game.bean.GameStartReturn;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.tag.InitiateMultipartUpload;
import com.tencent.cos.xml.transfer.COSXMLTask;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.InitMultipleUploadListener;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider;

import app.ui.UserInfoManager;
import common.json.JsonUtils;

import java.io.File;

public class GameHelper {
    public static boolean gameLoaded = false;
    public static GameItem currentGame = null;
    public static GameStartReturn.GameUserBaoJiEnd gameUserInfo = null;

    /**
     * Scales a width laid out for a 1280-pixel-wide design to the screen's pixel width, truncating
     * the result; on a 1920-pixel screen, 100 becomes 150. The context must be an Activity, since
     * the window manager is taken from it.
     */
    public static int scaleWidth(Context context, int width)
    {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        float density = context.getResources().getDisplayMetrics().density;
        float scale = ((float)widthPixels) / 1280;
        int realSize = (int) (width * scale);
        Log.d("ateVideoViewScaleX", realSize + "");
        return realSize;
    }

    /**
     * Works like scaleWidth but against a 720-pixel design height; on a 1080-pixel screen, 25
     * becomes 37 because 37.5 is truncated.
     */
    public static int scaleHeight(Context context, int height)
    {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int heightPixels = dm.heightPixels;
        float density = context.getResources().getDisplayMetrics().density;
        float  scale = ((float)heightPixels) / 720;
        int realSize = (int) (height * scale);
        Log.d("ateVideoViewScaleY", realSize + "");
        return realSize;
    }

    /**
     * Starts uploading the file and returns at once. The object's URL reaches callback.onSuccess
     * when the transfer ends, and a client or service failure reaches callback.onFail.
     */
    public static String uploadImage(Context context, File file, String imageFrom, UploadCallback callback) throws Exception {
        // The storage credentials are settings read at run time, not resources packed with the app.
        String secretId = System.getProperty("cos.secret_id", "");
        String secretKey = System.getProperty("cos.secret_key", "");
        String region = "ap-guangzhou";
        String bucket = "YOUR_BUCKET_NAME";
        long expiresTime = 300;

        //创建一个临时密钥类
        ShortTimeCredentialProvider credentialProvider = new ShortTimeCredentialProvider(secretId, secretKey, expiresTime);

        //创建一个CosXmlServiceConfig对象，根据需要修改默认的配置参数
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setRegion(region)
                .isHttps(true)
                .builder();


        CosXmlService cosXmlService = new CosXmlService(context, serviceConfig, credentialProvider);
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);

        // The folder depends on the source: "fixmachine" goes under fix/, anything else under
        // gamerecord/. imageFrom must not be null.
        String key = imageFrom.equals("fixmachine")? "fix/" : "gamerecord/";
        // The object name is the current millisecond time followed directly by the user id, so two
        // uploads by one user differ unless they start in the same millisecond.
        key += System.currentTimeMillis() + UserInfoManager.getInstance().getUserId() + ".png";

        COSXMLTask cosxmlTask = transferManager.upload(bucket, key, file.getPath(), null);
        cosxmlTask.setInitMultipleUploadListener(new InitMultipleUploadListener() {
            @Override
            public void onSuccess(InitiateMultipartUpload initiateMultipartUpload) {
                String uploadId = initiateMultipartUpload.uploadId;
            }
        });
        cosxmlTask.setCosXmlProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long complete, long target) {
            }

        });
        cosxmlTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                // The result of an upload task is cast to the upload result type to read the
                // stored object's access URL.
                COSXMLUploadTask.COSXMLUploadTaskResult uploadResult = (COSXMLUploadTask.COSXMLUploadTaskResult) result;
                callback.onSuccess(uploadResult.accessUrl);
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
                // A client error is logged in preference to a service error; either way the caller
                // only sees onFail, with no detail.
                if(exception != null)
                    exception.printStackTrace();
                else
                    serviceException.printStackTrace();
                callback.onFail();
            }
        });
        cosxmlTask.setTransferStateListener(new TransferStateListener() {
            @Override
            public void onStateChanged(TransferState state) {
            }

        });
        return null;
    }
    /** Seconds as mm:ss, for example 125 as 02:05. */
    public static String formatSeconds(long seconds) {
        // Minutes are not wrapped into hours, so 3725 gives 62:05.
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    /** The machine as the JSON a room activity is started with (its GAME_ITEM_DATA). */
    public static String toGameExtra(GameItem gameItem) {
        return JsonUtils.toJson(gameItem);
    }

    /**
     * Call this when a new machine is chosen; it clears gameLoaded, so the new machine counts as
     * not yet loaded.
     */
    public static void setGameData(GameItem gameItem){
        gameLoaded = false;
        currentGame = gameItem;
        Log.d("setGameData = ", "setGameData");
    }
    /**
     * One of these is called from the transfer's result listener when the upload ends.
     */
    public interface UploadCallback{
        void onSuccess(String url);
        void onFail();
    }
}
