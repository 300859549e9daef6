/*
 * Drives a tour product detail screen whose body is an H5WebView page nested under a
 * HeaderScrollView, wrapped in a HistoryPullLayout, with a native top bar that holds a share
 * button and a More menu. setupView must run first, because it builds the history layout, creates
 * the web view and sizes its container, then wires the top bar; the scroll, height, page-loading
 * and menu-refresh methods all use the views it creates. Page URLs are built from the detail's
 * origin URL: its IDs and flags are reset, and only its query string is kept, placed after either
 * the new detail path or the hybrid detail path. A share tap reloads share tracking config into
 * fields, builds a list of per-channel share maps, using a line variant or a DIY variant chosen by
 * product type, converts the list to JSON and hands it to SharePlugin.
 */
package ctrip.android.tour.vacationDetailNew.delegate;

import ctrip.android.tour.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.bus.Bus;
import ctrip.android.tour.business.TourBaseActivity;
import ctrip.android.tour.business.component.headerScrollView.HeaderScrollHelper;
import ctrip.android.tour.business.component.headerScrollView.HeaderScrollView;
import ctrip.android.tour.business.config.TourConfig;
import ctrip.android.tour.business.config.TourUrlConfigModel;
import ctrip.android.tour.util.CommonUtil;
import ctrip.android.tour.util.JsonHelper;
import ctrip.android.tour.util.SharePlugin;
import ctrip.android.tour.util.UrlUtils;
import ctrip.android.tour.util.log.CTTourLogUtil;
import ctrip.android.tour.vacationDetail.DetailHolder;
import ctrip.android.tour.vacationDetail.modelV5.DetailTimingInfoV5;
import ctrip.android.tour.vacationDetail.modelV5.ProductInfoV5;
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter;
import ctrip.android.tour.vacationDetail.utils.VacationAbTestUtils;
import ctrip.android.tour.vacationDetail.utils.VacationDetailPredicates;
import ctrip.android.tour.vacationDetail.utils.VacationDetailUtils;
import ctrip.android.tour.vacationDetail.utils.VacationTrackingUtils;
import ctrip.android.tour.vacationDetailNew.lifecycle.VacationDetailHelper;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.android.view.h5.plugin.H5NavBarPlugin;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.android.view.h5.view.history.HistoryInfoListener;
import ctrip.android.view.h5.view.history.HistoryPullLayout;
import ctrip.android.view.h5.view.history.services.HistoryInfo;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.CtripBaseFragment;
import ctrip.base.ui.sidebar.CtripSideBar;
import ctrip.business.login.User;
import ctrip.business.messagecenter.messageview.CtripMessageBox;
import ctrip.business.share.CTShare;
import ctrip.foundation.util.JsonUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the detail data through DetailHolder and gives HeaderScrollView the web view as its
 * scrollable child through getScrollableView.
 */
public class VacationDetailDelegate extends DetailHolder implements HeaderScrollHelper.ScrollableContainer {
    private TourBaseActivity activity;
    private CtripBaseFragment fragment;
    private Typeface typeface;
    private View rootView;
    private View contentView;
    private Context context;


    /**
     * Created by initWebView. Its unkeyed tag holds the last URL loaded by refreshWebPage, while
     * its keyed apm tag carries the tracking event key, so the two never collide.
     */
    private H5WebView webView;
    /**
     * The height is set on this container, not on the web view, from the visible window frame; the
     * web view fills it with MATCH_PARENT.
     */
    private LinearLayout webContainer;
    /**
     * Looked up from contentView in the constructor, so contentView must contain
     * R.id.old_pull_scrollview before any scroll or height method runs.
     */
    private HeaderScrollView headerScrollView;
    /**
     * Set only by initHistoryPullLayout; refreshHistoryParams needs it to be non-null.
     */
    private HistoryPullLayout historyPullLayout;
    /**
     * Set by initMoreMenu; refreshMoreMenu checks it for null because it can be called before
     * setup.
     */
    private CtripMessageBox sideMessageBox;

    //Share Sid and AllianceId
    private String allianceId;
    /**
     * Filled by loadShareConfig. The line share list appends both whenever they are non-empty,
     * while the DIY list appends them only for plane-hotel products.
     */
    private String shareSid;

    private String defaultCode = "SZH";

    //WeChat
    private String wechatFriendGroupRef;
    /**
     * Each channel has a Group ref, appended as ctm_ref by buildLineShareList, and a Diy ref,
     * appended by buildDiyShareList; all of them stay null until loadShareConfig finds config.
     */
    private String wechatCircleGroupRef;
    private String wechatFriendDiyRef;
    private String wechatCircleDiyRef;
    //QQ
    private String qqGroupRef;
    private String qqDiyRef;
    //QQZone
    private String qqZoneGroupRef;
    private String qqZoneDiyRef;
    //Sina
    private String sinaGroupRef;
    private String sinaDiyRef;
    //IM Friend
    private String imFriendGroupRef;
    private String shareImFriendDiyRef;
    //Email
    private String shareEmailGroupRef;
    private String shareEmailDiyRef;
    //SMS
    private String shareSmsGroupRef;
    private String shareSmsDiyRef;
    //Copy
    private String shareCopyGroupRef;
    private String shareCopyDiyRef;

