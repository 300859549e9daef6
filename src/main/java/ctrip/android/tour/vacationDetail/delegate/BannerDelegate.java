/*
 * Runs the top of a vacation detail page: a ViewPager of product image pages, optionally led by
 * one video page, plus labels for departure city, vendor brand, product number and a page
 * indicator. init must run first, because it creates the page list, URL lists, adapter and
 * carousel handler that bindData and the page listener use. bindData with V4 rebuilds image pages
 * when their URLs differ, and with V5 inserts, replaces or removes the video page. The views,
 * imageUrls and videoUrls lists are shared state: whenever videoUrls is non-empty, views[0] is the
 * video page and the image pages follow.
 */
package ctrip.android.tour.vacationDetail.delegate;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.android.tour.R;
import ctrip.android.tour.business.component.video.NetworkChangeReceiver;
import ctrip.android.tour.business.component.video.TourVideoController;
import ctrip.android.tour.business.component.video.TourVideoPlayer;
import ctrip.android.tour.util.CommonUtil;
import ctrip.android.tour.vacationDetail.VacationDetailDelegate;
import ctrip.android.tour.vacationDetail.VacationDetailFragment;
import ctrip.android.tour.vacationDetail.adapter.BannerPagerAdapter;
import ctrip.android.tour.vacationDetail.controller.VacationDetailController;
import ctrip.android.tour.vacationDetail.component.CarouselHandler;
import ctrip.android.tour.vacationDetail.modelV4.BasicInfo;
import ctrip.android.tour.vacationDetail.modelV4.Image;
import ctrip.android.tour.vacationDetail.modelV4.JavaBean;
import ctrip.android.tour.vacationDetail.modelV4.MediaInfo;
import ctrip.android.tour.vacationDetail.modelV4.ProductInfo;
import ctrip.android.tour.vacationDetail.modelV4.VideoInfo;
import ctrip.android.tour.vacationDetail.utils.VacationDetailTracker;
import ctrip.android.tour.vacationDetail.utils.VacationDetailUtils;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.business.config.CtripConfig;
import ctrip.business.pic.support.ImageLoaderHelper;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 顶部view1:轮播banner, view2:详情标记
 */
public class BannerDelegate extends VacationDetailDelegate {
    /**
     * Selects which part bindData refreshes: V4 the image pages, V5 the video page; basic info is
     * refreshed for both.
     */
    public enum Version {
        V4, V5
    }

    public ViewPager viewPager;
    public CarouselHandler carouselHandler;

    private Context context;
    private LayoutInflater inflater;
    private View videoView;
    private BannerPagerAdapter pagerAdapter;

    /**
     * Pages shown by the adapter, in order; the same list object is handed to the adapter, so
     * every change here must be followed by notifyDataSetChanged.
     */
    private List<View> views;
    /**
     * First URL of each image page in page order. It is compared with new data to detect changes,
     * and its first entry becomes the video cover.
     */
    private List<String> imageUrls;
    /**
     * Holds at most one entry, because addVideoView clears it before adding. Non-empty means
     * views[0] is the video page.
     */
    private List<String> videoUrls;
    private boolean paused = false;

    private TourVideoPlayer videoPlayer;
    private String videoUrl;
    private Typeface typeface;
    private View rootView;

    public BannerDelegate(View rootView, Context context, Typeface typeface, VacationDetailController detailController) {
        super(detailController);
        this.detailController = detailController;
        this.rootView = rootView;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.typeface = typeface;
        paused = false;
    }

