/*
 * Shows remote photos as a three-column grid of square thumbnails. In editable mode it adds one
 * trailing cell with the add image, and any photo marked as uploading gets a centered spinner. Its
 * static thumbnailOf helper turns an item's base64 data into a cached square bitmap and is also
 * used by LocalPhotoAdapter.
 */
package ctrip.android.tour.material.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import ctrip.android.tour.R;
import ctrip.android.tour.material.model.PhotoItem;
import ctrip.android.tour.util.CommonUtil;

import java.util.ArrayList;

/**
 * Grid of the uploaded (remote) photos. While editable, one more cell at the end is the add
 * button. A photo being uploaded shows a progress spinner over its thumbnail.
 */
public class PhotoGridAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<PhotoItem> photos;
    private final ArrayList<PhotoItem> photosCopy;
    /**
     * Editable mode adds a trailing add cell and is fixed when the adapter is built.
     */
    private final boolean editable;

    public PhotoGridAdapter(Context context, ArrayList<PhotoItem> photos, ArrayList<PhotoItem> photosCopy, boolean editable) {
        this.context = context;
        this.photos = photos;
        this.photosCopy = photosCopy;
        this.editable = editable;
    }

    @Override
    public int getCount() {
        // For example, 4 photos in editable mode give 5 cells, and position 4 is the add button.
        return photos.size() + (editable ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no backing item, so it returns null and callers must check for it.
        return position < photos.size() ? photos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This is the same square-size rule as LocalPhotoAdapter, so both grids line up.
        int size = (CommonUtil.getScreenWidth(context) - CommonUtil.dp2px(context, 40)) / 3;
        FrameLayout cell = new FrameLayout(context);
        cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(image, new FrameLayout.LayoutParams(size, size));
        // Any position past the last photo can only be the add cell.
        if (position >= photos.size()) {
            image.setImageResource(R.drawable.visa_photo_add);
            return cell;
        }
        PhotoItem item = photos.get(position);
        image.setImageBitmap(thumbnailOf(item, size));
        // The spinner shows only while the item's uploading flag is set. Because cells are rebuilt
        // on each call, it appears or goes away on the next redraw.
        if (item.isUploading()) {
            ProgressBar progress = new ProgressBar(context);
            cell.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        return cell;
    }

    /**
     * The helper decodes imageData only when no thumbnail is cached yet, and scales it to a
     * size-by-size square, so the aspect ratio is not kept. It returns null when there is no data
     * or decoding fails. After the first call the cached bitmap is returned whatever size is asked
     * for later.
     */
    static Bitmap thumbnailOf(PhotoItem item, int size) {
        if (item.getThumbnail() == null && item.getImageData() != null) {
            Bitmap bitmap = CommonUtil.base64ToBitmap(item.getImageData());
            if (bitmap != null) {
                item.setThumbnail(Bitmap.createScaledBitmap(bitmap, size, size, true));
            }
        }
        return item.getThumbnail();
    }
}
