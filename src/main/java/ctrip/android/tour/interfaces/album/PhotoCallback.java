package ctrip.android.tour.interfaces.album;

import android.view.View;

import ctrip.android.tour.viewmodel.album.AlbumPhoto;

import java.util.ArrayList;

/**
 * What AlbumPresenter reports back to the album screen; a result code of 1 is success. The calls
 * may come from any thread.
 */
public interface PhotoCallback {
    void setXiangCeResData(boolean success, ArrayList<AlbumPhoto> photos);

    void createDataRes(int result, AlbumPhoto photo, View view);

    void setError(int code);

    void downLoadBigDataRes(int result, AlbumPhoto photo);

    void deleteDataRes(int result, AlbumPhoto photo);
}
