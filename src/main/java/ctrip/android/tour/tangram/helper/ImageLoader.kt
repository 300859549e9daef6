/*
 * Wraps CTTourImageLoader with a few fixed option sets for Tangram image views. The methods either
 * load straight into a view with memory and disk caching on and tap-to-retry off, load a bitmap
 * through a listener, or set visibility based on whether a URL exists. The placeholder variants
 * share one numeric resource id for empty and failed loads.
 */
package ctrip.android.tour.tangram.helper

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v4.app.ActivityCompat
import android.util.Log
import android.view.View
import android.widget.ImageView
import ctrip.android.tour.util.image.CTTourImageLoader
import ctrip.business.imageloader.DisplayImageOptions
import ctrip.business.imageloader.listener.ImageLoadListener

class ImageLoader {
    companion object ImageHelper {
        val tag: String = javaClass.simpleName

        fun displayImage(imageUrl: String?, imageView: ImageView?) {
            // Nothing is requested or logged when the URL is null or empty or the view is null, so
            // the view keeps whatever it already showed.
            if (!imageUrl.isNullOrEmpty() && imageView != null) {
                Log.d(tag, "tangram imageUrl = $imageUrl")
                CTTourImageLoader.displayImage(
                    imageUrl, imageView, DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .setTapToRetryEnabled(false)
                        .build()
                )
            }
        }

        //加载中、空地址和失败时都显示占位图资源
        fun displayImageWithPlaceholder(url: String?, imageView: ImageView?) {
            val options =
                DisplayImageOptions.Builder().showImageOnLoading(1677853343).showImageForEmptyUri(
                    1677853343
                ).showImageOnFail(1677853343).cacheInMemory(
                    true
                ).cacheOnDisk(true).setTapToRetryEnabled(false).build()
            // Unlike displayImage, this method has no guard, so a null or empty URL still reaches
            // the loader, where the empty-URI option applies.
            CTTourImageLoader.displayImage(url, imageView, options)
        }

        fun loadBitmap(imageUrl: String?, imageView: ImageView?) {
            if (!imageUrl.isNullOrEmpty() && imageView != null) {
                CTTourImageLoader
                    .loadBitmap(imageUrl, object : ImageLoadListener {
                        override fun onLoadingStarted(s: String?, view: ImageView?) {
                        }

                        override fun onLoadingFailed(s: String?, view: ImageView?, throwable: Throwable?) {
                            // Both callbacks act on the captured imageView, not on the view
                            // argument the listener receives. On failure, the same resource id as
                            // in the placeholder options is loaded as a drawable.
                            imageView?.let {
                                it.setImageDrawable(ActivityCompat.getDrawable(it.context, 1677853343))
                            }
                        }

                        override fun onLoadingComplete(s: String?, view: ImageView?, bitmap: Bitmap?) {
                            imageView?.let { it.setImageBitmap(bitmap) }
                        }
                    })
            }
        }

        fun displayImageOrHide(imgUrl: String?, imgView: ImageView?) {
            if (!imgUrl.isNullOrEmpty()) {
                // The view is made visible right after the request starts. An empty URL sets it to
                // GONE, so it takes no layout space.
                CTTourImageLoader.displayImage(imgUrl, imgView)
                imgView?.visibility = View.VISIBLE
            } else {
                imgView?.visibility = View.GONE
            }
        }

        fun displayImageWithColorPlaceholder(url: String?, imageView: ImageView?) {
            // A white drawable shows while loading, and empty or failed URLs use the shared
            // resource id.
            val options =
                DisplayImageOptions.Builder().showImageOnLoading(ColorDrawable(Color.WHITE)).showImageForEmptyUri(
                    1677853343
                ).showImageOnFail(1677853343).cacheInMemory(
                    true
                ).cacheOnDisk(true).setTapToRetryEnabled(false).build()
            Log.d("TangramImageLoader", "url = $url")
            CTTourImageLoader.displayImage(url, imageView, options)
        }
    }
}