    private void initCarousel(final VacationDetailFragment vacationDetailFragment) {
        try {
            // The old handler's queued messages are dropped before replacement, so they cannot
            // fire alongside the new handler's.
            releaseCarousel();
            carouselHandler = new CarouselHandler(vacationDetailFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放自动轮播
     */
    public void releaseCarousel() {
        try {
            // Afterwards carouselHandler is null, which makes scheduleAutoScroll and the video
            // listeners skip their carousel work.
            if (null != carouselHandler) {
                carouselHandler.removeCallbacksAndMessages(null);
                carouselHandler = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindData(ProductInfo productInfo, MediaInfo mediaInfo, Version version, boolean isAddImage2Player) {
        // 更新图片,视频,文字信息
        try {
            switch (version) {
                case V4:
                    // Rebuilding only when the URLs differ avoids reloading images and restarting
                    // the auto-scroll on every refresh with the same data.
                    if (!isImageListUnchanged(productInfo)) {
                        buildImageViews(productInfo);
                        scheduleAutoScroll();
                    }
                    break;
                case V5:
                    if (!isVideoUnchanged(mediaInfo)) {
                        updateVideo(mediaInfo);
                    }
                    break;
            }
            bindBasicInfo(productInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断图片是否未改变
     */
    private boolean isImageListUnchanged(ProductInfo productInfo) {
        // A product without images always counts as changed, so its placeholder page is built.
        if (productInfo == null || productInfo.getImgList() == null || productInfo.getImgList().size() == 0) {
            return false;
        }

        List<String> newUrls = collectImageUrls(productInfo);
        // List equality is order-sensitive, so the same URLs in a new order count as a change and
        // trigger a rebuild.
        return imageUrls.equals(newUrls);
    }

    /**
     * 判断视频是否未改变
     */
    private boolean isVideoUnchanged(MediaInfo mediaInfo) {
        // With no incoming video the page is unchanged only if none is shown; otherwise
        // updateVideo runs and removes it.
        if (hasNoVideo(mediaInfo)) {
            return videoUrls.size() == 0;
        }

        // Only the first video is compared. videoUrls keeps the raw play URL, so this compares raw
        // URL against raw URL.
        String oldUrl = videoUrls.size() > 0 ? videoUrls.get(0) : null;
        String newUrl = mediaInfo.getVideoInfoList().get(0).getPlayUrl();
        return TextUtils.equals(oldUrl, newUrl);
    }

    /**
     * 取出每张图片的第一个地址
     */
    private List<String> collectImageUrls(ProductInfo productInfo) {
        List<String> urls = new ArrayList<>();
        List<Image> imgList = productInfo.getImgList();
        for (int i = 0; i < imgList.size(); i++) {
            // This skip rule matches hasImageUrl, so the result lines up with the URLs
            // buildImageViews stores in imageUrls.
            if (imgList.get(i) == null ||
                    imgList.get(i).getUrlList() == null ||
                    imgList.get(i).getUrlList().size() == 0 ||
                    imgList.get(i).getUrlList().get(0) == null ||
                    StringUtil.isEmpty(imgList.get(i).getUrlList().get(0).getValue())) {
                continue;
            }

            urls.add(imgList.get(i).getUrlList().get(0).getValue());
        }
        return urls;
    }


    /**
     * 处理视频
     */
    private void updateVideo(MediaInfo mediaInfo) {
        if (hasNoVideo(mediaInfo)) {
            if (videoUrls.size() > 0) {
                // Index 0 is the video page whenever videoUrls is non-empty, so this removes
                // exactly that page.
                views.remove(0);
                videoUrls.clear();
                pagerAdapter.notifyDataSetChanged();
            }
            return;
        }

        // A new layout, player and controller are created each time the video changes; the
        // previous player is dropped with its page.
        videoView = inflater.inflate(R.layout.vacation_detail_video, null);
        videoPlayer = (TourVideoPlayer) videoView.findViewById(R.id.detail_video_player);
        final TourVideoController controller = new TourVideoController(context, detailController);

        // The cover comes from the first image page, so a cover exists only if image pages were
        // built before this call.
        if (imageUrls != null && imageUrls.size() > 0 &&
                !TextUtils.isEmpty(imageUrls.get(0))) {
            controller.setImage(imageUrls.get(0));
        }

        videoUrl = mediaInfo.getVideoInfoList().get(0).getPlayUrl();
        // addVideoView runs before toHttps, so videoUrls stores the unconverted URL. If this moved
        // below the conversion, an http URL would never equal its stored https form, and every
        // bind would rebuild the video.
        addVideoView();

        //网络视图https 需要将链接中http 改成 https
        videoUrl = toHttps(videoUrl);
        controller.setUrl(videoUrl);
        controller.setOnPlayListener(new TourVideoController.OnPlayListener() {
            @Override
            public void play() { // 播放的时候清空轮播图消息，防止轮播图自动滚动
                if (null != carouselHandler) {
                    carouselHandler.removeCallbacksAndMessages(null);
                }
                hidePlayIcon();
            }

            @Override
            public void pause() {
                showPlayIcon();
            }
        });
        videoPlayer.setController(controller);

        // Jumps to page 0, which is now the video page.
        refreshPager();

        // wifi情况下自动播放
        if (NetworkChangeReceiver.isWifi()) {
            controller.autoStart();
            // Clears carousel messages again 2000 ms after autoplay starts, before any 5000 ms
            // idle message queued after the jump to page 0 can run.
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != carouselHandler) {
                        carouselHandler.removeCallbacksAndMessages(null);
                    }
                }
            }, 2000);
        }
        // The pager now shows page 0, so the play icon follows the video's state there.
        updatePlayState(0);
    }

    private String toHttps(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        boolean isHttps = url.indexOf("https") != -1;
        if (!isHttps) {
            url = url.replace("http", "https");
        }
        return url;
    }

    private void addVideoView() {
        // Replaces an existing video page in place, or inserts one at the front, so there is never
        // more than one video page.
        if (videoUrls.size() > 0) {
            views.remove(0);
            views.add(0, videoView);
        } else {
            views.add(0, videoView);
        }
        videoUrls.clear();
        videoUrls.add(videoUrl);
    }

    private void refreshPager() {
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(0);
    }

    private boolean hasNoVideo(MediaInfo mediaInfo) {
        // Only the first entry of the video list is checked.
        return mediaInfo == null ||
                mediaInfo.getVideoInfoList() == null ||
                mediaInfo.getVideoInfoList().size() == 0 ||
                TextUtils.isEmpty(mediaInfo.getVideoInfoList().get(0).getPlayUrl());
    }

    /**
     * 创建图片界面
     */
    private void buildImageViews(final ProductInfo productInfo) {
        // Image pages are removed and the video page is kept, so new image pages are appended
        // after it and it stays at index 0.
        removeStaleViews();
        imageUrls.clear();

        // This counts raw list entries, including ones skipped below for lacking a URL.
        final int imageCount = productInfo.getImgList().size();
        for (int i = 0; i < imageCount; i++) {
            if (!hasImageUrl(productInfo.getImgList().get(i))) {
                continue;
            }

            View view = inflater.inflate(R.layout.vacation_detail_carousel_item, null);
            ImageLoaderHelper.displaySmallImage((ImageView) view.findViewById(R.id.detail_carousel_image_iv),
                    productInfo.getImgList().get(i).getUrlList().get(0).getValue());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The raw count gates the click: two entries with one invalid give a single
                    // page that still opens the picture list, while a single valid image does
                    // nothing.
                    if (imageCount >= 2) {
                        int productId = VacationDetailUtils.getProductId(detailController);
                        int saleCityId = VacationDetailUtils.getSaleCityId(detailController);
                        int departCityId = VacationDetailUtils.getDepartCityId(detailController);
                        String url = getBaseUrl() + "vacations/tour/detail_picture_list?productId=" + productId + "&saleCityId=" + saleCityId + "&departCityId=" + departCityId;
                        CtripH5Manager.openUrl(context, url, null);
                        VacationDetailTracker.trackClick(detailController, "picture-more");
                    }
                }
            });
            views.add(view);
            imageUrls.add(productInfo.getImgList().get(i).getUrlList().get(0).getValue());
        }
        // The placeholder page appears only for an empty list, not when every entry was skipped
        // for lacking a URL.
        if (imageCount == 0) {
            View view = inflater.inflate(R.layout.vacation_detail_carousel_item, null);
            ImageLoaderHelper.displaySmallImage((ImageView) view.findViewById(R.id.detail_carousel_image_iv), "https://pic.tourapp.example/vacation_v2/h5/group_travel/pic_none.png");
            views.add(view);
            imageUrls.add("https://pic.tourapp.example/vacation_v2/h5/group_travel/pic_none.png");
        }
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * 移除旧的图片界面
     */
    private void removeStaleViews() {
        Iterator<View> itr = views.iterator();
        while (itr.hasNext()) {
            View view = itr.next();
            // A page counts as the video page when it contains the player view; every other
            // non-null page is removed.
            if (view != null && view.findViewById(R.id.detail_video_player) == null) {
                itr.remove();
            }
        }
    }

    /**
     * 在这里初始化控件
     */
    public void init(final VacationDetailFragment vacationDetailFragment) {
        // The handler is created before the listener that sends to it is installed, and the lists
        // exist before any bindData call.
        initCarousel(vacationDetailFragment);
        //这里根据宽高375*247计算高度
        ((RelativeLayout) rootView.findViewById(R.id.vacation_detail_top_layout))
            .getLayoutParams().height = CommonUtil.getScreenWidth(context) * 247 / 375;
        // init viewPager
        viewPager = (ViewPager) (rootView).findViewById(R.id.vacation_detail_top_image_viewpager);
        views = new ArrayList<>();
        imageUrls = new ArrayList<>();
        videoUrls = new ArrayList<>();
        pagerAdapter = new BannerPagerAdapter(views);
        viewPager.setAdapter(pagerAdapter);
        VacationDetailUtils.setViewPagerScrollDuration(context, viewPager, 1000);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updatePlayState(position);
                pauseVideoIfNotCurrent(position);
                // Message 4 carries the newly selected position in arg1.
                carouselHandler.sendMessage(Message.obtain(carouselHandler, 4, position, 0));
                updateIndicator(position);
                Log.e("BannerDelegate", "onSelected=" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        //待机状态
                        carouselHandler.sendEmptyMessageDelayed(1, 5000);
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        //拖动时停止
                        carouselHandler.sendEmptyMessage(2);
                        break;
                }
            }
        });
    }


