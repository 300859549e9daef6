package ctrip.android.tour.material.view;

import android.view.View;

import ctrip.android.tour.material.model.PhotoItem;

import java.util.ArrayList;

/**
 * What VisaPhotoPresenter reports back to the photo screen. Error types: 1 upload, 2 delete,
 * 3 list load, 4 full image, 5 submit.
 */
public interface VisaPhotoView {
    void setVisaPhotoResData(boolean operateSuccess, ArrayList<PhotoItem> remoteList, ArrayList<PhotoItem> localList);

    void createDataRes(int type, PhotoItem item, View view);

    void deleteDataRes(int type, PhotoItem item);

    void downLoadBigDataRes(int type, int listType, PhotoItem item);

    void setError(int type, PhotoItem item);

    void uploadDataRes(int type, int successCount);
}
