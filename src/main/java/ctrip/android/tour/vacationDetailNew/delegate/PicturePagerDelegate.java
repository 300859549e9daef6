/*
 * Drives the media carousel at the top of a vacation product detail page, together with its
 * labels. The carousel is a looping pager of image pages that may be led by one video page; the
 * labels are the page counter, departure city, product number and vendor brand. initViews must run
 * before any bind, because it creates the page and URL lists, the adapter, and the BannerHandler
 * that moves the pager on. bindProductInfo rebuilds the image pages and the video page only when
 * their URLs differ from the stored ones, then notifies the adapter and re-arms auto-scroll. When
 * a video exists, its page is kept at index 0 of the shared page list, so position 0 maps to the
 * video. Starting the video cancels pending carousel messages and hides the play overlay, and
 * pausing shows the overlay again.
 */
package ctrip.android.tour.vacationDetailNew.delegate;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.tour.R;
import ctrip.android.tour.business.component.CTTourIconFont;
import ctrip.android.tour.business.component.video.TourVideoController;
import ctrip.android.tour.business.component.video.TourVideoPlayer;
import ctrip.android.tour.util.CommonUtil;
import ctrip.android.tour.util.log.CTTourLogUtil;
import ctrip.android.tour.vacationDetail.DetailHolder;
import ctrip.android.tour.vacationDetail.adapter.InfinitePagerAdapter;
import ctrip.android.tour.vacationDetail.modelV4.Image;
import ctrip.android.tour.vacationDetail.modelV5.DetailTimingInfoV5;
import ctrip.android.tour.vacationDetail.modelV5.ProductInfoV5;
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter;
import ctrip.android.tour.vacationDetail.utils.VacationDetailUtils;
import ctrip.android.tour.vacationDetail.utils.VacationTrackingUtils;
import ctrip.android.tour.vacationDetailNew.VacationDetailNewFragment;
import ctrip.android.tour.vacationDetailNew.component.BannerHandler;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.business.pic.support.ImageLoaderHelper;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 产品详情页轮播图代理类
 * 负责处理产品详情页的轮播图、视频播放、标签显示等功能
 */
public class PicturePagerDelegate extends DetailHolder {

    /**
     * 是否激活视频模式（固定为false）
     */
    private boolean videoActive = false;

    /**
     * 是否存在视频内容
     */
    private boolean hasVideo = false;

    /**
     * 视频播放控件
     */
    private TourVideoPlayer videoPlayer;

    /**
     * 页面视图列表
     */
    private List<View> pageViews;

    /**
     * 图片URL列表
     */
    private List<String> imageUrls;

    /**
     * 视频URL列表
     */
    @SuppressWarnings("all")
    private List<String> videoUrls;

    /**
     * 当前播放的视频URL
     */
    private String playUrl;

    /**
     * 页面类型图标（视频/图片）
     */
    private CTTourIconFont pageTypeIcon;

    /**
     * 当前页码显示
     */
    private TextView pageNumberView;

    /**
     * 总页数显示
     */
    private TextView pageCountView;

    /**
     * ViewPager适配器
     */
    private InfinitePagerAdapter pagerAdapter;

    /**
     * ViewPager组件
     */
    public ViewPager viewPager;

    /**
     * 根视图
     */
    private View rootView;

    /**
     * 上下文
     */
    private Context context;

    /**
     * 布局加载器
     */
    private LayoutInflater inflater;

    /**
     * 字体样式
     */
    private Typeface typeface;

    /**
     * 视频视图
     */
    private View videoView;

    /**
     * 轮播图处理器
     */
    public BannerHandler carouselHandler;

    /**
     * 构造函数
     *
     * @param rootView  根视图
     * @param context   上下文
     * @param typeface  字体样式
     * @param presenter 详情页Presenter
     */
    public PicturePagerDelegate(View rootView, Context context, Typeface typeface, VacationDetailPresenter presenter) {
        super(presenter);
        // Every detail-based lookup in this class, including click handlers and tracking, reads
        // this field.
        detail = presenter;
        this.rootView = rootView;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.typeface = typeface;
        videoActive = false;
    }

