/*
 * Writes a bitmap to a PNG under dir, creating the folders first, and separately passes a path to
 * GameHelper for upload. upload reads whatever is at the path, so the save must finish before it
 * is called.
 */
package app.common.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.live.player.GameHelper;

/**
 * Saves a video snapshot as a PNG and uploads it.
 */
public class ImageSaver {

    public void saveBitmap(String dir, String name, Bitmap bitmap) {
        File folder = new File(dir);
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            // PNG is lossless, so 100 has no effect; open or write failures are only printed, and
            // the caller is not told.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Uploads the file at path; tag "fixmachine" files it under the fault reports. */
    public void upload(Context context, String path, String tag, GameHelper.UploadCallback callback) {
        try {
            GameHelper.uploadImage(context, new File(path), tag, callback);
        } catch (Exception e) {
            e.printStackTrace();
            // A throw from the upload call becomes onFail, so the callback learns of the failure
            // either way.
            callback.onFail();
        }
    }
}
