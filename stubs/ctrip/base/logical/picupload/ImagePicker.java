// Stand-in for the host app's image picker (plain: there is no gallery here, so every pick is cancelled;
// tests may set NEXT_PICK to answer with images instead).
package ctrip.base.logical.picupload;

import android.app.Activity;

import java.io.Serializable;
import java.util.ArrayList;

public class ImagePicker {
    /** Images the next openImagePicker call returns; null means the pick is cancelled. */
    public static ArrayList<ImageInfo> NEXT_PICK;

    private final Activity activity;

    public ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public void openImagePicker(int maxCount, ImagePickerCallback callback) {
        if (callback == null) {
            return;
        }
        ArrayList<ImageInfo> pick = NEXT_PICK;
        NEXT_PICK = null;
        if (pick == null) {
            callback.onPickCancel();
        } else {
            callback.onPickSuccess(new ArrayList<>(pick.subList(0, Math.min(maxCount, pick.size()))));
        }
    }

    public static class ImageInfo implements Serializable {
        public String imagePath;
        public String originImagePath;
    }
}
