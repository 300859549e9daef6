// Stand-in for the host app's image picker callback.
package ctrip.business.pic.picupload;

import java.util.ArrayList;

public abstract class ImagePickerCallback {
    public abstract void onPickSuccess(ArrayList<ImagePicker.ImageInfo> images);

    public void onPickCancel() {
    }
}
