/*
 * Models one visa-material photo in either the remote archive (itemId) or the local album
 * (photoId), along with its upload, delete and selection flags. The presenter fills it from server
 * responses and the grid adapters read it to draw cells.
 */
package ctrip.android.tour.material.model;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * One photo of a visa material: a remote archive item (itemId) or a local album photo (photoId),
 * with its thumbnail and, once downloaded, its full image as base64.
 */
public class PhotoItem implements Serializable {
    private int itemId;
    private int photoId;
    private long archivesId;
    /**
     * The file name starts as an empty string, so it reads as null only if null is set explicitly.
     */
    private String fileName = "";
    /**
     * The thumbnail is transient, so it is dropped on serialization. After deserialization it
     * reads as null until thumbnailOf rebuilds it from imageData.
     */
    private transient Bitmap thumbnail;
    /**
     * This holds base64 image text from the list response, and it is the source of the thumbnail.
     */
    private String imageData;
    /**
     * This is filled by downloadBigImage, and is set to an empty string when the response has no
     * image.
     */
    private String bigImageData;
    private boolean uploading;
    private boolean deleted;
    /**
     * Items start selected, so a local photo is included until its box is unchecked.
     */
    private boolean checked = true;
    /**
     * The type is handed back unchanged to the view after a large-image download.
     */
    private int type;

    public int getItemId() { return itemId; }
    public void setItemId(int itemId) { this.itemId = itemId; }
    public int getPhotoId() { return photoId; }
    public void setPhotoId(int photoId) { this.photoId = photoId; }
    public long getArchivesId() { return archivesId; }
    public void setArchivesId(long archivesId) { this.archivesId = archivesId; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public Bitmap getThumbnail() { return thumbnail; }
    public void setThumbnail(Bitmap thumbnail) { this.thumbnail = thumbnail; }
    public String getImageData() { return imageData; }
    public void setImageData(String imageData) { this.imageData = imageData; }
    public String getBigImageData() { return bigImageData; }
    public void setBigImageData(String bigImageData) { this.bigImageData = bigImageData; }
    public boolean isUploading() { return uploading; }
    public void setUploading(boolean uploading) { this.uploading = uploading; }
    public boolean isDeleted() { return deleted; }
    public void setDeleted(boolean deleted) { this.deleted = deleted; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
