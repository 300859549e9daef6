/*
 * A LinearLayout that inflates a ViewPager, a row of dot indicators and a title TextView, and
 * turns a list of image URLs into an auto-advancing, endlessly wrapping banner. setImageResources
 * builds one dot per image, installs an ImagePagerAdapter that maps its virtual pages back to
 * images with modulo, and starts the cycle. A Handler posts cycleTask every 3000 ms to move the
 * pager one page forward. Touching the pager pauses the cycle, and lifting the finger or the pager
 * coming to rest restarts it. PageChangeListener keeps the focused dot and the title in step with
 * the selected page, while image loading and clicks go to the caller's ImageCycleViewListener.
 */
package ctrip.android.tour.business.component.adbanner;

import ctrip.android.tour.R;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 自定义无限轮播图片
 * 
 */
public class ImageCycleView extends LinearLayout {

	private Context context;

	/**
	 * 轮播控件的监听事件
	 */
	public static interface ImageCycleViewListener {
		/**
		 * 点击某一个图片时所要执行的事件
		 * 
		 * @param imageIndex
		 * @param imageView
		 */
		public void onImageClick(int imageIndex, View imageView);

		/**
		 * 加载图片
		 * 
		 * @param imageUrl
		 * @param imageView
		 */
		public void displayImage(String imageUrl, ImageView imageView);
	}

	/**
	 * 轮播的ViewPager
	 */
	private ViewPager viewPager = null;

	/**
	 * 球指示器的容器
	 */
	private ViewGroup dotsContainer;

	private ImageView dotView = null;

	private float density;

	/**
	 * 球指示器数组
	 */
	private ImageView[] dots = null;
	
	/**
	 * Index of the selected image in the range 0 to dots.length - 1, written by onPageSelected.
	 */
	private int currentIndex = 0;

	/**
	 * 图片适配器
	 */
	private ImagePagerAdapter adapter;

	/**
	 * 用handler来进行图片的切换
	 */
	private Handler handler = new Handler();

	/**
	 * Set by pauseCycle and cleared by restartCycle; cycleTask reads it to decide whether to post
	 * itself again.
	 */
	private boolean paused = false;

	/**
	 * Delay in milliseconds between automatic page steps, and also the first delay after each
	 * restart.
	 */
	private static final long cycleDelay = 3000;

	/**
	 * 图片循环切换的runable
	 */
	private Runnable cycleTask = new Runnable() {
		// Returns early until setImageResources has built the dots. Each run advances one page
		// and, unless paused, posts itself again, so a single post keeps the cycle running until
		// pauseCycle removes it.
		public void run() {
			if (dots == null) {
				return;
			}
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			if (!paused) {
				handler.postDelayed(cycleTask, cycleDelay);
			}
		}
	};

	private ArrayList<String> titles;

	private TextView titleView;