    /**
     * 创建轮播图处理器
     *
     * @param fragment 所属Fragment
     */
    private void createCarouselHandler(VacationDetailNewFragment fragment) {
        try {
            // Messages queued on the old handler are dropped before it is replaced, so they cannot
            // fire afterwards.
            releaseHandler();
            carouselHandler = new BannerHandler(fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调整轮播图高度
     */
    public void adjustBannerHeight() {
        try {
            RelativeLayout mViewPagerLayout = rootView.findViewById(R.id.viewpager_layout);
            ViewGroup.LayoutParams layoutParams = mViewPagerLayout.getLayoutParams();
            int screenWidth = CommonUtil.getScreenWidth(context);
            // Keeps a width-to-height ratio of 375:247 using integer division: a 1080 px wide
            // screen gives 1080*247/375 = 711 px. The params object is changed in place without
            // calling setLayoutParams, so the new height only applies on the next layout pass.
            layoutParams.height = screenWidth * 247 / 375;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放轮播图处理器
     */
    public void releaseHandler() {
        try {
            if (carouselHandler != null) {
                // Passing null removes every pending callback and message, which stops auto-scroll
                // until scheduleAutoScroll or a page-state change queues another.
                carouselHandler.removeCallbacksAndMessages(null);
                carouselHandler = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定产品信息到视图
     *
     * @param productInfo 产品信息
     */
    public void bindProductInfo(ProductInfoV5 productInfo, boolean forceRefresh) {
        try {
            // Images are handled before the video, so updateVideo can use the new first image URL
            // as the video cover.
            if (!isImageListUnchanged(productInfo)) {
                rebuildImagePages(productInfo);
            }

            if (!isVideoListUnchanged(productInfo)) {
                updateVideo(productInfo);
            }
            // The adapter is notified once, after both image and video changes, so the pager sees
            // the final page order with the video first.
            notifyPagesChanged();
            scheduleAutoScroll();
            // This ends by resetting the page indicator to page 1.
            bindBasicInfo(productInfo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 检查图片列表是否未发生变化
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    private boolean isImageListUnchanged(ProductInfoV5 productInfo) {
        // A product with no image list always counts as changed, so the placeholder page is
        // rebuilt on every bind, the first included.
        if (productInfo == null
                || productInfo.getMediaInfo() == null
                || productInfo.getMediaInfo().getImgList() == null
                || productInfo.getMediaInfo().getImgList().size() == 0) {
            return false;
        }
        // The same validity checks as rebuildImagePages are applied, so skipped entries do not
        // count as a change.
        final List<String> newImageUrls = collectImageUrls(productInfo);
        final boolean unchanged = imageUrls.equals(newImageUrls);
        return unchanged;
    }

    /**
     * 检查视频列表是否未发生变化
     */
    private boolean isVideoListUnchanged(ProductInfoV5 productInfo) {
        if (hasNoVideo(productInfo)) {
            // Having no video now counts as unchanged only when no video was stored before.
            // Otherwise updateVideo must remove the old video page.
            return videoUrls.size() == 0;
        }
        final String oldVideoUrl = videoUrls.size() > 0 ? videoUrls.get(0) : null;
        final String newVideoUrl = productInfo.getMediaInfo().getVideoInfoList().get(0).getPlayUrl();
        // Only the first video's raw play URL is compared. videoUrls also holds the raw URL,
        // because addVideoToPages runs before forceHttps rewrites playUrl, so an http URL that has
        // not changed still compares equal.
        return TextUtils.equals(oldVideoUrl, newVideoUrl);
    }

    /**
     * 收集图片URL列表
     */
    private List<String> collectImageUrls(ProductInfoV5 productInfo) {
        List<String> imageUrls = new ArrayList<>();
        List<Image> images = productInfo.getMediaInfo().getImgList();
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i) == null
                    || images.get(i).getUrlList() == null
                    || images.get(i).getUrlList().size() == 0
                    || images.get(i).getUrlList().get(0) == null
                    || StringUtil.isEmpty(images.get(i).getUrlList().get(0).getValue())) {
                continue;
            }
            imageUrls.add(images.get(i).getUrlList().get(0).getValue());
        }
        return imageUrls;
    }

    /**
     * 更新视频内容
     */
    private void updateVideo(ProductInfoV5 productInfo) {
        if (hasNoVideo(productInfo)) {
            if (videoUrls.size() > 0) {
                // The video page always sits at index 0, so removing index 0 drops the video page
                // and leaves the image pages.
                pageViews.remove(0);
                videoUrls.clear();
                pagerAdapter.notifyDataSetChanged();
            }
        } else {
            hasVideo = true;
            // A new video view, player and controller are built on every change; addVideoToPages
            // swaps the new view into index 0.
            videoView = inflater.inflate(R.layout.layout_768_vacation_detail_video_frame, null);
            videoPlayer = videoView.findViewById(R.id.tour_player);
            TourVideoController controller = new TourVideoController(context, detail);
            // The first stored image URL serves as the video cover, which is why images are
            // rebuilt first.
            if (imageUrls != null && imageUrls.size() > 0 && !TextUtils.isEmpty(imageUrls.get(0))) {
                controller.setImage(imageUrls.get(0));
            }
            playUrl = productInfo.getMediaInfo().getVideoInfoList().get(0).getPlayUrl();
            // This must run before forceHttps, so that videoUrls keeps the raw URL that
            // isVideoListUnchanged compares against.
            addVideoToPages();
            playUrl = forceHttps(playUrl);
            controller.setUrl(playUrl);
            controller.setOnPlayListener(new TourVideoController.OnPlayListener() {
                @Override
                public void play() {
                    // Starting playback clears every pending carousel message, so the pager does
                    // not auto-advance away from the playing video.
                    carouselHandler.removeCallbacksAndMessages(null);
                    hideOverlay();
                }

                @Override
                public void pause() {
                    showOverlay();
                }
            });
            videoPlayer.setController(controller);
            // Position 0 is the video page, so the overlay is shown while the new player is still
            // idle.
            updateVideoVisibility(0);
        }
    }

    /**
     * 确保视频URL使用HTTPS协议
     */
    private String forceHttps(String url) {
        if (TextUtils.isEmpty(url)) {
            url = "";
        } else if (url.indexOf("https") == -1) {
            url = url.replace("http", "https");
        }
        return url;
    }

    /**
     * 添加视频到页面列表
     */
    private void addVideoToPages() {
        // Replaces the old video page at index 0 when one was stored, and otherwise inserts before
        // the images. Afterwards videoUrls holds exactly one URL.
        if (videoUrls.size() > 0) {
            pageViews.remove(0);
            pageViews.add(0, videoView);
        } else {
            pageViews.add(0, videoView);
        }
        videoUrls.clear();
        videoUrls.add(playUrl);
    }

    /**
     * 通知页面适配器数据变化
     */
    private void notifyPagesChanged() {
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * 检查产品是否没有视频
     */
    @SuppressWarnings("all")
    private boolean hasNoVideo(ProductInfoV5 productInfo) {
        // Only the first video entry is checked; later entries are never shown.
        return productInfo == null
                || productInfo.getMediaInfo() == null
                || productInfo.getMediaInfo().getVideoInfoList() == null
                || productInfo.getMediaInfo().getVideoInfoList().size() == 0
                || TextUtils.isEmpty(productInfo.getMediaInfo().getVideoInfoList().get(0).getPlayUrl());
    }


    /**
     * 重建图片页面
     */
    private void rebuildImagePages(ProductInfoV5 productInfo) {
        // Only image pages are dropped, so an existing video page stays at index 0 and the new
        // image pages are appended after it.
        removeNonVideoViews();
        imageUrls.clear();
        int imageCount = 0;
        if (productInfo != null
                && productInfo.getMediaInfo() != null
                && productInfo.getMediaInfo().getImgList() != null) {
            imageCount = productInfo.getMediaInfo().getImgList().size();
        }

        if (imageCount == 0) {
            // With no images, one placeholder page is added and its URL stored. The stored list
            // then equals what isImageListUnchanged would never match, because an empty image list
            // is always treated as changed.
            View pageView = inflater.inflate(R.layout.layout_768_vacation_detail_picture_frame, null);
            ImageLoaderHelper.displaySmallImage(
                    (ImageView) pageView.findViewById(R.id.iv_768_vacation_detail),
                    "https://pic.travel.example/vacation_v2/h5/group_travel/pic_none.png");
            pageViews.add(pageView);
            imageUrls.add("https://pic.travel.example/vacation_v2/h5/group_travel/pic_none.png");
        } else {
            // The tag strip is shown only when the product has images.
            View pagerLayout = rootView.findViewById(R.id.ll_tag);
            pagerLayout.setVisibility(View.VISIBLE);

            for (int i = 0; i < imageCount; i++) {
                if (hasValidImage(productInfo.getMediaInfo().getImgList().get(i))) {
                    View pageView = inflater.inflate(R.layout.layout_768_vacation_detail_picture_frame, null);
                    ImageLoaderHelper.displaySmallImage(
                            (ImageView) pageView.findViewById(R.id.iv_768_vacation_detail),
                            productInfo.getMediaInfo().getImgList().get(i).getUrlList().get(0).getValue());
                    // finalImageCount counts raw list entries, including invalid ones skipped
                    // here. A tap opens the full picture list only when that count is 2 or more.
                    int finalImageCount = imageCount;
                    pageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (finalImageCount >= 2) {
                                final int productId = VacationDetailUtils.getProductId(detail);
                                final int saleCityId = VacationDetailUtils.getSaleCityId(detail);
                                final int departCityId = VacationDetailUtils.getDepartCityId(detail);
                                // Product, sale city and depart city ids are appended to the
                                // environment base URL. Ids 1001, 2 and 3 give
                                // "vacations/tour/detail_picture_list?productId=1001&saleCityId=2&departCityId=3".
                                String url = getWebBaseUrl() +
                                        "vacations/tour/detail_picture_list?productId=" +
                                        productId +
                                        "&saleCityId=" +
                                        saleCityId +
                                        "&departCityId=" +
                                        departCityId;
                                CtripH5Manager.openUrl(context, url, null);
                                VacationTrackingUtils.logCode(detail, "picture-more");
                            }
                        }
                    });
                    pageViews.add(pageView);
                    imageUrls.add(
                            productInfo.getMediaInfo().getImgList().get(i).getUrlList().get(0).getValue());
                }
            }
        }
    }

    /**
     * 检查图片是否有效
     */
    private boolean hasValidImage(Image image) {
        return image != null
                && image.getUrlList() != null
                && image.getUrlList().size() > 0
                && image.getUrlList().get(0) != null
                && !TextUtils.isEmpty(image.getUrlList().get(0).getValue());
    }

    /**
     * 移除非视频视图
     */
    private void removeNonVideoViews() {
        Iterator<View> it = pageViews.iterator();
        while (it.hasNext()) {
            final View view = it.next();
            if (view == null) {
                continue;
            }
            // A page is recognised as the video page when it contains the player view, the same
            // test isVideoPage uses. Null entries are kept.
            if (view.findViewById(R.id.tour_player) == null) {
                it.remove();
            }
        }
    }

    /**
     * 初始化视图组件
     */
    public void initViews(VacationDetailNewFragment fragment) {
        // The handler is created first, because the page-change listener registered below sends
        // messages to it.
        createCarouselHandler(fragment);
        RelativeLayout relativeLayout = rootView.findViewById(R.id.viewpager_layout);
        ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
        int screenWidth = CommonUtil.getScreenWidth(context);
        layoutParams.height = screenWidth * 247 / 375;
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        pageTypeIcon = rootView.findViewById(R.id.tv_pic);
        pageTypeIcon.setTypeface(typeface);
        pageNumberView = rootView.findViewById(R.id.tv_counter);
        pageCountView = rootView.findViewById(R.id.tv_total);
        // These lists must exist before any bind or page callback, since every other method reads
        // them without null checks.
        pageViews = new ArrayList<View>();
        imageUrls = new ArrayList<String>();
        videoUrls = new ArrayList<String>();
        pagerAdapter = new InfinitePagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        VacationDetailUtils.setViewPagerScrollSpeed(context, viewPager, 1000);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateVideoVisibility(position);
                pauseIfNotVideoPage(position);
                // Message 4 carries the selected position in arg1.
                carouselHandler.sendMessage(
                        Message.obtain(carouselHandler, 4, position, 0));
                updatePageIndicator(position);
                CTTourLogUtil.e("TourPager", "onSelected=" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case 0: // 空闲
                        // When scrolling settles, auto-advance is re-armed after 5 seconds, and
                        // starting a drag sends message 2. The settling state is ignored.
                        carouselHandler.sendEmptyMessageDelayed(1, 5000L);
                        break;
                    case 1: // 拖拽
                        carouselHandler.sendEmptyMessage(2);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
    }

    /**
     * 非视频页时暂停播放
     */
    private void pauseIfNotVideoPage(int position) {
        // Leaving the video page pauses the player, so it does not keep playing off-screen.
        if (!isVideoPage(position) && videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    /**
     * 更新视频遮罩的显示状态
     */
    private void updateVideoVisibility(int position) {
        // On the video page the overlay shows while the player is paused, buffering-paused or
        // idle, and is hidden while it plays. On image pages it is always shown.
        if (isVideoPage(position) && (isVideoPausedOrBuffering() || isVideoIdle())) {
            showOverlay();
        } else if (isVideoPage(position)) {
            hideOverlay();
        } else {
            showOverlay();
        }
    }

    /**
     * 判断视频是否暂停或缓冲中
     */
    private boolean isVideoPausedOrBuffering() {
        return videoPlayer != null && (videoPlayer.isPaused() || videoPlayer.isBufferingPaused());
    }

    /**
     * 判断视频是否处于空闲状态
     */
    private boolean isVideoIdle() {
        return videoPlayer != null && videoPlayer.isIdle();
    }

    /**
     * 判断是否为视频页面
     */
    private boolean isVideoPage(int position) {
        // Positions from the looping adapter can exceed the page count, so they are folded back
        // with modulo: position 7 with 3 pages maps to index 1.
        int realPosition = position % pageViews.size();
        return realPosition < pageViews.size()
                && pageViews.get(realPosition) != null
                && pageViews.get(realPosition).findViewById(R.id.tour_player) != null;
    }

    /**
     * 显示视频播放按钮
     */
    private void showOverlay() {
        rootView.findViewById(R.id.v_tour_video_toggle).setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏视频播放按钮
     */
    private void hideOverlay() {
        rootView.findViewById(R.id.v_tour_video_toggle).setVisibility(View.GONE);
    }

    /**
     * 更新页面指示器
     */
    private void updatePageIndicator(int position) {
        // For example, position 5 with 4 pages gives 5 % 4 + 1 = 2, shown as "2" and "/4". With a
        // video, page 1 gets the video icon and every other page gets the photo icon.
        int currentPage = (position % pageViews.size()) + 1;
        if (hasVideo) {
            if (currentPage == 1) {
                pageTypeIcon.setText(context.getString(R.string.tour_icon_video));
            } else {
                pageTypeIcon.setText(context.getString(R.string.tour_icon_photo));
            }
            pageTypeIcon.setTypeface(typeface);
        }
        pageNumberView.setText(String.valueOf(currentPage));
        pageCountView.setText("/" + pageViews.size());
    }

    /**
     * 绑定基础信息
     */
    private void bindBasicInfo(ProductInfoV5 productInfo) {
        TextView departureCity = (TextView) rootView.findViewById(R.id.departureCity);
        TextView productCode = (TextView) rootView.findViewById(R.id.departureProductCode);

        // The city name is shown followed by "出发" (departs); a missing basic info or an empty name
        // hides the view.
        if (productInfo.getBasicInfoV5() == null ||
                TextUtils.isEmpty(productInfo.getBasicInfoV5().getDepartureCityName())) {
            departureCity.setVisibility(View.GONE);
        } else {
            departureCity.setText(productInfo.getBasicInfoV5().getDepartureCityName() + "出发");
        }

        // A product id of 0 hides the number. Otherwise a long press copies the id and consumes
        // the event.
        if (productInfo.getBasicInfoV5() == null ||
                productInfo.getBasicInfoV5().getProductId() == 0) {
            productCode.setVisibility(View.GONE);
        } else {
            productCode.setText("编号：" + productInfo.getBasicInfoV5().getProductId());
            productCode.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    copyToClipboard(context, productInfo.getBasicInfoV5().getProductId() + "");
                    return true;
                }
            });
        }
        TextView tvPic = (TextView) rootView.findViewById(R.id.tv_pic);
        tvPic.setTypeface(typeface);
        // Each bind resets the indicator to the first page, whatever page the pager is showing.
        updatePageIndicator(0);
    }

    /**
     * 绑定供应商品牌
     */
    public void bindVendorBrand(DetailTimingInfoV5 timingInfo, boolean isFresh) {
        TextView currentBrand = (TextView) rootView.findViewById(R.id.current_brand);
        // A brand shows both the label and the type strip. A missing vendor info or an empty brand
        // hides both.
        if (hasVendorBrand(timingInfo)) {
            currentBrand.setText(timingInfo.getVendorInfo().getVendorBrand());
            rootView.findViewById(R.id.viewpager_type).setVisibility(View.VISIBLE);
        } else {
            currentBrand.setVisibility(View.GONE);
            rootView.findViewById(R.id.viewpager_type).setVisibility(View.GONE);
        }
    }

    /**
     * 检查是否有供应商品牌
     */
    private boolean hasVendorBrand(DetailTimingInfoV5 timingInfo) {
        return timingInfo != null
                && timingInfo.getVendorInfo() != null
                && !TextUtils.isEmpty(timingInfo.getVendorInfo().getVendorBrand());
    }

    /**
     * 复制文本到剪贴板
     */
    public static void copyToClipboard(Context context, String text) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The toast appears only when a clipboard service was obtained, and any exception from
            // the copy is swallowed.
            if (clipboard != null) {
                // 复制到剪贴板
                clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
                Toast.makeText(context, "编号已复制", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 获取Web基础URL
     */
    public String getWebBaseUrl() {
        // Environment flags are checked in order: FAT, then UAT, then production. Production and
        // any other environment share the same base URL.
        return Env.isFAT() ? "https://m.fat67.qa.travel.example/webapp/" :
                (Env.isUAT() ? "https://m.uat.qa.travel.example/webapp/" :
                        (Env.isProductEnv() ? "https://m.travel.example/webapp/" :
                                "https://m.travel.example/webapp/"));
    }

    /**
     * 计划自动滚动
     */
    private void scheduleAutoScroll() {
        if (carouselHandler != null) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    // Any pending advance message (message 1) is dropped first, so repeated binds
                    // leave only one 5-second timer. Posting to rootView runs this on the view's
                    // message queue.
                    if (carouselHandler.hasMessages(1)) {
                        carouselHandler.removeMessages(1);
                    }
                    carouselHandler.sendEmptyMessageDelayed(1, 5000L);
                }
            });
        }
    }

    /**
     * 空实现
     */
    public void resumePlayback() {
        if (!videoActive) {
        }
    }

    /**
     * 暂停视频播放
     */
    public void pauseVideoIfActive() {
        // Pauses the player whenever one has been created by updateVideo.
        if (!videoActive && videoPlayer != null) {
            videoPlayer.pause();
        }
    }
}
