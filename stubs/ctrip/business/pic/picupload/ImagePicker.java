// Stand-in for the host app's image picker / camera: opens no picker; each request is recorded
// (`requests`) and answered with onPickCancel, as when the user backs out.
package ctrip.business.pic.picupload;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImagePicker {
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public static class ImageInfo {
        public String imagePath;
        public String originImagePath;
    }

    public ImagePicker(Activity activity) {
    }

    public void openCamera(boolean crop, ImagePickerCallback callback) {
        requests.add("camera");
        callback.onPickCancel();
    }

    public void openImagePicker(int maxCount, ImagePickerCallback callback) {
        requests.add("picker " + maxCount);
        callback.onPickCancel();
    }

    public void openImagePicker(int maxCount, int maxFileSize, boolean crop, boolean compress, String buChannel, ImagePickerCallback callback) {
        requests.add("picker " + maxCount);
        callback.onPickCancel();
    }

    public void cleanUp() {
    }
}
