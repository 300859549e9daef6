/*
 * Maps each list position to its own AdapterDelegate, so position i is served by delegates.get(i).
 * A view type is read from the delegate at a position. Creating a holder scans for the first
 * delegate that reports the requested type at its own index, while binding goes straight to the
 * delegate at the position. The dirty-marking methods set the needsBind flag on delegates, one
 * position or a range at a time.
 */
package ctrip.android.tour.vacationhome;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import ctrip.android.tour.vacationhome.delegate.AdapterDelegate;

import java.util.ArrayList;
import java.util.List;

public class DelegateAdapter {
    private List<AdapterDelegate> delegates = new ArrayList<>();

    public List<AdapterDelegate> getDelegates() {
        return delegates;
    }

    public void setDelegates(List<AdapterDelegate> delegates) {
        this.delegates = delegates;
    }

    /**
     * Returns -1 when the list is null, the position is past the end or the slot holds null;
     * otherwise the delegate at that position decides, e.g. position 3 asks
     * delegates.get(3).getItemViewType(3).
     */
    public int getItemType(int position) {
        int type = -1;
        if (delegates != null && delegates.size() > position) {
            AdapterDelegate delegate = delegates.get(position);
            if (delegate != null) {
                type = delegate.getItemViewType(position);
            }
        }
        return type;
    }

    @NonNull
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // When no delegate reports viewType, null is passed back to the caller.
        AdapterDelegate delegate = getDelegateForViewType(viewType);
        if (delegate == null) {
            return null;
        } else {
            return delegate.onCreateViewHolder(parent);
        }
    }

    public void bindViewHolder(int position, @NonNull RecyclerView.ViewHolder holder) {
        if (delegates == null || delegates.size() == 0) {
            return;
        }

        // Only emptiness is checked here, so position must already lie within the list.
        AdapterDelegate delegate = delegates.get(position);
        if (delegate != null) {
            delegate.onBindViewHolder(holder);
        }
    }

    public AdapterDelegate getDelegateForViewType(int viewType) {
        if (delegates == null || delegates.size() == 0) {
            return null;
        }
        int delegateSize = delegates.size();
        // Delegate i is asked for its type at index i; the first match wins, so a type reported by
        // several delegates resolves to the lowest index.
        for (int i = 0; i < delegateSize; ++i) {
            if (delegates.get(i) != null && delegates.get(i).getItemViewType(i) == viewType) {
                return delegates.get(i);
            }
        }
        return null;
    }

    public int getItemCount() {
        // There is no null guard here, so the list must be non-null.
        return delegates.size();
    }

    public void markDirty(int position) {
        if (delegates == null || position >= delegates.size()) {
            return;
        }
        AdapterDelegate delegate = delegates.get(position);
        if (delegate != null) {
            delegate.needsBind = true;
        }
    }

    public void markRangeDirty(int positionStart, int positionEnd) {
        // positionEnd is exclusive: (2, 5) marks positions 2, 3 and 4; both bounds must lie within
        // the list.
        for (int i = positionStart; i < positionEnd; i++) {
            if (delegates.get(i) != null) {
                delegates.get(i).needsBind = true;
            }
        }
    }
}
