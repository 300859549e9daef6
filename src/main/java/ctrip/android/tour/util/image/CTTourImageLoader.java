/*
 * Wraps the app's shared image loader for tour screens. Most display calls lead to the
 * four-argument displayImage, which changes a FIT_CENTER view to FIT_XY and adds an "http:" prefix
 * to protocol-relative URLs before it hands off. Two shared option sets and per-call builders
 * choose placeholders and caching. The cache checks pass the URI through unchanged.
 */
package ctrip.android.tour.util.image;

import android.text.TextUtils;
import android.widget.ImageView;

import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.listener.DrawableLoadListener;
import ctrip.business.imageloader.listener.ImageLoadListener;

public class CTTourImageLoader {
	/**
	 * Uses one drawable resource both while loading and on failure, with memory and disk caching;
	 * it sets no empty-URI image.
	 */
	public static final DisplayImageOptions commonImageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(2130838796).showImageOnFail(2130838796).cacheInMemory(true)
			.cacheOnDisk(true).build();

	/**
	 * Uses 0 for the loading, failure and empty-URI images, with the same caching.
	 */
	public static final DisplayImageOptions whiteBgImageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(0).showImageOnFail(0)
			.showImageForEmptyUri(0).cacheInMemory(true)
			.cacheOnDisk(true).build();

	/**
	 * Does nothing when either argument is null.
	 */
	public static void setScaleType(ImageView imageView, ImageView.ScaleType scaleType) {
		if(imageView == null || scaleType == null)
			return;

		imageView.setScaleType(scaleType);
	}

	public static void displayImage(String imageUri, ImageView imageView) {
		displayImage(imageUri, imageView, null, null);
	}

	/**
	 * Builds new options on each call, with DrawableId for loading, failure and empty URIs.
	 */
	public static void displayImage(String imageUri, int DrawableId, ImageView imageView) {
		displayImage(imageUri, imageView, new DisplayImageOptions.Builder()
				.showImageOnLoading(DrawableId).showImageOnFail(DrawableId)
				.showImageForEmptyUri(DrawableId).cacheInMemory(true)
				.cacheOnDisk(true).build(), null);

	}

	/**
	 * Same as displayImage with default options; the argument order is the only difference between
	 * the two overloads.
	 */
	public static void displaySmallImage(String imageUrl, ImageView imageView) {
		displayImage(imageUrl, imageView, null, null);
	}

	public static void displaySmallImage(ImageView imageView, String imageUrl) {
		displayImage(imageUrl, imageView, null, null);
	}

	public static void displaySmallImage(ImageView imageView, String imageUrl, boolean isWhiteBg) {
		if(isWhiteBg){
			displayImage(imageUrl, imageView, whiteBgImageOptions, null);
		}else{
			displayImage(imageUrl, imageView, null, null);
		}
	}

	public static void displayImage(String imageUri, ImageView imageView, DrawableLoadListener loadListener) {
		displayImage(imageUri, imageView, null, loadListener);
	}

	public static void displayImage(String imageUri, ImageView imageView, DisplayImageOptions options) {
		displayImage(imageUri,imageView, options, null);
	}

	/**
	 * Every overload that reaches here gets the scale change and the URL prefix.
	 */
	public static void displayImage(String imageUri, ImageView imageView, DisplayImageOptions options, DrawableLoadListener loadListener) {

		adjustScaleType(imageView);
		CtripImageLoader.getInstance().displayImage(addHttpPrefix(imageUri), imageView, options, loadListener);
	}

	public static void displayImageWithWhiteImg(String imageUri, ImageView imageView) {
		// Skips adjustScaleType, so a FIT_CENTER view keeps its scale type.
		CtripImageLoader.getInstance().displayImage(addHttpPrefix(imageUri), imageView, whiteBgImageOptions);
	}

	/**
	 * 把ScaleType为FIT_CENTER的ImageView改为FIT_XY
	 * @param imageView
	 */
	private static void adjustScaleType(ImageView imageView) {
		// Only FIT_CENTER is changed; any other scale type, or a null view, is left alone.
		if (imageView != null && imageView.getScaleType() == ImageView.ScaleType.FIT_CENTER) {
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
	}

	public static void loadBitmap(String imageUrl, ImageLoadListener imageLoadListener){
		// Loads a bitmap for the listener without any view, so no scale change applies.
		CtripImageLoader.getInstance().loadBitmap(addHttpPrefix(imageUrl),imageLoadListener);
	}

	public static void displayImage4Round(String url, ImageView imageView, CTTourRoundParams params){
		displayImage4Round(url, imageView, params, 2130838796);
	}
	public static void displayImage4Round(String url, ImageView imageView, CTTourRoundParams params, int DrawableId){
		// A null params makes the call do nothing, so the view keeps its current image.
		if(params != null)
		{
			displayImage(url, imageView, new DisplayImageOptions.Builder()
					.showImageOnLoading(DrawableId).showImageOnFail(DrawableId)
					.showImageForEmptyUri(DrawableId).cacheInMemory(true)
					.cacheOnDisk(true).setRoundParams(params).build(), null);
		}
	}

	/**
	 * 判断图片是否在磁盘中
	 */
	public static boolean isInDiskCache(String imageUri) {
		// The URI is not prefixed here, so "//host/a.jpg" is looked up as given, not as the
		// "http:" form used for display.
		return CtripImageLoader.getInstance().isInDiskCache(imageUri);
	}

	/**
	 * 判断图片是否在内存中
	 */
	public static boolean isInMemoryCache(String imageUri) {
		return CtripImageLoader.getInstance().isInMemoryCache(imageUri);
	}

	/**
	 * 当url以"//"开头时，添加"http:"前缀
	 */
	private static String addHttpPrefix(String imageUri){
		if(!TextUtils.isEmpty(imageUri) && imageUri.startsWith("//")){
			return "http:" + imageUri;
		}
		return imageUri;
	}
}
