// Stand-in for the host app's image picker callback.
package ctrip.base.logical.picupload;

import java.util.ArrayList;

public interface ImagePickerCallback {
    void onPickSuccess(ArrayList<ImagePicker.ImageInfo> imageInfos);

    void onPickCancel();
}
