/*
 * Shows the device's local photos as a three-column grid of square thumbnails, each with a check
 * box in its top-right corner. Toggling a box writes the new state both to the shown item and to
 * every item in the second list that has the same photo id. The adapter owns neither list: it
 * keeps the caller's references, so changes to checked state are visible to the caller directly.
 */
package ctrip.android.tour.material.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ctrip.android.tour.material.model.PhotoItem;
import ctrip.android.tour.util.CommonUtil;

import java.util.ArrayList;

/**
 * Grid of the photos kept on the device for this material. Each cell has a check box: checked
 * photos are uploaded on submit, unchecked ones are left out. The flag is set on the item of the
 * copy list with the same photo id too.
 */
public class LocalPhotoAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<PhotoItem> photos;
    /**
     * This is a second list held by the caller; check-box changes are mirrored into it by matching
     * photo id.
     */
    private final ArrayList<PhotoItem> photosCopy;

    public LocalPhotoAdapter(Context context, ArrayList<PhotoItem> photos, ArrayList<PhotoItem> photosCopy) {
        this.context = context;
        this.photos = photos;
        this.photosCopy = photosCopy;
    }

    @Override
    public int getCount() {
        // There is one cell per photo, with no extra add cell, unlike PhotoGridAdapter.
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids are only stable while the list order stays
        // the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cell side is the screen width less 40dp, split three ways with integer division. For
        // example, a 1080px screen at 3x density gives 40dp = 120px and (1080 - 120) / 3 = 320px.
        int size = (CommonUtil.getScreenWidth(context) - CommonUtil.dp2px(context, 40)) / 3;
        final PhotoItem item = photos.get(position);
        // A new cell is built on every call and convertView is ignored, so the checked state must
        // live in the PhotoItem and not in the view.
        FrameLayout cell = new FrameLayout(context);
        cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The shared helper decodes and scales the thumbnail once, then caches it on the item.
        image.setImageBitmap(PhotoGridAdapter.thumbnailOf(item, size));
        cell.addView(image, new FrameLayout.LayoutParams(size, size));
        CheckBox check = new CheckBox(context);
        // A focusable child in a list cell would take focus away from the grid's own item clicks,
        // so the box is made non-focusable.
        check.setFocusable(false);
        // The state is set before the listener is attached, so restoring it does not fire the
        // listener or touch the copy list.
        check.setChecked(item.isChecked());
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.setChecked(isChecked);
                for (PhotoItem copy : photosCopy) {
                    // Photo ids are ints compared by value, and every match is updated. Items
                    // whose photo id was never set share the default 0 and would match each other.
                    if (copy.getPhotoId() == item.getPhotoId()) {
                        copy.setChecked(isChecked);
                    }
                }
            }
        });
        cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return cell;
    }
}