    /**
     * Leaving the video page pauses playback, so the video does not keep playing out of view.
     */
    private void pauseVideoIfNotCurrent(int position) {
        if (!isVideoPage(position)) {
            if (videoPlayer != null) {
                videoPlayer.pause();
            }
        }
    }


    /**
     * The icon is hidden only on the video page while it is neither paused nor idle; it is shown
     * on every other page and state.
     */
    private void updatePlayState(int position) {
        if (isVideoPage(position) && (isVideoPaused() || isVideoIdle())) {
            showPlayIcon();
        } else if (isVideoPage(position)) {
            hidePlayIcon();
        } else {
            showPlayIcon();
        }
    }

    private boolean isVideoPaused() {
        return videoPlayer != null &&
                (videoPlayer.isPaused() || videoPlayer.isBufferingPaused());
    }

    private boolean isVideoIdle() {
        return videoPlayer != null && videoPlayer.isIdle();
    }

    private boolean isVideoPage(int position) {
        // The modulo maps the pager position onto the page list: position 5 with 3 pages gives
        // index 2.
        int index = position % views.size();
        return index < views.size() && views.get(index) != null
                && views.get(index).findViewById(R.id.detail_video_player) != null;
    }

    private void showPlayIcon() {
        rootView.findViewById(R.id.vacation_detail_play_icon).setVisibility(View.VISIBLE);
    }

