package ctrip.android.tour.viewmodel.album;

import android.view.View;

/**
 * The album request: which album and account, the action (G get, U upload, D delete), the photo
 * it is about and, for an upload, the base64 content, its file name and the grid cell that waits
 * for the result.
 */
public class AlbumUploadModel implements Cloneable {
    public String appId;
    public String albumId;
    public String accountId;
    public String tokenId;
    public String fileId;
    public String sourceId;
    public int photoId;
    public String action;
    public String content;
    public String filePath;
    public View targetView;

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
