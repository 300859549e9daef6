package ctrip.android.tour.viewmodel.album;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * One photo of the album: its server id and key, the image as base64, the decoded bitmap cached
 * for the grid, and whether a request for it is pending.
 */
public class AlbumPhoto implements Serializable {
    private int id;
    private String key = "";
    private String encodedImage;
    private transient Bitmap bitmap;
    private boolean selected;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getEncodedImage() { return encodedImage; }
    public void setEncodedImage(String encodedImage) { this.encodedImage = encodedImage; }
    public Bitmap getBitmap() { return bitmap; }
    public void setBitmap(Bitmap bitmap) { this.bitmap = bitmap; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