    /**
     * Set from config by loadShareConfig, and keeps its previous value when reading the switch
     * throws NullPointerException.
     */
    private boolean miniProgramShareEnabled;

    /**
     * Stores the views and host references for later setup; only the header scroll view is
     * resolved here, and everything else waits for setupView.
     */
    public VacationDetailDelegate(CtripBaseFragment fragment, Context context, View rootView, View contentView,
                                  Typeface typeface, TourBaseActivity activity, VacationDetailPresenter request) {
        super(request);
        this.context = context;
        this.typeface = typeface;
        this.rootView = rootView;
        this.fragment = fragment;
        this.contentView = contentView;
        this.activity = activity;
        headerScrollView = (HeaderScrollView) contentView.findViewById(R.id.old_pull_scrollview);
    }

    /**
     * Returns null until initWebView has created the web view.
     */
    @Override
    public View getScrollableView() {
        return webView;
    }

    /**
     * Order matters: initWebView sizes webContainer and registers this delegate as the header's
     * scrollable container, and initTopBar expects the header views in rootView. The returned
     * layout is the HistoryPullLayout that now wraps contentView.
     */
    public HistoryPullLayout setupView() {
        HistoryPullLayout layout = initHistoryPullLayout();
        initWebView();
        initTopBar();
        return layout;
    }

