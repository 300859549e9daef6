package ctrip.android.tour.im.ui.recyclerview;

import android.view.View;

/**
 * Item events of the chat lists.
 */
public class RecyclerEvents {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
