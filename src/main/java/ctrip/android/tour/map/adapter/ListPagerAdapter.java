/*
 * A base ViewPager adapter that builds each page once through the subclass's createView and caches
 * it by position in a SparseArray. instantiateItem reuses a cached view, and destroyItem only
 * detaches it, so a position's view is kept for the adapter's life.
 */
package ctrip.android.tour.map.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class ListPagerAdapter<T> extends PagerAdapter {
	protected List<T> items;
	protected Context context;
	private SparseArray<View> viewCache;
	
	/**
	 * list must not be null because its size sizes the cache, even though getCount tolerates a
	 * null list.
	 */
	public ListPagerAdapter(Context context, List<T> list) {
		items = list;
		this.context = context;
		viewCache = new SparseArray<View>(list.size());
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		return view == o;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = viewCache.get(position);
		if(view == null) {
			view = createView(position);
			viewCache.put(position, view);
		}
		
		container.addView(view);
		return view;
	}
	
	public abstract View createView(int position);
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}

}