    /**
     * Only a forced call does anything: after 100 ms it scrolls the header so that webContainer's
     * top sits at the top. With force false the method returns without scrolling, and the zero
     * delay is never used.
     */
    public void scrollToContent(boolean force) {
        int delay = force ? 100 : 0;
        if (force) {
            headerScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    headerScrollView.scrollTo(0, webContainer.getTop());
                }
            }, delay);
        }
    }

    /**
     * Posted rather than run at once, so the scroll executes on the view's message queue after
     * work already queued there.
     */
    public void scrollToTop() {
        headerScrollView.post(new Runnable() {
            @Override
            public void run() {
                headerScrollView.scrollTo(0, 0);
            }
        });
    }

    /**
     * Tags history as Tour_diy or Tour_pkg by product type and passes the product ID as a string
     * plus the sale and depart city IDs; the last argument is null. Needs setupView to have run.
     */
    public void refreshHistoryParams() {
        String from = VacationDetailPredicates.isDiyTour(detail) ? "Tour_diy" : "Tour_pkg";
        historyPullLayout.updateHistoryParams(from, new StringBuilder().append(VacationDetailUtils.getProductId(detail)).toString(), VacationDetailUtils.getSaleCityId(detail), VacationDetailUtils.getDepartCityId(detail), null);

    }

    /**
     * When the project content container is absent, the layout is still built and returned but is
     * not attached; otherwise it replaces all of the container's children.
     */
    protected HistoryPullLayout initHistoryPullLayout() {
        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.vacation_detail_project_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        historyPullLayout = new HistoryPullLayout(context);
        historyPullLayout.setContentView(contentView);
        historyPullLayout.setOverScrollEnable(false);
        if (layout != null) {
            layout.removeAllViews();
            layout.addView(historyPullLayout, params);
        }
        // A tapped history entry opens its detail URL with from=history_component appended using
        // &, so the stored URL must already hold a query string for the join to read correctly.
        historyPullLayout.setHistoryListener(new HistoryInfoListener() {
            @Override
            public void onHistoryInfoClicked(HistoryInfo historyInfo) {
                CtripH5Manager.openUrl(CtripBaseApplication.getInstance(), historyInfo.detailURL + "&from=history_component", "");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("historyInfo", JsonUtils.toJson(historyInfo));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return historyPullLayout;
    }

    private void initWebView() {
        webContainer = (LinearLayout) rootView.findViewById(R.id.vacation_detail_web_container);
        webContainer.removeAllViews();
        webView = new H5WebView(context);
        // Uses a keyed tag so the tracking event key does not occupy the unkeyed tag that
        // refreshWebPage uses for URL comparison.
        webView.setTag(R.id.apm_webview_event_key, VacationTrackingUtils.buildEventKey("mask-back", detail));
        Rect rect = new Rect();
        webContainer.getWindowVisibleDisplayFrame(rect);
        // Example: a visible frame from 0 to 2000 px, with dp2px giving 144 px for 48 dp, sets the
        // container to 2000 - 144 = 1856 px.
        int screenHeight = rect.bottom - rect.top;
        webContainer.getLayoutParams().height = screenHeight - CommonUtil.dp2px(context, 48.0F);
        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webContainer.addView(webView);
        // From here on, the header scroll view's calls to getScrollableView return the new web
        // view.
        headerScrollView.setCurrentScrollableContainer(this);
    }

    /**
     * Resizes the container according to whether the timing info has multiple products, then after
     * 200 ms calls solveZDP on the header scroll view.
     */
    public void onDetailReady() {
        boolean has = VacationDetailUtils.hasMultipleProducts(VacationDetailUtils.getDetailTimingInfo(detail));
        updateWebViewHeight(has);
        headerScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                headerScrollView.solveZDP();
            }
        }, 200);
    }

    /**
     * Example: with a 2000 px visible frame, shouldShow true reserves 146 dp and false reserves 96
     * dp; if dp2px gives 438 and 288 px, the heights are 1562 and 1712 px. Only the layout params
     * are changed here, and no requestLayout call is made.
     */
    public void updateWebViewHeight(boolean shouldShow) {
        Rect rect = new Rect();
        webView.getWindowVisibleDisplayFrame(rect);
        int screenHeight = rect.bottom - rect.top;
        if (webView != null && shouldShow) {
            webContainer.getLayoutParams().height = screenHeight - CommonUtil.dp2px(context, 96 + 50);
        } else if (webView != null) {
            webContainer.getLayoutParams().height = screenHeight - CommonUtil.dp2px(context, 96);
        }
    }

    /**
     * The listener only logs, and overrideUrlLoading returns false for every URL. locateCityId
     * goes into buildDetailUrl's fourth parameter, which buildH5Url does not read; the URL's
     * locatecityid comes from the cached city ID instead.
     */
    public void initWebPage(int productId, int saleCityId, int departCityId, int locateCityId) {
        String url = buildDetailUrl(departCityId, saleCityId, productId, locateCityId);
        webView.init(fragment, webView, url, new H5WebView.IWebViewEventListener() {
            @Override
            public void receivedError(WebView webView, int errorCode, String s, String s3) {
                CTTourLogUtil.d("ZZ", "webview receivedError");
            }

            @Override
            public void onPageFinished(WebView webView, String url, boolean b, boolean b3) {
                CTTourLogUtil.d("ZZ", "webview onPageFinished");
            }

            @Override
            public void writeLog(String log) {
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                CTTourLogUtil.d("ZZ", "webview onPageStarted " + " url = " + url);
            }

            @Override
            public void updateVisitedHistory(WebView webView, String s, boolean b) {
            }

            @Override
            public boolean overrideUrlLoading(WebView webView, String url) {
                return false;
            }

            @Override
            public void receivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                CTTourLogUtil.d("ZZ", "webview receivedSslError");
            }
        });
    }

    /**
     * Skips when product info is missing. It compares the new URL with the web view's unkeyed tag,
     * so a refresh with the same IDs does not reload; initWebPage never sets that tag, so the
     * first refresh always loads. The cast requires the unkeyed tag to be a String or null.
     */
    public void refreshWebPage(int productId, int saleCityId, int departCityId, int locateCityId) {
        ProductInfoV5 info = VacationDetailUtils.getProductInfoV5(detail);
        if (info == null) {
            return;
        }
        String url = buildDetailUrl(departCityId, saleCityId, productId, locateCityId);
        String tag = (String) webView.getTag();
        if (TextUtils.isEmpty(tag) || !tag.equals(url)) {
            webView.setTag(url);
            webView.loadUrl(url);
        }
    }

    private void initTopBar() {
        TextView simCtrip = (TextView) rootView.findViewById(R.id.vacation_detail_header_logo);
        simCtrip.setTypeface(typeface);
        TextView share = (TextView) rootView.findViewById(R.id.vacation_detail_share_icon);
        share.setTypeface(typeface);
        // A share tap builds and shows the share sheet first, then logs the top-share tracking
        // code.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
                VacationTrackingUtils.logCode(detail, "top-share");
            }
        });
        initMoreMenu();
    }

    /**
     * The favorite and order entries added here have tagName values that come back as the command
     * strings matched in onMoreItemClicked.
     */
    private void initMoreMenu() {
        ArrayList<H5NavBarPlugin.NavBarItem> items = new ArrayList();
        //Favorite
        H5NavBarPlugin.NavBarItem favorite = new H5NavBarPlugin.NavBarItem();
        favorite.tagName = "more_my_favorite";
        favorite.title = "我的收藏";
        favorite.imageResId = R.drawable.group_vacation_detail_favorite;
        items.add(favorite);
        //My Order
        H5NavBarPlugin.NavBarItem order = new H5NavBarPlugin.NavBarItem();
        order.tagName = "more_my_order";
        order.title = "我的订单";
        order.imageResId = R.drawable.group_vacation_detail_order;
        items.add(order);

        sideMessageBox = (CtripMessageBox) rootView.findViewById(R.id.group_travel_message_box);
        styleMessageBox(sideMessageBox);
        // Each item tap is routed by its command string to onMoreItemClicked.
        sideMessageBox.initBox(activity, CtripMessageBox.MessageBoxType.More, "Vacation", items, new CtripSideBar.SideItemClickEvent() {
            @Override
            public void navigateTo(String command) {
                onMoreItemClicked(command);
            }
        });

    }

    public void refreshMoreMenu() {
        if (sideMessageBox != null) {
            sideMessageBox.refresh();
        }
    }

    /**
     * Any exception thrown while styling is printed and swallowed, so menu setup in initMoreMenu
     * continues with an unstyled box.
     */
    private void styleMessageBox(CtripMessageBox messageBox) {
        try {
            messageBox.setIconColor(Color.parseColor("#FFFFFF"));
            messageBox.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches four command strings; any other command does nothing, and a null command throws on
     * the first equals call.
     */
    private void onMoreItemClicked(String command) {
        //Message Center
        if (command.equals("more_message_center")) {
            CtripH5Manager.openUrl(context, "/rn_message/crn_config?CRNModuleName=orderDetail_Compoment&CRNType=1", null);
        }
        //My Favorite
        else if (command.equals("more_my_favorite")) {
            // A plane-hotel product takes precedence over a study tour; every other product uses
            // GROUP_TRAVEL.
            String from = VacationDetailPredicates.isPlaneHotel(detail) ? "PLANE_HOTEL" : VacationDetailPredicates.isStudyTour(detail) ? "YOUXUE" : "GROUP_TRAVEL";
            CtripH5Manager.openUrl(context, "/favorite/index.html?tagid=" + from, null);
        }
        //My Order
        else if (command.equals("more_my_order")) {
            CtripH5Manager.openUrl(context, "/myctrip/index.html#orders/vacationunionorderlist", null);
        }
        //Home
        else if (command.equals("more_home")) {
            Bus.callData(context, "common/base_goHome", new Object[]{0});
        }
    }

    /**
     * 产品首图地址（缩成160x160），取不到时使用默认卡片图
     */
    private String getFirstImageUrl() {

        ProductInfoV5 productInfoV5 = VacationDetailUtils.getProductInfoV5(detail);
        String imageUrl = "http://pic.tour.example/VacationH5Pic/group_travel/index/card.png";

        // Every link in the chain down to the first URL of the first image is checked, so a
        // missing level at any point falls back to the default card image.
        if (productInfoV5 != null && productInfoV5.getMediaInfo() != null && productInfoV5.getMediaInfo().getImgList() != null
                && productInfoV5.getMediaInfo().getImgList().size() > 0
                && productInfoV5.getMediaInfo().getImgList().get(0) != null
                && productInfoV5.getMediaInfo().getImgList().get(0).getUrlList() != null
                && productInfoV5.getMediaInfo().getImgList().get(0).getUrlList().size() > 0
                && productInfoV5.getMediaInfo().getImgList().get(0).getUrlList().get(0) != null
                && !TextUtils.isEmpty(productInfoV5.getMediaInfo().getImgList().get(0).getUrlList().get(0).getValue())) {
            imageUrl = productInfoV5.getMediaInfo().getImgList().get(0).getUrlList().get(0).getValue();
            // Swaps the size token for a thumbnail token, so name_500_280.jpg becomes
            // name_160_160.jpg. String.replace changes every occurrence, and a URL without the
            // token passes through unchanged.
            imageUrl = imageUrl.replace("_500_280", "_160_160");
            return imageUrl;
        }
        return imageUrl;
    }

    /**
     * 微信好友分享图：由产品ID和最低价生成，缺少任一信息时使用默认卡片图
     */
    private String buildShareImageUrl() {

        String defaultShareImage = "http://pic.tour.example/VacationH5Pic/group_travel/index/card.png";
        // Example: product 123 with a minimum price of 999 yields the domain plus
        // tour/service/getShareImg?productId=123&price=999. Missing product info, basic info,
        // timing info or price info each return the default card instead.
        String imageUrl = TourConfig.getInstance().getEnvH5URLOnlyDomain() + "tour/service/getShareImg?";

        ProductInfoV5 productInfo = VacationDetailUtils.getProductInfoV5(detail);
        if (productInfo == null) {
            return defaultShareImage;
        }
//        productId
        if (productInfo.getBasicInfoV5() != null) {
            imageUrl = imageUrl + "productId=" + productInfo.getBasicInfoV5().getProductId();
        } else {
            return defaultShareImage;
        }

        DetailTimingInfoV5 detailTimingInfoV5 = VacationDetailUtils.getDetailTimingInfo(detail);
//        price
        if (detailTimingInfoV5 != null && detailTimingInfoV5.getPriceInfo() != null) {
            imageUrl = imageUrl + "&price=" + detailTimingInfoV5.getPriceInfo().getMinPrice();
        } else {
            return defaultShareImage;
        }

        return imageUrl;
    }

    private ArrayList<Map<String, String>> buildLineShareList() {
        String shareH5Url = TourConfig.getInstance().GetEnvH5URL();
        final String shareUrl = shareH5Url + "vacations/tour/detail?";
        // Both bases are the same string, so the link URL and the mini-program URL differ only in
        // the parameters added to each later.
        final String miniShareUrl = shareH5Url + "vacations/tour/detail?";

        // IDs become strings through concatenation with an empty string, so an ID of 0 appears as
        // 0 in the URL.
        String departCityId = "" + VacationDetailUtils.getDepartCityId(detail);
        String saleCityId = "" + VacationDetailUtils.getSaleCityId(detail);
        String productId = "" + VacationDetailUtils.getProductId(detail);

        // The query starts with &, so the final URL reads like
        // detail?&saleCityId=2&productId=123&departCityId=1 followed by the share parameter.
        String cityId = "&saleCityId=" + saleCityId;
        String productIdUrl = cityId + "&productId=" + productId;
        String departCityUrl = productIdUrl + "&departCityId=" + departCityId;
        String orSourceStr = (TextUtils.isEmpty(User.getUserID()) ? "nonuser" : User.getUserID());
        // The share value is the Base64 of the user ID, or of nonuser when no user ID is present,
        // then URL-encoded. Base64.DEFAULT ends its output with a newline, which URL encoding
        // turns into %0A.
        String shareUrlStr = departCityUrl + "&share=" + URLEncoder.encode(Base64.encodeToString(orSourceStr.getBytes(), Base64.DEFAULT));

        // Tour group info takes precedence and marks multiline with the basic-info product ID, or
        // 0 when that is absent. Only without group info does a travel list of two or more entries
        // mark multitravel, with the first entry's alias or an empty alias.
        if (VacationDetailUtils.getDetailTimingInfo(detail) != null && VacationDetailUtils.getDetailTimingInfo(detail).getTourGroupInfo() != null) {
            shareUrlStr = shareUrlStr + "&pkgType=multiline";
            shareUrlStr = shareUrlStr + "&lineProductId=" + (VacationDetailUtils.getBasicInfo(detail) != null ? VacationDetailUtils.getBasicInfo(detail).getProductId() : 0);
        } else if (VacationDetailUtils.getDetailTimingInfo(detail) != null && VacationDetailUtils.getDetailTimingInfo(detail).getTravelList() != null && VacationDetailUtils.getDetailTimingInfo(detail).getTravelList().size() > 1) {
            shareUrlStr = shareUrlStr + "&pkgType=multitravel";
            String alias = VacationDetailUtils.getDetailTimingInfo(detail).getTravelList().get(0) != null &&
                    !TextUtils.isEmpty(VacationDetailUtils.getDetailTimingInfo(detail).getTravelList().get(0).getAlias()) ?
                    VacationDetailUtils.getDetailTimingInfo(detail).getTravelList().get(0).getAlias() : "";
            shareUrlStr = shareUrlStr + "&alias=" + alias;
        }

        if (!TextUtils.isEmpty(VacationDetailUtils.getAdvisorId())) {
            shareUrlStr = shareUrlStr + "&advisorid=" + VacationDetailUtils.getAdvisorId();
        }

        // Line products always carry the alliance ID and sid when they are configured, unlike the
        // DIY list.
        if (!TextUtils.isEmpty(allianceId)) {
            shareUrlStr = shareUrlStr + "&allianceid=" + allianceId;
        }

        if (!TextUtils.isEmpty(shareSid)) {
            shareUrlStr = shareUrlStr + "&sid=" + shareSid;
        }

        final String url = shareUrl + shareUrlStr;
        final String mapUrl = miniShareUrl + shareUrlStr;
        ArrayList<Map<String, String>> shareChannelList = new ArrayList<>();

        CTTourLogUtil.d("wxwaken2 = " + VacationAbTestUtils.getAbTestResult());

        // Results A and B both add a WeChat friend item with the generated share image and a
        // mini-program path; B also tags both URLs with sharetype=wxwaken. Any other result adds
        // no friend item, leaving 9 entries instead of 10.
        switch (VacationAbTestUtils.getAbTestResult()) {
            case "A": {
                Map<String, String> friendItem = new HashMap<>();
                friendItem.put("shareType", CTShare.CTShareType.CTShareTypeWeixinFriend.getName());  //微信好友
                friendItem.put("imageUrl", buildShareImageUrl());
                friendItem.put("title", VacationDetailUtils.getBasicInfo(detail) != null ? VacationDetailUtils.getBasicInfo(detail).getTitle() : "");
                friendItem.put("text", "这条旅游线路性价比挺高，有谁和我一起去吗？");
                friendItem.put("linkUrl", url + "&ctm_ref=" + wechatFriendGroupRef);
                friendItem.put("miniProgramPath", buildMiniProgramPath(mapUrl + "&ctm_ref=" + wechatFriendGroupRef));  //微信小程序使用的路径
                friendItem.put("miniProgramID", "MINI_PROGRAM_ID"); //微信小程序 ID
                shareChannelList.add(friendItem);
                break;
            }
            case "B": {
                Map<String, String> friendItem = new HashMap<>();
                friendItem.put("shareType", CTShare.CTShareType.CTShareTypeWeixinFriend.getName());  //微信好友
                friendItem.put("imageUrl", buildShareImageUrl());
                friendItem.put("title", VacationDetailUtils.getBasicInfo(detail) != null ? VacationDetailUtils.getBasicInfo(detail).getTitle() : "");
                friendItem.put("text", "这条旅游线路性价比挺高，有谁和我一起去吗？");
                friendItem.put("linkUrl", url + "&ctm_ref=" + wechatFriendGroupRef + "&sharetype=wxwaken");
                friendItem.put("miniProgramPath", buildMiniProgramPath(mapUrl + "&ctm_ref=" + wechatFriendGroupRef + "&sharetype=wxwaken"));  //微信小程序使用的路径
                friendItem.put("miniProgramID", "MINI_PROGRAM_ID"); //微信小程序 ID
                shareChannelList.add(friendItem);
                break;
            }
            default:
                break;
        }

        String sharedString = "这条旅游线路性价比挺高，有谁和我一起去吗？";
        // Each remaining channel uses the product thumbnail and its own Group ctm_ref; a ref that
        // config left null is concatenated as the text null. The final Default entry carries no
        // ctm_ref.
        shareChannelList.add(buildShareItem(CTShare.CTShareType.CTShareTypeWeixinCircle.getName(), sharedString, url + "&ctm_ref=" + wechatCircleGroupRef)); //朋友圈
        shareChannelList.add(buildShareItem(CTShare.CTShareType.CTShareTypeQQ.getName(), sharedString, url + "&ctm_ref=" + qqGroupRef));  //QQ
        shareChannelList.add(buildShareItem(CTShare.CTShareType.CTShareTypeQQZone.getName(), sharedString, url + "&ctm_ref=" + qqZoneGroupRef)); //QQ空间
        shareChannelList.add(buildShareItem(CTShare.CTShareType.CTShareTypeSinaWeibo.getName(), sharedString, url + "&ctm_ref=" + sinaGroupRef)); //新浪微博
        shareChannelList.add(buildShareItem(CTShare.CTShareType.CTShareTypeIMFriend.getName(), sharedString, url + "&ctm_ref=" + imFriendGroupRef));  //站内好友
        shareChannelList.add(buildShareItem(CTShare.CTShareType.CTShareTypeEmail.getName(), sharedString, url + "&ctm_ref=" + shareEmailGroupRef)); //电子邮件
        shareChannelList.add(buildShareItem(CTShare.CTShareType.CTShareTypeSMS.getName(), sharedString, url + "&ctm_ref=" + shareSmsGroupRef)); //Message
        shareChannelList.add(buildShareItem(CTShare.CTShareType.CTShareTypeCopy.getName(), sharedString, url + "&ctm_ref=" + shareCopyGroupRef)); //Copy
        shareChannelList.add(buildShareItem("Default", sharedString, url)); //Others.
        return shareChannelList;
    }

    /**
     * The URL is percent-encoded, placed under the key url in a JSON object, and that JSON is
     * appended as the data parameter; if encoding or JSON conversion throws, an empty path is
     * returned.
     */
    private String buildMiniProgramPath(String url) {
        String path = "";
        try {
            Map<String, String> data = new HashMap<>();
            data.put("url", URLEncoder.encode(url));
            path = "cwx/component/cwebview/cwebview?data=" + JsonHelper.toJson(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Reads the TourUrlConfig category into a TourUrlConfigModel; when none is found, every field
     * keeps whatever an earlier call set, which is null on first use.
     */
    private void loadShareConfig() {
        TourUrlConfigModel url = CommonUtil.getConfigByCategory(
                CtripBaseApplication.getInstance()
                        .getApplicationContext(), "TourUrlConfig",
                TourUrlConfigModel.class);
        if (url != null) {
            allianceId = url.getTourShareAllianceId();
            shareSid = url.getTourDetailShareSid();
            wechatFriendGroupRef = url.getTourDetailShareWeiXinCtmRefGroup();
            wechatCircleGroupRef = url.getTourDetailShareWeiXinCircleCtmRefGroup();
            wechatFriendDiyRef = url.getTourDetailShareWeiXinCtmRefDiy();
            wechatCircleDiyRef = url.getTourDetailShareWeiXinCircleCtmRefDiy();

            qqGroupRef = url.getTourDetailShareQQCtmRefGroup();
            qqDiyRef = url.getTourDetailShareQQCtmRefDiy();

            qqZoneGroupRef = url.getTourDetailShareQQZoneCtmRefGroup();
            qqZoneDiyRef = url.getTourDetailShareQQZoneCtmRefDiy();

            sinaGroupRef = url.getTourDetailShareSinaCtmRefGroup();
            sinaDiyRef = url.getTourDetailShareSinaCtmRefDiy();

            imFriendGroupRef = url.getTourDetailShareCtripFriendCtmRefGroup();
            shareImFriendDiyRef = url.getTourDetailShareCtripFriendCtmRefDiy();

            shareEmailGroupRef = url.getTourDetailShareEmailCtmRefGroup();
            shareEmailDiyRef = url.getTourDetailShareEmailCtmRefDiy();

            shareSmsGroupRef = url.getTourDetailShareSmsCtmRefGroup();
            shareSmsDiyRef = url.getTourDetailShareSmsCtmRefDiy();

            shareCopyGroupRef = url.getTourDetailShareCopyCtmRefGroup();
            shareCopyDiyRef = url.getTourDetailShareCopyCtmRefDiy();
            // Guarded on its own so that a NullPointerException while reading the mini-program
            // switch does not stop the ref fields above from being used.
            try {
                miniProgramShareEnabled = url.getTourDetailShareMiniSwitch();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    private ArrayList<Map<String, String>> buildDiyShareList() {
        String shareH5Url = TourConfig.getInstance().GetEnvH5URL();
        // DIY tours use the idiytour detail path; free trips and plane-hotel products that reach
        // this method use the tour path.
        String shareUrl = VacationDetailPredicates.isDiyTour(detail) ? shareH5Url + "vacations/idiytour/detail?" : shareH5Url + "vacations/tour/detail?";

        String departCityId = "" + VacationDetailUtils.getDepartCityId(detail);
        String saleCityId = "" + VacationDetailUtils.getSaleCityId(detail);
        String productId = "" + VacationDetailUtils.getProductId(detail);

        String cityId = "&saleCityId=" + saleCityId;
        String productIdUrl = cityId + "&productId=" + productId;
        String departCityUrl = productIdUrl + "&departCityId=" + departCityId;
        String orSourceStr = (TextUtils.isEmpty(User.getUserID()) ? "nonuser" : User.getUserID());
        String shareUrlStr = departCityUrl + "&share=" + URLEncoder.encode(Base64.encodeToString(orSourceStr.getBytes(), Base64.DEFAULT));

        if (!TextUtils.isEmpty(VacationDetailUtils.getAdvisorId())) {
            shareUrlStr = shareUrlStr + "&advisorid=" + VacationDetailUtils.getAdvisorId();
        }

        boolean isPlaneHotel = VacationDetailPredicates.isPlaneHotel(detail);

        // The alliance ID and sid are added only for plane-hotel products.
        if (isPlaneHotel) {
            if (!TextUtils.isEmpty(allianceId)) {
                shareUrlStr = shareUrlStr + "&allianceid=" + allianceId;
            }

            if (!TextUtils.isEmpty(shareSid)) {
                shareUrlStr = shareUrlStr + "&sid=" + shareSid;
            }
        }

        final String url = shareUrl + shareUrlStr;
        ArrayList<Map<String, String>> shareChannelList = new ArrayList<>();

        String sharedString;

        // A micro-shop owner viewing a DIY travel product gets the promotional text. It applies
        // only to the channel items, because the WeChat friend item always uses the standard text.
        if (VacationDetailPredicates.isMicroShopOwner(detail) && VacationDetailPredicates.isDiyTravel(detail)) {
            sharedString = "这条旅游线路太赞了，易游微店主使用特权，为您节省了1%的旅行费用！性价比超高，不看后悔！";
        } else {
            sharedString = "这条旅游线路性价比挺高，有谁和我一起去吗？";
        }

        CTTourLogUtil.d("wxwaken1 = " + VacationAbTestUtils.getAbTestResult());

        switch (VacationAbTestUtils.getAbTestResult()) {
            case "A": {
                Map<String, String> friendItem = new HashMap<>();
                friendItem.put("shareType", CTShare.CTShareType.CTShareTypeWeixinFriend.getName());  //微信好友
                friendItem.put("imageUrl", buildShareImageUrl());
                friendItem.put("title", VacationDetailUtils.getBasicInfo(detail) != null ? VacationDetailUtils.getBasicInfo(detail).getTitle() : "");
                friendItem.put("text", "这条旅游线路性价比挺高，有谁和我一起去吗？");
                // In the A branch only DIY tours put the Diy ref on the link, while the
                // mini-program path carries that ref for every product.
                if (VacationDetailPredicates.isDiyTour(detail)) {
                    friendItem.put("linkUrl", url + "&ctm_ref=" + wechatFriendDiyRef);
                } else {
                    friendItem.put("linkUrl", url);
                }
                friendItem.put("miniProgramPath", buildMiniProgramPath(url + "&ctm_ref=" + wechatFriendDiyRef)); //微信小程序使用的路径
                friendItem.put("miniProgramID", "MINI_PROGRAM_ID"); //微信小程序 ID
                shareChannelList.add(friendItem);
                break;
            }
            case "B": {
                Map<String, String> friendItem = new HashMap<>();
                friendItem.put("shareType", CTShare.CTShareType.CTShareTypeWeixinFriend.getName());  //微信好友
                friendItem.put("imageUrl", buildShareImageUrl());
                friendItem.put("title", VacationDetailUtils.getBasicInfo(detail) != null ? VacationDetailUtils.getBasicInfo(detail).getTitle() : "");
                friendItem.put("text", "这条旅游线路性价比挺高，有谁和我一起去吗？");
                // For products that are not DIY tours, the B link gets sharetype=wxwaken with no
                // ctm_ref.
                if (VacationDetailPredicates.isDiyTour(detail)) {
                    friendItem.put("linkUrl", url + "&ctm_ref=" + wechatFriendDiyRef);
                    friendItem.put("miniProgramPath", buildMiniProgramPath(url + "&ctm_ref=" + wechatFriendDiyRef));
                } else {
                    friendItem.put("linkUrl", url + "&sharetype=wxwaken");
                    friendItem.put("miniProgramPath", buildMiniProgramPath(url + "&ctm_ref=" + wechatFriendDiyRef + "&sharetype=wxwaken")); //微信小程序使用的路径
                }
                friendItem.put("miniProgramPath", buildMiniProgramPath(url + "&ctm_ref=" + wechatFriendDiyRef)); //微信小程序使用的路径
                friendItem.put("miniProgramID", "MINI_PROGRAM_ID"); //微信小程序 ID
                shareChannelList.add(friendItem);
                break;
            }
            default:
                break;
        }
        // Channel links carry their Diy ctm_ref only for plane-hotel products; every other product
        // shares the bare URL on all channels.
        shareChannelList.add(buildShareItem(CTShare.CTShareType.CTShareTypeWeixinCircle.getName(), sharedString, isPlaneHotel ? url + "&ctm_ref=" + wechatCircleDiyRef : url));
        shareChannelList.add(buildShareItem(CTShare.CTShareType.CTShareTypeQQ.getName(), sharedString, isPlaneHotel ? url + "&ctm_ref=" + qqDiyRef : url));
        shareChannelList.add(buildShareItem(CTShare.CTShareType.CTShareTypeQQZone.getName(), sharedString, isPlaneHotel ? url + "&ctm_ref=" + qqZoneDiyRef : url));
        shareChannelList.add(buildShareItem(CTShare.CTShareType.CTShareTypeSinaWeibo.getName(), sharedString, isPlaneHotel ? url + "&ctm_ref=" + sinaDiyRef : url));
        shareChannelList.add(buildShareItem(CTShare.CTShareType.CTShareTypeIMFriend.getName(), sharedString, isPlaneHotel ? url + "&ctm_ref=" + shareImFriendDiyRef : url));
        shareChannelList.add(buildShareItem(CTShare.CTShareType.CTShareTypeEmail.getName(), sharedString, isPlaneHotel ? url + "&ctm_ref=" + shareEmailDiyRef : url));
        shareChannelList.add(buildShareItem(CTShare.CTShareType.CTShareTypeSMS.getName(), sharedString, isPlaneHotel ? url + "&ctm_ref=" + shareSmsDiyRef : url));
        shareChannelList.add(buildShareItem(CTShare.CTShareType.CTShareTypeCopy.getName(), sharedString, isPlaneHotel ? url + "&ctm_ref=" + shareCopyDiyRef : url));
        shareChannelList.add(buildShareItem("Default", sharedString, url));
        return shareChannelList;
    }

    /**
     * Channel items use the 160x160 product thumbnail rather than the generated share image, and
     * an empty title when basic info is absent.
     */
    private Map<String, String> buildShareItem(String shareType, String content, String url) {
        Map<String, String> item = new HashMap<>();
        item.put("shareType", shareType);
        item.put("imageUrl", getFirstImageUrl());
        item.put("title", VacationDetailUtils.getBasicInfo(detail) != null ? VacationDetailUtils.getBasicInfo(detail).getTitle() : "");
        item.put("text", content);
        item.put("linkUrl", url);
        return item;
    }

    /**
     * Config is reloaded on every tap, so the refs follow the current config. DIY travel, free
     * trip and plane hotel each route to the DIY builder, and all other products use the line
     * builder.
     */
    private void share() {
        loadShareConfig();
        boolean isDIYTravel = VacationDetailPredicates.isDiyTravel(detail);
        boolean isFreeTrip = VacationDetailPredicates.isFreeTrip(detail);
        boolean isPlaneHotel = VacationDetailPredicates.isPlaneHotel(detail);
        ArrayList<Map<String, String>> shareList;
        if (isDIYTravel || isFreeTrip || isPlaneHotel) {
            shareList = buildDiyShareList();
        } else {
            shareList = buildLineShareList();
        }
        if (shareList != null) {
            JSONArray array;
            try {
                // The list goes through JsonHelper into a JSONArray for SharePlugin along with the
                // detail; any exception is printed, and in that case the share action is not
                // called.
                array = new JSONArray(JsonHelper.toJson(shareList));
                SharePlugin.INSTANCE.callShareAction(activity, array, "", false, detail);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * New H5 detail uses the environment H5 base plus vacations/tour/detail and the query.
     * Otherwise the hybrid module URL prefixes /tour/index.html#detail plus the query, so the
     * query text follows the fragment marker.
     */
    private String buildDetailUrl(int departCityId, int saleCityId, int productId, int abTest) {
        String detailUrl;
        if (VacationDetailPredicates.useNewH5Detail(detail)) {
            String url = TourConfig.getInstance().GetEnvH5URL() + "vacations/tour/detail";
            detailUrl = url + getUrlQuery(departCityId, saleCityId, productId, abTest);
        } else { // original h5
            String url = "/tour/index.html#detail";
            url = url + getUrlQuery(departCityId, saleCityId, productId, abTest);
            url = H5URL.getHybridModuleURL((String) null) + url;
            detailUrl = url;
        }
        return detailUrl;
    }

    /**
     * Starts from the detail's origin URL and sets productid, saleCityId, departCityId,
     * has_native_header=1 and abtest=B through UrlUtils.replaceParam. abtest is always B whatever
     * abTest holds, and locatecityid is set only when the cached city ID is positive.
     */
    private String buildH5Url(int departCityId, int saleCityId, int productId, int abTest) {
        String url = VacationDetailUtils.getQueryInfo(detail).getOriginUrl();
        url = UrlUtils.replaceParam(url, "productid", "" + productId);
        url = UrlUtils.replaceParam(url, "saleCityId", "" + saleCityId);
        url = UrlUtils.replaceParam(url, "departCityId", "" + departCityId);
        url = UrlUtils.replaceParam(url, "has_native_header", "1");
        url = UrlUtils.replaceParam(url, "abtest", "B");

        int cityId = VacationDetailHelper.getCachedCityId();
        if (cityId > 0) {
            url = UrlUtils.replaceParam(url, "locatecityid", "" + cityId);
        }
        return url;
    }

    private String getUrlQuery(int departCityId, int saleCityId, int productId, int abTest) {
        String url = buildH5Url(departCityId, saleCityId, productId, abTest);
        url = url.substring(url.indexOf("?"));
        return url;
    }
}
