/*
 * Keeps one photo file in the app's cache, lets the camera write into it through a FileProvider
 * content URI, and later offers that same file to a share chooser. openCameraForMoment has to run
 * first, since startMoment only sees what the last capture left in the file.
 */
package com.syrivel.syrivel.live_moments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.syrivel.syrivel.R;

import java.io.File;

/**
 * A trip moment: a photo taken with the camera (request code 10), then shared.
 */
public class LiveMomentsManager {

    /**
     * The path is always the same, so each capture overwrites the previous one; mkdirs makes sure
     * the folder exists before the camera writes into it.
     */
    private static File momentFile(Context context) {
        File directory = new File(context.getCacheDir(), "moments");
        directory.mkdirs();
        return new File(directory, "moment.jpg");
    }

    private static Uri momentUri(Context context) {
        // The authority is the package name plus ".moments"; FileProvider throws
        // IllegalArgumentException when no provider with that authority covers this folder.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".moments", momentFile(context));
    }

    public static void openCameraForMoment(Activity activity) {
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, momentUri(activity));
        camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(camera, 10);
    }

    /**
     * Shares the photo the camera took; nothing happens when none was taken.
     */
    public static void startMoment(Activity activity) {
        // File.length() returns 0 both for a missing file and for an empty one, so both cases stop
        // here.
        if (momentFile(activity).length() == 0)
            return;
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        share.putExtra(Intent.EXTRA_STREAM, momentUri(activity));
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(share, activity.getString(R.string.app_name)));
    }
}