    private void hidePlayIcon() {
        rootView.findViewById(R.id.vacation_detail_play_icon).setVisibility(View.GONE);
    }

    private void updateIndicator(int pos) {
        // The page count includes the video page: position 0 of 4 pages shows "1/4".
        int index = pos % views.size() + 1;
        ((TextView) rootView.findViewById(R.id.vacation_detail_image_indicator_hint_tv)).setText(index + "/" + views.size());
    }

    /**
     * 刷新控件显示信息
     */
    private void bindBasicInfo(final ProductInfo productInfo) {
        TextView departCity = (TextView) rootView.findViewById(R.id.vacation_detail_top_first_title_tv);
        TextView vendorBrand = (TextView) rootView.findViewById(R.id.vacation_detail_top_vendor_brand);
        TextView productNo = (TextView) rootView.findViewById(R.id.vacation_detail_top_product_no_tv);

        // 出发地
        if (productInfo.getBasicInfo() != null && !TextUtils.isEmpty(productInfo.getBasicInfo().getDepartureCityName())) {
            departCity.setText(productInfo.getBasicInfo().getDepartureCityName() + "出发");
        } else {
            departCity.setVisibility(View.GONE);
        }

        // 供应商brand
        if (hasVendorBrand(productInfo.getBasicInfo())) {
            vendorBrand.setText(productInfo.getBasicInfo().getVendorInfo().getVendorBrand());
            rootView.findViewById(R.id.vacation_detail_top_vendor_brand_icon).setVisibility(View.VISIBLE);
        } else {
            vendorBrand.setVisibility(View.GONE);
            rootView.findViewById(R.id.vacation_detail_top_vendor_brand_icon).setVisibility(View.GONE);
        }

        // 编号
        if (productInfo.getBasicInfo() != null && productInfo.getBasicInfo().getProductId() != 0) {
            productNo.setText("编号：" + productInfo.getBasicInfo().getProductId());
            productNo.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // A long press copies the bare product id, without the label text.
                    copyToClipboard(context, "" + productInfo.getBasicInfo().getProductId());
                    return true;
                }
            });

        } else {
            productNo.setVisibility(View.GONE);
        }

        // 图片指示器
        TextView hint = (TextView) rootView.findViewById(R.id.vacation_detail_image_indicator_total_tv);
        hint.setTypeface(typeface);
        // Resets the indicator to the first page whenever basic info is rebound.
        updateIndicator(0);
    }

    // 向剪贴板写入文本的方法:
    public static void copyToClipboard(Context context, String msg) {
        try {
            // The toast appears only after a successful copy; any exception is swallowed, so a
            // failed copy is silent.
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText(null, msg));
                Toast.makeText(context, "编号已复制", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            //ignore
        }
    }

    public String getBaseUrl() {
        // FAT and UAT each get their own host; PRO and every other environment share the
        // production host.
        if (CtripConfig.getEnv() == CtripConfig.EnvType.FAT) {
            return "https://m.fat67.qa.tourapp.example/webapp/";
        } else if (CtripConfig.getEnv() == CtripConfig.EnvType.UAT) {
            return "https://m.uat.qa.tourapp.example/webapp/";
        } else if (CtripConfig.getEnv() == CtripConfig.EnvType.PRO) {
            return "https://m.tourapp.example/webapp/";
        } else {
            return "https://m.tourapp.example/webapp/";
        }
    }

    private void scheduleAutoScroll() {
        if (null == carouselHandler) {
            return;
        }

        // Posting defers the work to the UI thread's queue, after the current layout pass.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                // Removing any pending message 1 first leaves exactly one queued, 5000 ms from
                // now.
                if (carouselHandler.hasMessages(1)) {
                    carouselHandler.removeMessages(1);
                }
                carouselHandler.sendEmptyMessageDelayed(1, 5000);
            }
        });
    }

    private boolean hasImageUrl(Image image) {
        // An image counts only if its first URL entry exists and has a non-empty value; later
        // entries are ignored.
        return image != null
                && image.getUrlList() != null && image.getUrlList().size() > 0
                && image.getUrlList().get(0) != null
                && !TextUtils.isEmpty(image.getUrlList().get(0).getValue());
    }

    private boolean hasVendorBrand(BasicInfo basicInfo) {
        return basicInfo != null && basicInfo.getVendorInfo() != null
                && !TextUtils.isEmpty(basicInfo.getVendorInfo().getVendorBrand());
    }

    public void onResume() {
        if (!paused) {

        }
    }

    public void onPause() {
        if (!paused) {
            // The player is paused when the host pauses; onResume does not restart it.
            if (videoPlayer != null) {
                videoPlayer.pause();
            }
        }
    }
}