	public ImageCycleView(Context context) {
		super(context);
		init(context);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;

		density = context.getResources().getDisplayMetrics().density;

		LayoutInflater.from(context).inflate(R.layout.ih_image_cycle_layout,
				this);
		viewPager = (ViewPager) findViewById(R.id.adv_pager);
		viewPager.addOnPageChangeListener(new PageChangeListener());

		viewPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any action other than ACTION_UP (down, move, cancel) pauses auto-advance so the
				// banner does not jump under the user's finger. Returning false still lets the
				// ViewPager handle the swipe itself.
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					// 开始图片滚动
					restartCycle();
					break;
				default:
					// 停止图片滚动
					pauseCycle();
					break;
				}
				return false;
			}
		});

		// 滚动图片的小图标容器
		dotsContainer = (ViewGroup) findViewById(R.id.viewGroup);
		
		titleView = (TextView) findViewById(R.id.tv_slide_title);
	}

	/**
	 * 外部设置轮播的标题和图片
	 * 
	 * @param texts
	 *            标题
	 * @param imageResources
	 *            图片地址
	 * @param listener
	 */
	public void setImageResources(ArrayList<String> texts,
			ArrayList<String> imageResources, ImageCycleViewListener listener) {
		this.titles = texts;
		
		// A null or empty list hides the whole banner and returns early, leaving the earlier
		// adapter, dots and cycle state as they were.
		if (imageResources == null || imageResources.size() <= 0) {
			this.setVisibility(View.GONE);
			return;
		} else {
			this.setVisibility(View.VISIBLE);
		}

		int count = imageResources.size();

		dotsContainer.removeAllViews();

		dots = new ImageView[count];

		for (int i = 0; i < count; i++) {
			dotView = new ImageView(context);
			// Dot size of 10dp and inner padding of 5dp, converted to pixels with rounding. At
			// density 2.0 this gives 20 px and 10 px.
			int padding = (int) (10 * density + 0.5f);
			int containerPadding = (int) (5 * density + 0.5f);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(padding, padding);
			// This margin is raw pixels and is not scaled by density.
			params.leftMargin = 10;
			dotView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			dotView.setLayoutParams(params);
			dotView.setPadding(containerPadding, containerPadding, containerPadding, containerPadding);

			dots[i] = dotView;

			if (i == 0) {
				dots[i].setBackgroundResource(R.drawable.ih_image_cycle_dot_focus);
			} else {
				dots[i].setBackgroundResource(R.drawable.ih_image_cycle_dot_blur);
			}

			dotsContainer.addView(dots[i]);
		}

		// 如果只有一个照片，则隐藏掉指示器容器
		if(count > 1){
			dotsContainer.setVisibility(View.VISIBLE);
		}else{
			dotsContainer.setVisibility(View.GONE);
		}
		
		// Requires texts to be non-null with at least one entry, because titles.get(0) is called
		// here and onPageSelected later reads one title per dot.
		titleView.setText(titles.get(0));
		titleView.setTextColor(getResources().getColor(R.color.travel_64_black_color_inactive));
		
		// 建立适配器
		adapter = new ImagePagerAdapter(context, imageResources, texts, listener);
		// 设置图片滚动的适配器
		viewPager.setAdapter(adapter);

		// 开始图片滚动
		restartCycle();
	}

	/**
	 * 开始轮播
	 */
	public void startImageCycle() {
		restartCycle();
	}

	/**
	 * 暂停轮播
	 */
	public void stopImageCycle() {
		pauseCycle();
	}

	/**
	 * 开始轮播
	 * 
	 */
	private void restartCycle() {
		// Clears any pending task first, so repeated restarts never stack extra posts. With no
		// titles the cycle stays paused.
		pauseCycle();
		if(titles == null || titles.size() < 1){
			//没有标题，不轮播
		}else{
			paused = false;
			handler.postDelayed(cycleTask, cycleDelay);
		}
	}

	/**
	 * 暂停轮播
	 */
	private void pauseCycle() {
		// Clearing the pending callback stops the cycle immediately, and the flag stops a task
		// that is already running from posting itself again.
		paused = true;
		handler.removeCallbacks(cycleTask);
	}

	/**
	 * ViewPager适配器
	 * 
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private Context context;

		private ArrayList<String> images = new ArrayList<String>();
		private ArrayList<String> descriptions = new ArrayList<String>();

		private ImageCycleViewListener listener;

		/**
		 * 回收池
		 */
		private ArrayList<ClickableImageView> views;

		/**
		 * @param context
		 * @param images
		 * @param descriptions
		 * @param listener
		 */
		public ImagePagerAdapter(Context context, ArrayList<String> images,
				ArrayList<String> descriptions,
				ImageCycleViewListener listener) {
			this.context = context;
			this.images = images;
			this.descriptions = descriptions;
			this.listener = listener;

			this.views = new ArrayList<ClickableImageView>();
		}

		@Override
		public int getCount() {
			// 多于一张图片时无限循环
			return images.size() > 1 ? Integer.MAX_VALUE : images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// A detached page goes into the views pool so that instantiateItem can reuse it
			// instead of creating a new view.
			final ClickableImageView view = (ClickableImageView) object;

			viewPager.removeView(view);
			views.add(view);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Wraps the virtual position to an image. For example, with 3 images, page 7 shows
			// images.get(1) because 7 % 3 = 1.
			final String imageUrl = images.get(position % images.size());
			ClickableImageView imageView;

			if (views.isEmpty()) {
				imageView = new ClickableImageView(context);
				LayoutParams linearParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				imageView.setLayoutParams(linearParams);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				// Reused views are given a new click listener, tag and image below, which
				// overwrites what was left from their previous page.
				imageView = views.remove(0);
			}
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					listener.onImageClick(position % images.size(), view);
				}
			});
			imageView.setTag(imageUrl);
			container.addView(imageView);

			listener.displayImage(imageUrl, imageView);

			return imageView;
		}
	}

	/**
	 * 页卡切换监听
	 * 
	 */
	private final class PageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * 页面滑动时调用
		 * 
		 * @param position
		 * @param positionOffset
		 * @param positionOffsetPixels
		 */
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			// 0 is ViewPager.SCROLL_STATE_IDLE. Once the pager settles after a swipe or an
			// automatic step, the cycle is scheduled again.
			case 0:
				// 开始图片滚动
				restartCycle();
				break;
			}
		}

		public void onPageSelected(int position) {
			// 获取实际图片位置
			position = position % dots.length;
			currentIndex = position;
			
			// 高亮当前位置的指示器
			dots[position].setBackgroundResource(R.drawable.ih_image_cycle_dot_focus);
			titleView.setText(titles.get(position));
			
			// Resets every other dot to the unfocused drawable, so exactly one dot stays focused.
			for (int i = 0; i < dots.length; i++) {
				if (position != i) {
					dots[i].setBackgroundResource(R.drawable.ih_image_cycle_dot_blur);
				}
			}
		}
	}
}
