/*
 * Adds a vacation layer on top of the inherited global map screen: markers for nearby travellers,
 * a hot-sale product mode and a location-sharing switch. openPage packs the launch arguments into
 * an Intent; onCreate reads four of them, adds the share, hot-sale, friends and mate buttons and
 * wires their clicks; onMapLoaded centres the map and starts the first nearby-user load, and every
 * finished pan or zoom reloads users and, in hot-sale mode, products. Network tasks report through
 * ResultCallback and pass UI work to runOnUiThread. The flags touristsEnabled, hotSaleSelected and
 * locationShared, together with the marker entity lists, are shared by click handlers and
 * callbacks and decide what each callback redraws.
 */
package ctrip.android.tour.map;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.ctrip.android.asyncimageloader.core.DisplayImageOptions;
import com.ctrip.android.asyncimageloader.core.ImageLoader;

import ctrip.android.activity.manager.CtripH5Manager;
import ctrip.android.destination.business.districtEx.DistrictPoiSearchForMapResponse;
import ctrip.android.destination.view.poi.PoiType;
import ctrip.android.destination.view.poi.list.globalmap.GSGlobalMapActivity;
import ctrip.android.destination.view.poi.list.globalmap.GlobalBootomPagerAdapter;
import ctrip.android.destination.view.poi.list.globalmap.GlobalMapView;
import ctrip.android.destination.view.poi.list.globalmap.GlobalPoiEntity;
import ctrip.android.destination.view.support.Checker;
import ctrip.android.destination.view.support.CityModelHelper;
import ctrip.android.destination.view.util.GSDeviceHelper;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.tour.R;
import ctrip.android.tour.im.widget.RoundImageView;
import ctrip.android.tour.map.TaskCallbacks.ResultCallback;
import ctrip.android.tour.map.adapter.HotSalePagerAdapter;
import ctrip.android.tour.map.adapter.NearbyUserListAdapter;
import ctrip.android.tour.map.task.GeoHashUserTask;
import ctrip.android.tour.map.task.HotSaleOrderTimeTask;
import ctrip.android.tour.map.task.HotSaleProductTask;
import ctrip.android.tour.map.task.LocationShareTask;
import ctrip.android.tour.map.task.NearbyUserCollectionTask;
import ctrip.android.tour.map.task.ShareStatusTask;
import ctrip.android.tour.map.widget.NearbyUserPopupWindow;
import ctrip.android.tour.map.info.HotSaleInfo;
import ctrip.android.tour.map.info.HotSaleLatestOrderTimeInfo;
import ctrip.android.tour.map.info.MapInfo;
import ctrip.android.tour.map.info.StatusInfo;
import ctrip.android.tour.map.info.UserCollectionDtoInfo;
import ctrip.android.tour.map.info.UserPropertyDtoInfo;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.base.logical.util.map.CtripLatLng;
import ctrip.business.controller.BusinessController;
import ctrip.business.controller.CacheKeyEnum;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自由行的GSGLobalMapActivity使用此类作为真实的MapActivity
 */
public class VacationGSGlobalMapActivity extends GSGlobalMapActivity
{

    /**
     * Starts this screen from the given activity. It puts every argument into one Bundle under a
     * key equal to its parameter name, except banner, which travels under "banner". Of these keys,
     * onCreate in this class reads only destCityId, url, mateListUrl and banner. When
     * Checker.needBreak rejects the activity, the method only logs an error and nothing is
     * started.
     */
    static void openPage(@NonNull Activity activity, @NonNull ArrayList<GlobalPoiEntity> dataList, boolean isUseGoogleMap, int districtId, boolean isDetail, String fromPage, boolean isHideBottomBar, boolean isDisableSearch, int destCityId, String url, String mateListUrl, String banner)
    {
        // Only the activity is passed to the check; a null or empty dataList is not tested here
        // and is put into the Bundle as it is.
        if (Checker.needBreak(new Object[]{activity}))
        {
            LogUtil.e("devuser_VacationGSGlobalMapActivity ", "devuser_VacationGSGlobalMapActivity goTo()中，请务必设置 正确的数据，否则不接受请求");
        } else
        {
            // The key strings must match the names that onCreate passes to getIntExtra and
            // getStringExtra, or the values arrive as defaults.
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("dataList", dataList);
            bundle.putBoolean("isUseGoogleMap", isUseGoogleMap);
            bundle.putInt("districtId", districtId);
            bundle.putBoolean("isDetail", isDetail);
            bundle.putString("fromPage", fromPage);
            bundle.putBoolean("isHideBottomBar", isHideBottomBar);
            bundle.putBoolean("isDisableSearch", isDisableSearch);
            bundle.putInt("destCityId", destCityId);
            bundle.putString("url", url);
            bundle.putString("mateListUrl", mateListUrl);
            bundle.putString("banner", banner);

            Intent mapIntent = new Intent(activity, VacationGSGlobalMapActivity.class);
            mapIntent.putExtras(bundle);
            activity.startActivity(mapIntent);
        }
    }

    /**
     * Radius of the visible map area that is sent with each nearby-user request. onMapLoaded sets
     * it to 5000, and onMapStatusChangeFinish replaces it with the value the map view reports
     * after each move.
     */
    private float screen_radius;

    /**
     * Changes its icon between the open and closed images so that it mirrors locationShared.
     */
    private ImageView shareButton;//共享位置按钮
    /**
     * Holds this activity; dialogs, inflaters, toasts and adapters created in callbacks take it as
     * their context.
     */
    private Context appContext;

    /**
     * Cleared together with its markers when the tourist toggle is switched back on;
     * removeMapInfoMarkers looks each entry up in mapInfoEntityMap.
     */
    private ArrayList<MapInfo> mapInfoList = new ArrayList<>();
    /**
     * Maps a MapInfo to the entity whose marker belongs to it, so a marker can be taken off the
     * map from its MapInfo alone.
     */
    private HashMap<MapInfo, GlobalPoiEntity> mapInfoEntityMap = new HashMap<>();

    /**
     * Page that the friends button opens through openUrl, both after the consent dialog and when
     * sharing is already on.
     */
    private String url = "";
    /**
     * Read in onCreate from the business cache and passed to LocationShareTask when the share
     * button is tapped.
     */
    private String userId = "";
    /**
     * Page for the mate-list button; the click is ignored while this is empty or null.
     */
    private String mateListUrl = "";
    private String bannerUrl = "";
    /**
     * Starts at 2, but when an intent is present onCreate overwrites it with the extra, which
     * falls back to 0 when missing.
     */
    private int destCityId = 2;
    private ImageView friendsButton;
    private ImageView mateListButton;
    /**
     * Found by id in onCreate; the share button and its caption are added to it.
     */
    private RelativeLayout topLayout;
    /**
     * Found by id in onCreate; the hot-sale, friends and mate buttons are added to it, aligned to
     * its bottom right.
     */
    private RelativeLayout bottomLayout;

    // 经纬度
    private double currentLatitude = CityModelHelper.getCachedLatitude();//当前维度
    /**
     * Both coordinates start as the cached device location, then onMapLoaded and
     * onMapStatusChangeFinish overwrite them with the map centre, so requests use the visible
     * centre rather than the device position.
     */
    private double currentLongitude = CityModelHelper.getCachedLongitude();//当前经度

    // 热销商品相关
    private ImageView hotSaleButton;
    /**
     * Current hot-sale products. A successful product load replaces the whole list; the pager
     * adapter, hotSaleEntities and markTopHotSales all index into it by position.
     */
    private ArrayList<HotSaleInfo> hotSaleList = new ArrayList<>();
    /**
     * Kept so that disableHotSaleMode and onDestroy can cancel a request still in flight.
     */
    private HotSaleProductTask hotSaleProductTask;
    private HotSaleOrderTimeTask hotSaleOrderTimeTask;
    /**
     * Latest order times for the products, matched to them by product id in markTopHotSales and
     * passed to the pager adapter.
     */
    private ArrayList<HotSaleLatestOrderTimeInfo> hotSaleOrderTimeList = new ArrayList<HotSaleLatestOrderTimeInfo>();
    private HotSalePagerAdapter hotSalePagerAdapter;
    /**
     * One entity per non-null product, built in list order by createHotSaleMarkers; onPageSelected
     * reads it by pager position.
     */
    private ArrayList<GlobalPoiEntity> hotSaleEntities = new ArrayList<>();
    /**
     * The hot-sale entity drawn with the selected icon. selectedHotSaleIndex keeps its position so
     * its default icon can be restored when another one is chosen.
     */
    private GlobalPoiEntity selectedHotSaleEntity;
    private int selectedHotSaleIndex;
    /**
     * True while hot-sale mode is on. Product and order-time callbacks check it when they arrive
     * and drop their result if the mode was left meanwhile.
     */
    private boolean hotSaleSelected = false;

    // 附近游客相关
    private NearbyUserCollectionTask nearbyUserCollectionTask;
    /**
     * Replaced on each cluster tap; its result fills nearbyUserList, which the popup list then
     * shows.
     */
    private GeoHashUserTask geoHashUserTask;
    /**
     * Clusters or single users near the map centre; each non-null entry becomes an avatar marker
     * entity plus a message entity.
     */
    private ArrayList<UserCollectionDtoInfo> nearbyUserCollections = new ArrayList<>();
    // 存有用户信息的数据结构
    private ArrayList<UserPropertyDtoInfo> nearbyUserList = new ArrayList<>();
    /**
     * Every user-related entity currently drawn: avatars, go-with message bubbles and the marker
     * added when a cluster is tapped. Turning tourists off or reloading removes them all together.
     */
    private ArrayList<GlobalPoiEntity> userMarkerEntities = new ArrayList<>();//存游客
    /**
     * Subset of entities that last only until the next tap: the tapped-cluster marker. Map taps,
     * category buttons, cluster taps, the hot-sale button and the popup header clear it.
     */
    private ArrayList<GlobalPoiEntity> temporaryEntities = new ArrayList<>();
    /**
     * Set in onMapLoaded; addGoWithMessageMarker inflates through it, so message markers can only
     * be built after the map has loaded.
     */
    private LayoutInflater layoutInflater;
    /**
     * Mirrors the server's sharing status once loadShareStatus returns; it decides whether the
     * friends button asks for consent and what LocationShareTask is told.
     */
    private boolean locationShared = false;//共享位置是否打开
    /**
     * Starts true, so the first load after the map is ready draws users; the hotel button flips
     * it.
     */
    private boolean touristsEnabled = true;//地图上的游客图标是否显示

    // 同行消息是否已显示
    private boolean goWithShown = false;

    /**
     * Builds the vacation controls on top of the inherited layout. The order matters: the buttons
     * must exist before imageViews is reordered and before listeners are attached, and
     * hotSaleButton is inserted into the inherited list only after addHotSaleButton has created
     * it. goWithShown, declared just above, limits the message bubbles to one per nearby-user
     * load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // On API levels above 9 the thread policy is replaced by one that permits every operation
        // on this thread.
        if (android.os.Build.VERSION.SDK_INT > 9)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Stored before any button is built, because each add*Button method creates its view from
        // appContext.
        appContext = this;

        //日志
        PageCode = "wxg_nearby_tourpal_map";

        //接收Activity传过来的数据
        Intent intent = getIntent();
        if (intent != null)
        {
            // Only these four extras are read here; a missing destCityId yields 0 and a missing
            // string yields null.
            destCityId = intent.getIntExtra("destCityId", 0);
            url = intent.getStringExtra("url");
            mateListUrl = intent.getStringExtra("mateListUrl");
            bannerUrl = intent.getStringExtra("banner");
            System.out.println(bannerUrl + "----------->" + mateListUrl);

        }

        // Both containers must be found before initShareButton and the add*Button calls, which add
        // views into them.
        topLayout = (RelativeLayout) findViewById(R.id.rl_top_view);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);

        hideLegacyButton();
        initShareButton();
        addHotSaleButton();
        addFriendsButton();
        addMateButton();

        // Each button is removed and reinserted at a fixed index, so the inherited list ends up
        // ordered shopping, restaurant, funny, sight, hot sale, hotel, whatever order it had
        // before. A button that was not in the list is simply inserted.
        imageViews.remove(mBtnShopping);
        imageViews.add(0, mBtnShopping);

        imageViews.remove(mBtnRestaurant);
        imageViews.add(1, mBtnRestaurant);

        imageViews.remove(mBtnFunny);
        imageViews.add(2, mBtnFunny);

        imageViews.remove(mBtnSight);
        imageViews.add(3, mBtnSight);

        // hotSaleButton is new, so it is inserted without a removal; it must be created first or a
        // null would enter the list.
        imageViews.add(4, hotSaleButton);//热销

        imageViews.remove(mBtnHotel);
        imageViews.add(5, mBtnHotel);


        // Read here because the share button's click passes it to LocationShareTask.
        userId = BusinessController.getAttribute(CacheKeyEnum.user_id);

        // The friends button asks for consent only while sharing is off; once sharing is on it
        // goes straight to the page in url.
        friendsButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)//如果点击了附近好友需要用户授权
            {
                if (!locationShared)
                {
                    // The confirm label is attached to the negative button and the cancel label to
                    // the positive one, so "which" is not used to tell them apart.
                    new AlertDialog.Builder(appContext).setTitle("提示").setMessage("使用该功能将获取你的位置信息，并且将被保留一段时间。通过地图右上角的关闭功能可随时手动关闭位置共享。").setNegativeButton("确定", new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Confirming opens url and then marks sharing as on locally and
                            // switches the share icon; no sharing request is sent from this
                            // handler.
                            CtripH5Manager.openUrl(appContext, url, null);
                            locationShared = true;
                            shareButton.setImageResource((R.drawable.share_open));
                        }
                    }).setPositiveButton("取消", new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    }).show();
                } else
                {
                    CtripH5Manager.openUrl(appContext, url, null);
                }

            }
        });
        // The hotel category button is turned into the tourist-marker toggle: its icon starts in
        // the open state to match touristsEnabled, and its listener replaces whatever the
        // inherited code set.
        mBtnHotel.setImageResource(R.drawable.travel_friend_open);
        mBtnHotel.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Map<String, String> eventInfo = new HashMap<String, String>();
                eventInfo.put("type ", "tourist");
                eventInfo.put("yn_cntnt ", "0");
                CtripActionLogUtil.logCode("c_wei_poi_click_app", eventInfo);
                // Switching on clears any MapInfo markers, asks the server again and flips the
                // flag. Switching off hides the status text and removes every user marker at once
                // without a request; onMapStatusChangeFinish then skips user reloads while the
                // flag is false.
                if (!touristsEnabled)
                {
                    removeMapInfoMarkers(mapInfoList);
                    mapInfoList.clear();
                    loadNearbyUserCollections();
                    touristsEnabled = true;
                    mBtnHotel.setImageResource(R.drawable.travel_friend_open);
                } else
                {
                    mTopTextTV.setVisibility(View.GONE);
                    removeMarkers(userMarkerEntities);
                    userMarkerEntities.clear();
                    touristsEnabled = false;
                    mBtnHotel.setImageResource(R.drawable.travel_friend_close);
                }
            }
        });

        // The mate-list button does nothing when mateListUrl is empty or null.
        mateListButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (StringUtil.isNotEmpty(mateListUrl))
                {
                    CtripH5Manager.openUrl(appContext, mateListUrl, null);
                }

            }
        });

        // The share icon starts closed and locationShared false until this request answers.
        loadShareStatus();//请求共享按钮的状态

        // 热销按钮
        hotSaleButton.setOnClickListener(new View.OnClickListener()
        {

            // Each tap first drops the tapped-cluster marker, then toggles hot-sale mode: entering
            // loads products for the current map centre, leaving cancels tasks and clears hot-sale
            // markers and data.
            @Override
            public void onClick(View v)
            {
                Map<String, String> eventInfo = new HashMap<String, String>();
                eventInfo.put("type ", "hot_selling");
                eventInfo.put("yn_cntnt ", "0");
                CtripActionLogUtil.logCode("c_wei_poi_click_app", eventInfo);


                removeMarkers(temporaryEntities);
                temporaryEntities.clear();

                if (hotSaleSelected)//处于选中状态 如果重新点击就取消
                {
                    disableHotSaleMode();
                } else
                {
                    enableHotSaleMode();
                }

            }
        });

        // Raised above the buttons added by this class so they do not cover it.
        mBtnSearchAround.bringToFront();

    }

    /**
     * 请求共享位置的状态
     */
    private void loadShareStatus()
    {
        // Asks the server whether location sharing is on, then sets the share icon and
        // locationShared on the UI thread.
        ShareStatusTask shareStatusTask = new ShareStatusTask();
        shareStatusTask.execute(new ResultCallback()
        {

            @Override
            public void onResult(boolean isSuccess, final Object object)//object=statusInfo
            {
                // On failure only an error is logged; the icon stays closed and locationShared
                // stays false.
                if (isSuccess)
                {
                    final StatusInfo statusInfo = (StatusInfo) object;
                    VacationGSGlobalMapActivity.this.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // A status of 1 means sharing is on; any other value is treated as
                            // off.
                            if (statusInfo.getLbsStatus() == 1)
                            {
                                shareButton.setImageResource(R.drawable.share_open);
                                locationShared = true;
                            } else
                            {
                                shareButton.setImageResource(R.drawable.share_close);
                                locationShared = false;
                            }
                        }
                    });
                } else
                {
                    LogUtil.e("devuser_VacationGSGlobalMapActivity ", "devuser_VacationGSGlobalMapActivity onCreate()的onClick()中，处理跳转旅友列表请求接口错误");
                }
            }
        });
    }

    /**
     * Runs once the map can be used. It centres the map, reads the centre back and starts the
     * first nearby-user load, and it also sets up layoutInflater and hotSalePagerAdapter, which
     * later code relies on.
     */
    @Override
    public void onMapLoaded()
    {
        super.onMapLoaded();
        showScaleControl(true);
        layoutInflater = LayoutInflater.from(this);
        // The cached location is converted to the map's coordinate system before centring, at zoom
        // 14.5.
        mGlobalMapView.setMapCenter(GlobalMapView.convertAmapToBaidu(new CtripLatLng(currentLatitude, currentLongitude, CtripLatLng.CTLatLngType.COMMON)), 14.5f);

        // Fixed starting radius for the first request; later moves take the radius from the map
        // view.
        screen_radius = 5000;
        // Reading the centre back after setMapCenter means the first request is made in the map's
        // own coordinates.
        LatLng centerLatLng = mGlobalMapView.getBaiduMapCenter();

        currentLatitude = centerLatLng.latitude;
        currentLongitude = centerLatLng.longitude;

        // 地图加载完获取附近的旅友
        loadNearbyUserCollections();

        // 回到当前位置的按钮
        final Button mapCurLocatBtn = (Button) findViewById(R.id.btn_my_location);
        // The current-location button recentres on the cached location again and keeps the present
        // zoom level, so it only pans.
        mapCurLocatBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Map<String, String> eventInfo = new HashMap<String, String>();
                eventInfo.put("type ", "crrnt_lctn");
                eventInfo.put("yn_cntnt ", "0");
                CtripActionLogUtil.logCode("c_wei_poi_click_app", eventInfo);


                mGlobalMapView.setMapCenter(GlobalMapView.convertAmapToBaidu(new CtripLatLng(CityModelHelper.getCachedLatitude(), CityModelHelper.getCachedLongitude(), CtripLatLng.CTLatLngType.COMMON)), mGlobalMapView.getMapZoomLevel());
            }
        });

        // Cleared so that later inherited logic treats the screen as not in detail mode.
        mIsDetail = false;

        // Built over the current lists; it is replaced when order times arrive, and
        // disableHotSaleMode notifies this instance after clearing hotSaleList.
        hotSalePagerAdapter = new HotSalePagerAdapter(appContext, hotSaleList, hotSaleOrderTimeList);
    }

    /**
     * Called after each pan or zoom. It refreshes radius and centre first, because both reload
     * calls read currentLatitude, currentLongitude and screen_radius when they build their tasks.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus)
    {
        super.onMapStatusChangeFinish(mapStatus);

        screen_radius = mGlobalMapView.getMapScreenRadius();

        LatLng centerLatLng = mGlobalMapView.getBaiduMapCenter();
        currentLatitude = centerLatLng.latitude;
        currentLongitude = centerLatLng.longitude;

        // 如果用户还没有关闭显示游客就在重新定位的时候重新加载
        if (touristsEnabled)
        {
            // Each completed move sends a new request while tourists are shown; the callback
            // removes the previous user markers before drawing the new ones.
            loadNearbyUserCollections();
        }

        // 如果热销按钮区开启则mapstatus改变时加载热销商品
        if (hotSaleSelected)
        {
            // In hot-sale mode products are fetched again for the new centre, and the callback
            // swaps in the new list.
            loadHotSaleProducts();
        }
    }

    //点击覆盖物的Marker

    @SuppressLint("InflateParams")
    @Override
    public boolean onMarkerClick(final Marker marker)
    {
        // The inherited handler runs first, then the marker's extra Bundle is checked for three
        // independent payload keys, so one Bundle carrying several keys triggers several branches.
        // The method returns true in every case, including when an exception is caught and logged.
        super.onMarkerClick(marker);
        try
        {
            // Markers without an extra Bundle, such as ones added without extra data, skip all
            // three branches.
            if (marker != null && marker.getExtraInfo() != null)
            {
                // 点击附近游客图标
                UserCollectionDtoInfo userCollectionDtoInfo = (UserCollectionDtoInfo) marker.getExtraInfo().getSerializable("cttour_nearby_user_head_avatar_info");
                // A single-user avatar marker opens that user's info page.
                if (userCollectionDtoInfo != null)
                {
                    CtripH5Manager.openUrl(appContext, userCollectionDtoInfo.getUserInfoUrl(), null);//跳转到个人信息界面
                }

                // 点击绿色的聚合图标

                UserCollectionDtoInfo userCollectionDtoInfo2 = (UserCollectionDtoInfo) marker.getExtraInfo().getSerializable("cttour_nearby_user_collection_head_avatar_info");
                // A cluster marker logs the tap, replaces the previous tapped-cluster marker,
                // starts the user-list request and draws a tapped-state marker on the cluster's
                // position.
                if (userCollectionDtoInfo2 != null)
                {
                    Map<String, String> eventInfo = new HashMap<String, String>();
                    eventInfo.put("type ", "tourist");
                    eventInfo.put("yn_cntnt ", "1");
                    CtripActionLogUtil.logCode("c_wei_poi_click_app", eventInfo);

                    // The old temporary marker is removed before the new one is added, so at most
                    // one tapped-cluster marker is drawn from this path.
                    removeMarkers(temporaryEntities);
                    temporaryEntities.clear();
                    // The popup shows this cluster count as the traveller number, not the size of
                    // the list that comes back.
                    loadCollectionUsers(userCollectionDtoInfo2, userCollectionDtoInfo2.getCount());
                    View geoHashMarkerView = LayoutInflater.from(appContext).inflate(R.layout.cttour_nearby_user_collection_head_avatar_after_click_layout, null);

                    TextView tv1 = (TextView) geoHashMarkerView.findViewById(R.id.count);
                    // Counts above 999 are capped in the label: 999 shows "999" and 1000 shows
                    // "999+".
                    if (userCollectionDtoInfo2.getCount() <= 999)
                    {
                        tv1.setText(userCollectionDtoInfo2.getCount() + "");
                    } else
                    {
                        tv1.setText("999+");
                    }

                    String gLatitude = userCollectionDtoInfo2.getLatitude();
                    String gLongitude = userCollectionDtoInfo2.getLongitude();

                    // If either coordinate fails to parse, the values parsed so far are kept and
                    // the rest stay 0, and the marker is still drawn there.
                    double lat = 0f;
                    double lng = 0f;
                    try
                    {
                        lat = Double.parseDouble(gLatitude);
                        lng = Double.parseDouble(gLongitude);
                    } catch (Exception e)
                    {
                    }

                    // The domestic check sets the pair of opposite flags passed to
                    // GlobalPoiEntity; the parsed coordinates go in twice.
                    boolean isLocalMap = CTLocationUtil.isDemosticLocation(new CTCoordinate2D(lat, lng));
                    GlobalPoiEntity entity = new GlobalPoiEntity(0, "", PoiType.parsePoiType(16),
                            0, 0, 0, "", "", true, isLocalMap, !isLocalMap, lat, lng, lat, lng);
                    // The entity goes into both lists: userMarkerEntities removes it when tourists
                    // are turned off or reloaded, and temporaryEntities removes it on the next
                    // tap.
                    userMarkerEntities.add(entity);
                    temporaryEntities.add(entity);

                    Bundle bundle = new Bundle();
                    bundle.putParcelable("model", entity);
                    bundle.putSerializable("cttour_nearby_user_collection_head_avatar_info", userCollectionDtoInfo2);

                    if (mGlobalMapView != null)
                    {
                        // The Bundle carries the cluster info under the cluster key, so tapping
                        // this tapped-state marker runs the cluster branch again.
                        entity.setMarker(mGlobalMapView.addMarker(entity.getBaiduLatLngFromMarsSystem(), geoHashMarkerView, bundle));
                    }
                }

                // 点击热销marker
                HotSaleInfo hotSaleInfo = (HotSaleInfo) marker.getExtraInfo().getSerializable("hotSaleInfo");

                // A hot-sale marker moves the bottom pager to the product whose position in
                // hotSaleList equals the tapped payload; onPageSelected then updates the marker
                // icons.
                if (hotSaleInfo != null)
                {
                    Map<String, String> eventInfo = new HashMap<String, String>();
                    eventInfo.put("type ", "hot_selling");
                    eventInfo.put("yn_cntnt ", "1");
                    CtripActionLogUtil.logCode("c_wei_poi_click_app", eventInfo);

                    LogUtil.e("devuser_VacationGSGlobalMapActivity ", "devuser_VacationGSGlobalMapActivity 点击了卖的marker");

                    // The loop finds the first equal entry and uses indexOf, which also returns
                    // the first equal position, then stops.
                    for (HotSaleInfo hsi : hotSaleList)
                    {
                        if (hsi.equals(hotSaleInfo))
                        {
                            int index = hotSaleList.indexOf(hsi);
                            mHotPoiPager.setCurrentItem(index);

                            break;
                        }
                    }
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            LogUtil.e("devuser_VacationGSGlobalMapActivity ", "devuser_VacationGSGlobalMapActivity 我们子类的onMarkerClick()函数出现错误");
        }

        // Returning true marks the click as handled by this class.
        return true;
    }

    /**
     * Removes the map marker for each MapInfo in the given list and drops its entry from
     * mapInfoEntityMap. Null items and MapInfo values with no entity are skipped; the list passed
     * in is not changed, so callers clear it themselves.
     */
    private void removeMapInfoMarkers(List<MapInfo> mapsList)
    {
        for (int i = 0; i < mapsList.size(); i++)
        {
            MapInfo mi = mapsList.get(i);
            if (mi != null)
            {
                // The marker is detached and the entity's reference set to null, so a later pass
                // finds nothing to remove twice.
                GlobalPoiEntity entity = mapInfoEntityMap.get(mi);
                if (entity != null)
                {
                    if (entity.getMarker() != null)
                    {
                        entity.getMarker().removeMarker();
                        entity.setMarker(null);

                    }

                    mapInfoEntityMap.remove(mi);
                }
            }
        }
    }

    /*
     * 重写一个收缩父类的浮动按钮
     */
    @Override
    protected void shrinkSearchAroundBtn()
    {
        // After the inherited buttons collapse, the friends button slides back to offset 0 and the
        // mate button to one 35 dp step up, after 600 ms and 700 ms delays, each over 500 ms.
        super.shrinkSearchAroundBtn();

        ObjectAnimator friendAnimator = ObjectAnimator.ofFloat(friendsButton, "translationY", 0);
        friendAnimator.setDuration(500);
        friendAnimator.setStartDelay(600);
        friendAnimator.start();
        // The mate button ends 35 dp above the friends button here, matching the bottom margin it
        // was laid out with.
        ObjectAnimator friendAnimator2 = ObjectAnimator.ofFloat(mateListButton, "translationY",
                GSDeviceHelper.getPixelFromDip(35) * -1);
        friendAnimator2.setDuration(500);
        friendAnimator2.setStartDelay(700);
        friendAnimator2.start();
    }

    /*
     * 重写一个还原父类的浮动按钮
     */
    @Override
    protected void expandedSearchAroundBtn()
    {
        // Reverses shrinkSearchAroundBtn: both buttons rise, starting after 400 ms, over 500 ms.
        // The friends button moves up six 35 dp steps (210 dp) and the mate button seven (245 dp),
        // keeping them one step apart.
        super.expandedSearchAroundBtn();

        // The offsets are negative because translationY moves a view up for values below zero.
        ObjectAnimator friendAnimator = ObjectAnimator.ofFloat(friendsButton, "translationY", GSDeviceHelper.getPixelFromDip(35) * -6);
        friendAnimator.setDuration(500);
        friendAnimator.setStartDelay(400);
        friendAnimator.start();
        ObjectAnimator friendAnimator2 = ObjectAnimator.ofFloat(mateListButton, "translationY",
                GSDeviceHelper.getPixelFromDip(35) * -7);
        friendAnimator2.setDuration(500);
        friendAnimator2.setStartDelay(400);
        friendAnimator2.start();
    }

    /**
     * Creates the mate-list button at the bottom right of bottomLayout, 93 by 36 dp, raised by a
     * 35 dp bottom margin; its click listener is attached in onCreate.
     */
    private void addMateButton()
    {
        mateListButton = new ImageView(appContext);
        // Same size, rules and margin as the friends button, so the two start stacked on the same
        // spot and are separated by the translation animations.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(GSDeviceHelper.getPixelFromDip(93), GSDeviceHelper.getPixelFromDip(36));

        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.bottomMargin = GSDeviceHelper.getPixelFromDip(35);

        mateListButton.setImageResource(R.drawable.travel_friend_mate);
        bottomLayout.addView(mateListButton, lp);
    }

    /**
     * Add地图上的附近旅友按钮
     */
    private void addFriendsButton()
    {
        // Creates the friends button with the same 93 by 36 dp size, bottom-right rules and 35 dp
        // bottom margin as the mate button; its click listener is attached in onCreate.
        friendsButton = new ImageView(appContext);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(GSDeviceHelper.getPixelFromDip(93), GSDeviceHelper.getPixelFromDip(36));

        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.bottomMargin = GSDeviceHelper.getPixelFromDip(35);

        // The image is set from a numeric resource id rather than a named R.drawable constant.
        friendsButton.setImageResource(1090650570);
        bottomLayout.addView(friendsButton, lp);
    }

    /**
     * Creates the hot-sale toggle at the bottom right of bottomLayout, 70 by 36 dp, with no margin
     * and with the default icon; onCreate inserts it into imageViews and attaches its listener.
     */
    private void addHotSaleButton()
    {
        hotSaleButton = new ImageView(appContext);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(GSDeviceHelper.getPixelFromDip(70), GSDeviceHelper.getPixelFromDip(36));

        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        hotSaleButton.setImageResource(R.drawable.cttour_hot_sale_button_default);
        bottomLayout.addView(hotSaleButton, lp);
    }

    /**
     * @category 初始化右上角的共享位置的按钮
     */
    private void initShareButton()
    {
        // Creates the share toggle and a black "share location" caption in the top-right corner of
        // topLayout and wires the toggle to LocationShareTask. The icon starts closed until
        // loadShareStatus answers.
        shareButton = new ImageView(appContext);
        shareButton.setImageResource(R.drawable.share_close);

        //布局项对应
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(GSDeviceHelper.getPixelFromDip(60), GSDeviceHelper.getPixelFromDip(37));

        //设置UI布局
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Placed 10 dp from the top and 8 dp from the right; the caption below uses the same 8 dp
        // right margin and the same 60 dp width so the two line up.
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        lp.topMargin = GSDeviceHelper.getPixelFromDip(10);//10dip

        lp.rightMargin = GSDeviceHelper.getPixelFromDip(8);//8dip

        // The BELOW rule of the caption refers to a sibling by id, so the button needs this id
        // before the caption's layout is resolved.
        shareButton.setId(1);//得将shareButton的Id设为1，不然无法在lp中做锚点
        topLayout.addView(shareButton, lp);

        TextView tv = new TextView(this);
        tv.setText("共享位置");
        tv.setTextColor(Color.BLACK);

        RelativeLayout.LayoutParams tvlp = new RelativeLayout.LayoutParams(GSDeviceHelper.getPixelFromDip(60), RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Puts the caption under the view whose id is 1, which is shareButton.
        tvlp.addRule(RelativeLayout.BELOW, 1);
        tvlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tvlp.rightMargin = GSDeviceHelper.getPixelFromDip(8);

        topLayout.addView(tv, tvlp);

        // A tap sends the current state to LocationShareTask and flips the icon, the toast and
        // locationShared only after the server reports success.
        shareButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)//点击共享按钮之后
            {
                // userId and the current locationShared value are read at tap time and given to
                // the task.
                LocationShareTask locationShareTask = new LocationShareTask(userId, locationShared);
                locationShareTask.execute(new ResultCallback()
                {
                    @Override
                    public void onResult(boolean isSuccess, Object object)
                    {
                        // A failed request changes nothing and shows no message; the icon keeps
                        // the last confirmed state.
                        if (isSuccess)
                        {
                            VacationGSGlobalMapActivity.this.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Each branch shows the opposite of the state the request
                                    // started from, so the flag and the icon stay in step after
                                    // each success.
                                    if (locationShared)
                                    {
                                        shareButton.setImageResource(R.drawable.share_close);
                                        Toast.makeText(VacationGSGlobalMapActivity.this, "关闭位置共享成功...", Toast.LENGTH_SHORT).show();
                                        locationShared = false;
                                    } else
                                    {
                                        shareButton.setImageResource(R.drawable.share_open);
                                        Toast.makeText(VacationGSGlobalMapActivity.this, "打开位置共享成功...", Toast.LENGTH_SHORT).show();
                                        locationShared = true;
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * @category 隐藏原有的按钮
     */
    private void hideLegacyButton()
    {
        // Shrinks the button with this numeric id to 0 by 0, removes its padding and clears its
        // background so it takes no room; findViewById must find it, or the calls that follow
        // throw.
        Button button = (Button) findViewById(1091043476);
        button.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
        button.setPadding(0, 0, 0, 0);
        button.setBackgroundResource(0);
    }

    /**
     * Cancels the hot-sale tasks, drops the nearby-user task references, then clears each list and
     * sets it to null before the inherited teardown runs.
     */
    @Override
    protected void onDestroy()
    {
        // Only the hot-sale tasks are cancelled; the nearby-user task fields are simply set to
        // null.
        if (hotSaleProductTask != null)
        {
            hotSaleProductTask.cancel();
        }
        // Each list is cleared before its field is nulled, so a list object still held by an
        // adapter is empty afterwards.
        hotSaleList.clear();
        hotSaleList = null;

        if (hotSaleOrderTimeTask != null)
        {
            hotSaleOrderTimeTask.cancel();
        }
        hotSaleOrderTimeList.clear();
        hotSaleOrderTimeList = null;

        if (nearbyUserCollectionTask != null)
        {
            nearbyUserCollectionTask = null;
        }
        nearbyUserCollections.clear();
        nearbyUserCollections = null;
        if (geoHashUserTask != null)
        {
            geoHashUserTask = null;
        }
        nearbyUserList.clear();
        nearbyUserList = null;

        // The inherited teardown runs last, after this class has released its own tasks and lists.
        super.onDestroy();
    }

    /*
     * 加载热销产品
     */
    private void loadHotSaleProducts()
    {
        // Shows a loading label, then fetches hot-sale products around the current map centre.
        // Without a network it hides the label, shows a failure toast and returns before any task
        // is created.
        mTopTextTV.setVisibility(View.VISIBLE);
        mTopTextTV.setText("加载中...");
        if (!NetworkStateUtil.checkNetworkState())
        {
            mTopTextTV.setVisibility(View.GONE);
            Toast.makeText(this, "地图加载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // The task is built from the centre stored by the last map move, in the order latitude
        // then longitude.
        hotSaleProductTask = new HotSaleProductTask(currentLatitude, currentLongitude);//latitude,longitude
        hotSaleProductTask.execute(new ResultCallback()
        {
            @Override
            public void onResult(boolean isSuccess, Object object)
            {
                // On success the UI-thread step hides the label and exits if hot-sale mode was
                // left meanwhile; otherwise it installs the list and, when non-empty, chains the
                // order-time request.
                if (isSuccess)
                {
                    final ArrayList<HotSaleInfo> result = (ArrayList<HotSaleInfo>) object;
                    VacationGSGlobalMapActivity.this.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mTopTextTV.setVisibility(View.GONE);
                            // Checked at delivery time, so a result for a mode that is already off
                            // is thrown away without touching the list.
                            if (!hotSaleSelected)
                            {
                                return;
                            }
                            // The task result replaces the list field, which the adapter is later
                            // rebuilt from. This assignment runs on the UI thread.
                            hotSaleList = result;
                            // A null or empty result leaves the list installed but starts no
                            // order-time request, so no new markers are drawn and the old hot-sale
                            // markers stay on the map.
                            if (hotSaleList != null && hotSaleList.size() != 0)
                            {
                                loadHotSaleOrderTimes();
                            }
                        }
                    });
                } else
                {
                    // A failure hides the label and shows a retry toast on the UI thread, and logs
                    // the error.
                    VacationGSGlobalMapActivity.this.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mTopTextTV.setVisibility(View.GONE);
                            Toast.makeText(appContext, "获取数据失败请重试…", Toast.LENGTH_SHORT).show();
                        }
                    });
                    LogUtil.e("devuser_VacationGSGlobalMapActivity ", "devuser_VacationGSGlobalMapActivity getHotSaleProduct()的CallbackFunction()中，从服务器请求坐标数据请求接口错误");
                }
            }
        });
    }

    // 获得hotSaleOrderTimeInfo数据List 请求接口
    private void loadHotSaleOrderTimes()
    {
        // Requests the latest order time for each product in hotSaleList and, on success, rebuilds
        // the hot-sale markers and pager and flashes the top sellers.
        hotSaleOrderTimeTask = new HotSaleOrderTimeTask(hotSaleList);
        hotSaleOrderTimeTask.execute(new ResultCallback()
        {
            @Override
            public void onResult(boolean isSuccess, Object object)
            {
                if (isSuccess)
                {
                    // The result replaces the field before the null check; a null result ends the
                    // callback with the field left null and nothing redrawn.
                    hotSaleOrderTimeList = (ArrayList<HotSaleLatestOrderTimeInfo>) object;
                    if (hotSaleOrderTimeList == null)
                    {
                        return;
                    }
                    try
                    {
                        VacationGSGlobalMapActivity.this.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // If the mode was left while the request was running, no markers
                                // or adapter are built.
                                if (hotSaleSelected)
                                {
                                    // Old hot-sale markers are removed before createHotSaleMarkers
                                    // clears the entity list and builds new ones, so no marker is
                                    // left without an entity.
                                    removeMarkers(hotSaleEntities);
                                    createHotSaleMarkers();
                                    // A new adapter is created over the current lists rather than
                                    // notifying the old one.
                                    hotSalePagerAdapter = new HotSalePagerAdapter(appContext, hotSaleList, hotSaleOrderTimeList);
                                    mHotPoiPager.setAdapter(hotSalePagerAdapter);
                                }
                            }
                        });

                        // Runs on the thread that delivered the callback, outside the
                        // runOnUiThread block; markTopHotSales posts its own marker work to the UI
                        // thread. It does not check hotSaleSelected.
                        markTopHotSales();// 把top1，top2和top3的红色坐标点更新到地图上
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        LogUtil.e("devuser_VacationGSGlobalMapActivity ", "devuser_VacationGSGlobalMapActivity getHotSaleLatestOrderTime()的CallbackFunction()函数中出现异常");
                    }
                } else
                {
                    // A failure hides the label and shows a retry toast on the UI thread, and logs
                    // the error.
                    VacationGSGlobalMapActivity.this.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mTopTextTV.setVisibility(View.GONE);
                            Toast.makeText(appContext, "获取数据失败请重试…", Toast.LENGTH_SHORT).show();
                        }
                    });
                    LogUtil.e("devuser_VacationGSGlobalMapActivity ", "devuser_VacationGSGlobalMapActivity getHotSaleLatestOrderTime()的CallbackFunction()函数中，从服务器请求坐标数据请求接口错误");
                }
            }
        });
    }

    /*
     * 按最近下单时间排序，在地图上短暂标出前三个热销商品
     */
    private void markTopHotSales()
    {
        // Pairs each product with its minutes since the latest order (column 0) and its list
        // position (column 1), sorts the pairs by minutes, and flashes markers at up to three
        // products with a known order time. Products start at Integer.MAX_VALUE, which marks them
        // as having no time.
        int[][] tem = new int[hotSaleList.size()][2];
        int len = hotSaleList.size();
        for (int i = 0; i < len; i++)
        {
            tem[i][0] = Integer.MAX_VALUE;
            tem[i][1] = i;
        }

        // For product i the first order-time entry with the same product id is used, converting
        // hours and minutes into minutes; later entries for the same id are ignored.
        for (int i = 0; i < len; i++)// 遍历hotSaleList的slot数据
        {
            String productId = hotSaleList.get(i).getProductId();
            int tempMinute = 0;
            for (HotSaleLatestOrderTimeInfo hotSaleLatestOrderTimeInfo : hotSaleOrderTimeList)// 遍历第i个商品hotSale的orderTime数据List
            {
                // A product with no matching entry keeps Integer.MAX_VALUE and is later left out
                // by the rightOrders count.
                if (!productId.equals(hotSaleLatestOrderTimeInfo.getProductId()))
                {
                    continue;
                }
                if (!TextUtils.isEmpty(hotSaleLatestOrderTimeInfo.getHours()))
                {
                    try
                    {
                        // Example: hours "1" and minutes "5" give 1 * 60 + 5 = 65. A value that
                        // fails to parse is logged and adds nothing, so an entry whose fields are
                        // both empty or unparseable still scores 0.
                        tempMinute += Integer.parseInt(hotSaleLatestOrderTimeInfo.getHours()) * 60;
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        LogUtil.e("devuser_VacationGSGlobalMapActivity ", "devuser_VacationGSGlobalMapActivity hotSaleAdd1()的Integer.parseInt(hotSaleLatestOrderTimeInfo.getHours());出现异常");
                    }
                }
                if (!TextUtils.isEmpty(hotSaleLatestOrderTimeInfo.getMinutes()))
                {
                    try
                    {
                        tempMinute += Integer.parseInt(hotSaleLatestOrderTimeInfo.getMinutes());
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        LogUtil.e("devuser_VacationGSGlobalMapActivity ", "devuser_VacationGSGlobalMapActivity hotSaleAdd1()的Integer.parseInt(hotSaleLatestOrderTimeInfo.getMinutes());出现异常");
                    }
                }

                // The score is written once a matching entry is found, even when both fields were
                // empty, so any match counts as having an order time.
                tem[i][0] = tempMinute;
                break;
            }
        }

        // Exchange sort by minutes, swapping both columns together so each score keeps its list
        // position. Example: scores A=65, B=MAX, C=10 at positions 0, 1, 2 end as C(10, 2), A(65,
        // 0), B(MAX, 1).
        for (int i = 0; i < len; i++)
        {
            for (int j = i; j < len; j++)
            {
                if (tem[i][0] > tem[j][0])
                {
                    final int temp = tem[i][0];
                    tem[i][0] = tem[j][0];
                    tem[j][0] = temp;

                    final int temp1 = tem[i][1];
                    tem[i][1] = tem[j][1];
                    tem[j][1] = temp1;
                }
            }
        }

        // Counts the pairs that found a match; after sorting they come first. In the example
        // rightOrders is 2, so only C and A are marked.
        int rightOrders = 0;
        for (int i = 0; i < len; i++)
        {
            if (tem[i][0] != Integer.MAX_VALUE)
            {
                rightOrders++;
            }
        }

        // Stops at three, or earlier when fewer products have a known order time.
        for (int i = 0; i < rightOrders && i < 3; i++)
        {
            // Column 1 turns the rank back into a position in hotSaleList.
            final HotSaleInfo hotSaleInfo = hotSaleList.get(tem[i][1]);

            if (hotSaleInfo != null)
            {
                String gLatitude = hotSaleInfo.getLatitude();
                String gLongitude = hotSaleInfo.getLongitude();

                // If either coordinate fails to parse, the values parsed so far are kept and the
                // rest stay 0, and the marker is still placed there.
                double lat = 0f;
                double lng = 0f;
                try
                {
                    lat = Double.parseDouble(gLatitude);
                    lng = Double.parseDouble(gLongitude);
                } catch (Exception e)
                {
                    e.printStackTrace();
                    LogUtil.e("devuser_VacationGSGlobalMapActivity ", "devuser_VacationGSGlobalMapActivity hotSaleAdd1()的Double.parseDouble(lat);或Double.parseDouble(lon);出现异常");
                }

                boolean isLocalMap = CTLocationUtil.isDemosticLocation(new CTCoordinate2D(lat, lng));
                // The entity's id is the rank i, not the product's list position.
                final GlobalPoiEntity entity = new GlobalPoiEntity(i, "", PoiType.parsePoiType(16),
                        0, 0, 0, "", "", true, isLocalMap, !isLocalMap, lat, lng, lat, lng);

                // Marker views are created and added on the UI thread, because this method can run
                // on the callback's thread.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ImageView markerView = new ImageView(appContext);
                        markerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        markerView.setBackgroundResource(R.drawable.cttour_hot_sale_add1);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("model", entity);
                        bundle.putSerializable("hotSaleInfo", hotSaleInfo);
                        if (mGlobalMapView != null)
                        {
                            entity.setMarker(mGlobalMapView.addMarker(entity.getBaiduLatLngFromMarsSystem(), markerView, bundle));
                        }
                        // The flash marker is raised above the regular hot-sale markers. This line
                        // is outside the mGlobalMapView null check, so it needs the marker added
                        // just above.
                        entity.getMarker().setToTop();

                        // The flash marker is removed 2000 ms after it is added; the null check
                        // covers an entity whose marker was already removed.
                        markerView.postDelayed(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                if (entity.getMarker() != null)
                                {
                                    entity.getMarker().removeMarker();
                                    entity.setMarker(null);
                                }
                            }
                        }, 2000);
                    }
                });
            }
        }
    }

    /**
     * 进入热销模式
     */
    private void enableHotSaleMode()
    {
        // Turns hot-sale mode on: sets the flag and the selected icon, starts the product load,
        // then switches off each highlighted category, removing its markers and refreshing the map
        // and bottom cards.
        try
        {
            // Set before loadHotSaleProducts so its callback, which checks the flag, keeps the
            // result.
            hotSaleSelected = true;

            //替换地图右下角的icon图片
            hotSaleButton.setImageResource(R.drawable.cttour_hot_sale_button_select);
            loadHotSaleProducts();

            // 取消其他的选中状态
            if (isSigntLight)
            {
                isSigntLight = false;
                // The category icons are reset with numeric resource ids rather than named
                // drawables.
                mBtnSight.setImageResource(1090650192);
                removeMarkers(oldSightList);
                oldSightList = new ArrayList<>();
                // Called once for each category that was lit, so switching off several categories
                // refreshes the markers and cards several times.
                updateMarkersAndBottomCards();
            }

            if (isFunnyLight)
            {
                isFunnyLight = false;
                mBtnFunny.setImageResource(1090650180);
                removeMarkers(oldFunnyList);
                oldFunnyList = new ArrayList<>();
                updateMarkersAndBottomCards();
            }

            if (isRestaurantLight)
            {
                isRestaurantLight = false;
                mBtnRestaurant.setImageResource(1090650186);
                removeMarkers(oldRestaurantList);
                oldRestaurantList = new ArrayList<>();
                updateMarkersAndBottomCards();
            }

            if (isShoppingLight)
            {
                isShoppingLight = false;
                mBtnShopping.setImageResource(1090650190);
                removeMarkers(oldShoppingList);
                oldShoppingList = new ArrayList<>();
                updateMarkersAndBottomCards();
            }

        } catch (Exception e)
        {
            e.printStackTrace();
            LogUtil.e("devuser_VacationGSGlobalMapActivity ", "devuser_VacationGSGlobalMapActivity hotSaleButtonSelect()函数出现异常");
        }
    }

    /*
     * 退出热销模式
     */
    private void disableHotSaleMode()
    {
        // Turns hot-sale mode off: cancels both hot-sale tasks, hides the status label, clears the
        // flag, resets the icon, removes the hot-sale markers and empties the product and entity
        // lists.
        try
        {
            // Cancelling covers requests still running; a callback that arrives anyway finds
            // hotSaleSelected false and drops its result.
            if (hotSaleProductTask != null)
            {
                hotSaleProductTask.cancel();
            }
            if (hotSaleOrderTimeTask != null)
            {
                hotSaleOrderTimeTask.cancel();
            }

            // The flag is cleared before the lists are emptied, so callbacks that run afterwards
            // skip their redraw.
            mTopTextTV.setVisibility(View.GONE);
            hotSaleSelected = false;

            //替换地图右下角的icon的picture
            hotSaleButton.setImageResource(R.drawable.cttour_hot_sale_button_default);
            // Markers are removed before hotSaleEntities is cleared, because removeMarkers needs
            // the entities to find them.
            removeMarkers(hotSaleEntities);
            hotSaleList.clear();
            hotSaleEntities.clear();

            // The adapter is only notified, not replaced; it sees the emptied list only if it
            // holds the same list object as hotSaleList.
            hotSalePagerAdapter.notifyDataSetChanged();

        } catch (Exception e)
        {
            e.printStackTrace();
            LogUtil.e("devuser_VacationGSGlobalMapActivity ", "devuser_VacationGSGlobalMapActivity hotSaleButtonCancelSelect()函数出现异常");
        }
    }

    /**
     * Builds one entity and one marker per non-null product in hotSaleList, in list order, and
     * then selects the first entity. Entity ids and marker icon ranks follow the list position i,
     * so products 0 to 2 get the top-three icons.
     */
    private void createHotSaleMarkers()
    {
        try
        {
            // The entity list is reset here; the markers of the old entities must already have
            // been removed by the caller.
            hotSaleEntities.clear();
            for (int i = 0; i < hotSaleList.size(); i++)
            {
                final HotSaleInfo hotSaleInfo = hotSaleList.get(i);
                // Null products are skipped, but i still advances, so later entities keep their
                // list position as id and rank.
                if (hotSaleInfo == null)
                {
                    continue;
                }
                String gLatitude = hotSaleInfo.getLatitude();
                String gLongitude = hotSaleInfo.getLongitude();

                // If either coordinate fails to parse, the values parsed so far are kept and the
                // rest stay 0, and the marker is placed there without logging.
                double lat = 0f;
                double lng = 0f;
                try
                {
                    lat = Double.parseDouble(gLatitude);
                    lng = Double.parseDouble(gLongitude);
                } catch (Exception e)
                {
                }

                boolean isLocalMap = CTLocationUtil.isDemosticLocation(new CTCoordinate2D(lat, lng));
                final GlobalPoiEntity entity = new GlobalPoiEntity(i, "", PoiType.parsePoiType(16),
                        0, 0, 0, "", "", true, isLocalMap, !isLocalMap, lat, lng, lat, lng);
                hotSaleEntities.add(entity);
                // The loop position is passed as the rank that picks the marker icon.
                addHotSaleMarker(entity, hotSaleInfo, i);
            }
            // When at least one entity exists the first one is selected, so the first pager page
            // and the first marker start highlighted.
            if (hotSaleEntities.size() > 0)
            {
                selectedHotSaleEntity = hotSaleEntities.get(0);
                if (selectedHotSaleEntity != null)
                {
                    selectedHotSaleIndex = 0;// 默认选中第一个
                    // selectedHotSaleEntity already equals this entity, so updateHotSaleSelection
                    // skips the reset step and only applies the selected top-one icon.
                    updateHotSaleSelection(selectedHotSaleEntity, 0);
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            LogUtil.e("devuser_VacationGSGlobalMapActivity ", "devuser_VacationGSGlobalMapActivity hotSaleMarkers()函数出现异常");
        }
    }

    /**
     * Draws one hot-sale marker for the entity. Ranks 0, 1 and 2 get the three top icons and any
     * other rank the plain icon; the Bundle carries the product under "hotSaleInfo" so
     * onMarkerClick can find it again.
     */
    private void addHotSaleMarker(final GlobalPoiEntity entity, final HotSaleInfo hotSaleInfo, int index)
    {
        ImageView markerView = new ImageView(appContext);
        markerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // This choice must match the reset branch in updateHotSaleSelection, which restores the
        // same icon for the same rank.
        if (index == 0)
        {
            markerView.setBackgroundResource(R.drawable.cttour_hot_sale_icon_default_top1);
        } else if (index == 1)
        {
            markerView.setBackgroundResource(R.drawable.cttour_hot_sale_icon_default_top2);
        } else if (index == 2)
        {
            markerView.setBackgroundResource(R.drawable.cttour_hot_sale_icon_default_top3);
        } else
        {
            markerView.setBackgroundResource(R.drawable.cttour_hot_sale_icon_default);
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("model", entity);
        bundle.putSerializable("hotSaleInfo", hotSaleInfo);
        // With no map view nothing is added and the entity keeps no marker.
        if (mGlobalMapView != null)
        {
            entity.setMarker(mGlobalMapView.addMarker(entity.getBaiduLatLngFromMarsSystem(), markerView, bundle));
        }
    }

    /**
     * 选中了底部小页当前小页的中的某一个点
     */
    @Override
    public void onPageSelected(int arg0)
    {
        // Handles a pager page change. In hot-sale mode it highlights the entity at that position;
        // otherwise it defers to the inherited handler and logs a click event for restaurant,
        // shopping, funny and sight entities that have a marker.
        try
        {
            // The inherited handler is not called in hot-sale mode, because the pager then shows
            // hot-sale pages rather than the inherited data list.
            if (hotSaleSelected)
            {
                // The page position is used directly as an index into hotSaleEntities, so the
                // pager pages must follow the same order as the entities.
                GlobalPoiEntity entity = hotSaleEntities.get(arg0);
                // Selection only moves once some entity is already selected, as set up by
                // createHotSaleMarkers.
                if (selectedHotSaleEntity != null && entity != null)
                {
                    updateHotSaleSelection(entity, arg0);
                }
            } else
            {
                // Outside hot-sale mode the inherited handler runs first, and the position is then
                // read from mHotDestDataList to choose the logged type.
                super.onPageSelected(arg0);
                GlobalPoiEntity entity = (GlobalPoiEntity) mHotDestDataList.get(arg0);
                if (entity != null && entity.getMarker() != null)
                {
                    // Only these four POI types are logged; any other type falls into the default
                    // case and nothing is sent.
                    switch (entity.getPoiType())
                    {
                        case RESTAURANT:
                            //log
                            Map<String, String> eventInfo = new HashMap<String, String>();
                            eventInfo.put("type ", "restaurant");
                            eventInfo.put("yn_cntnt ", "1");
                            CtripActionLogUtil.logCode("c_wei_poi_click_app", eventInfo);
                            break;

                        case SHOPPING:
                            //log
                            Map<String, String> eventInfo1 = new HashMap<String, String>();
                            eventInfo1.put("type ", "shopping");
                            eventInfo1.put("yn_cntnt ", "1");
                            CtripActionLogUtil.logCode("c_wei_poi_click_app", eventInfo1);
                            break;

                        case FUNNY:
                            //log
                            Map<String, String> eventInfo2 = new HashMap<String, String>();
                            eventInfo2.put("type ", "play");
                            eventInfo2.put("yn_cntnt ", "1");
                            CtripActionLogUtil.logCode("c_wei_poi_click_app", eventInfo2);
                            break;

                        case SIGHT:
                            //log
                            Map<String, String> eventInfo3 = new HashMap<String, String>();
                            eventInfo3.put("type ", "scn_spot");
                            eventInfo3.put("yn_cntnt ", "1");
                            CtripActionLogUtil.logCode("c_wei_poi_click_app", eventInfo3);
                            break;

                        default:
                            break;
                    }
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            LogUtil.e("devuser_VacationGSGlobalMapActivity ", "devuser_VacationGSGlobalMapActivity onPageSelected()函数出现异常");
        }
    }

    // 选中某个点
    private void updateHotSaleSelection(GlobalPoiEntity entity, int selectedIndex)
    {
        // Moves the highlight from the previous hot-sale marker to the given entity: the old
        // marker gets its default icon back by its stored rank, then the new one gets the selected
        // icon for its rank and is raised above the others. Example: moving from rank 0 to rank 2
        // restores the default top-one icon and applies the selected top-three icon.
        try
        {
            // A null entity leaves the selection as it is.
            if (entity != null)
            {
                // 把之前选过的坐标设为普通模式
                if (selectedHotSaleEntity != null && !selectedHotSaleEntity.equals(entity) && selectedHotSaleEntity.getMarker() != null)
                {
                    // The stored index, not the new one, picks the restored icon, so it must still
                    // be the rank of the old entity.
                    if (selectedHotSaleIndex == 0)
                    {
                        selectedHotSaleEntity.getMarker().setIcon(R.drawable.cttour_hot_sale_icon_default_top1);
                    } else if (selectedHotSaleIndex == 1)
                    {
                        selectedHotSaleEntity.getMarker().setIcon(R.drawable.cttour_hot_sale_icon_default_top2);
                    } else if (selectedHotSaleIndex == 2)
                    {
                        selectedHotSaleEntity.getMarker().setIcon(R.drawable.cttour_hot_sale_icon_default_top3);
                    } else
                    {
                        selectedHotSaleEntity.getMarker().setIcon(R.drawable.cttour_hot_sale_icon_default);
                    }
                }

                // This test is made on the old selection before it is replaced; if the old entity
                // has no marker, the new entity is not selected either.
                if (selectedHotSaleEntity != null && selectedHotSaleEntity.getMarker() != null)
                {
                    // The entity and its index are updated together so the next call restores the
                    // correct icon.
                    selectedHotSaleEntity = entity;
                    selectedHotSaleIndex = selectedIndex;
                    if (selectedIndex == 0)
                    {
                        selectedHotSaleEntity.getMarker().setIcon(R.drawable.cttour_hot_sale_icon_select_top1);
                    } else if (selectedIndex == 1)
                    {
                        selectedHotSaleEntity.getMarker().setIcon(R.drawable.cttour_hot_sale_icon_select_top2);
                    } else if (selectedIndex == 2)
                    {
                        selectedHotSaleEntity.getMarker().setIcon(R.drawable.cttour_hot_sale_icon_select_top3);
                    } else
                    {
                        selectedHotSaleEntity.getMarker().setIcon(R.drawable.cttour_hot_sale_icon_select);
                    }
                    // Raising the selected marker keeps it visible above nearby hot-sale markers.
                    selectedHotSaleEntity.getMarker().setToTop();
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            LogUtil.e("devuser_VacationGSGlobalMapActivity ", "devuser_VacationGSGlobalMapActivity updateHotSaleCurrentMarker()函数出现错误");
        }
    }

    /**
     * 重写父类方法，重新设置底部pager栏的adapter
     */
    @Override
    public void updateMarkersAndBottomCards()
    {
        // After the inherited refresh, a new bottom adapter is built over mHotDestDataList and set
        // on the pager, but only when one already exists, so the pager is not given an adapter
        // before the inherited code has made one.
        super.updateMarkersAndBottomCards();
        try
        {
            // This also replaces a hot-sale adapter that is on the pager, which is why
            // enableHotSaleMode calls this only while turning categories off.
            if (mHotDestAdapter != null)
            {
                mHotDestAdapter = new GlobalBootomPagerAdapter(appContext, mHotDestDataList);
                mHotPoiPager.setAdapter(mHotDestAdapter);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            LogUtil.e("devuser_VacationGSGlobalMapActivity ", "devuser_VacationGSGlobalMapActivity 我们子类的updateMarkersAndBottomCards()函数出现异常");
        }
    }

    /**
     * 获取success
     */
    @Override
    public void onSuccess(DistrictPoiSearchForMapResponse districtPoiSearchForMapResponse)
    {
        // Same step as in updateMarkersAndBottomCards: after the inherited handling of a search
        // response, the bottom adapter is rebuilt if one exists.
        super.onSuccess(districtPoiSearchForMapResponse);
        try
        {
            if (mHotDestAdapter != null)
            {
                mHotDestAdapter = new GlobalBootomPagerAdapter(appContext, mHotDestDataList);
                mHotPoiPager.setAdapter(mHotDestAdapter);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            LogUtil.e("devuser_VacationGSGlobalMapActivity ", "devuser_VacationGSGlobalMapActivity 我们子类的onSuccess()函数出现异常");
        }

    }

    // 点击上面或者左边的按钮如果有热销点击状态需要退出
    @Override
    public void onClick(View v)
    {
        // Runs the inherited click handling first, then drops the tapped-cluster marker, leaves
        // hot-sale mode when one of the four category buttons was pressed, and logs the button's
        // type.
        super.onClick(v);
        try
        {
            // Every click routed here clears the temporary marker, including clicks on buttons
            // that do not exit hot-sale mode.
            removeMarkers(temporaryEntities);
            temporaryEntities.clear();

            // 退出Hotsale模式
            if (v.getId() == R.id.btn_sights || v.getId() == R.id.btn_play || v.getId() == R.id.btn_eat || v.getId() == R.id.btn_shopping)
            {
                disableHotSaleMode();
            }

            //log
            if (v.getId() == R.id.btn_sights)
            {
                // Logging is independent of hot-sale mode; the search-around button is logged but
                // does not leave hot-sale mode.
                Map<String, String> eventInfo3 = new HashMap<String, String>();
                eventInfo3.put("type ", "scn_spot");
                eventInfo3.put("yn_cntnt ", "0");
                CtripActionLogUtil.logCode("c_wei_poi_click_app", eventInfo3);


            } else if (v.getId() == R.id.btn_play)
            {
                Map<String, String> eventInfo2 = new HashMap<String, String>();
                eventInfo2.put("type ", "play");
                eventInfo2.put("yn_cntnt ", "0");
                CtripActionLogUtil.logCode("c_wei_poi_click_app", eventInfo2);
            } else if (v.getId() == R.id.btn_eat)
            {
                Map<String, String> eventInfo = new HashMap<String, String>();
                eventInfo.put("type ", "restaurant");
                eventInfo.put("yn_cntnt ", "0");
                CtripActionLogUtil.logCode("c_wei_poi_click_app", eventInfo);
            } else if (v.getId() == R.id.btn_shopping)
            {
                Map<String, String> eventInfo1 = new HashMap<String, String>();
                eventInfo1.put("type ", "shopping");
                eventInfo1.put("yn_cntnt ", "0");
                CtripActionLogUtil.logCode("c_wei_poi_click_app", eventInfo1);
            } else if (v.getId() == R.id.btn_search_around)
            {
                Map<String, String> eventInfo4 = new HashMap<String, String>();
                eventInfo4.put("type ", "explore_nearby");
                eventInfo4.put("yn_cntnt ", "0");
                CtripActionLogUtil.logCode("c_wei_poi_click_app", eventInfo4);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            LogUtil.e("devuser_VacationGSGlobalMapActivity ", "devuser_VacationGSGlobalMapActivity 我们子类的onClick()函数出现异常");
        }
    }

    //点击地图的空地区域
    @Override
    public void onMapClick(CtripLatLng point)
    {
        // Map taps are passed to the inherited handler with nothing added; the dismissal of
        // temporary markers happens in the listener set in initGlobalMap.
        super.onMapClick(point);

    }

    /**
     * 重新设置地图的点击监听
     *
     * @param isInitAllMarkerEntities
     */
    @Override
    public void initGlobalMap(boolean isInitAllMarkerEntities)
    {
        // After the inherited setup, the map SDK click listener is replaced by one that hides the
        // info window and drops the tapped-cluster marker.
        super.initGlobalMap(isInitAllMarkerEntities);

        // Installed after the inherited call, so this listener is the one left in place.
        mGlobalMapView.getBaiDuMapView().getMap().setOnMapClickListener(new BaiduMap.OnMapClickListener()// 百度的点击接口
        {
            @Override
            public void onMapClick(LatLng latLng)// 关闭弹出点击气泡
            {
                // The info window is hidden before the temporary markers are removed, so a tap on
                // empty map clears both.
                mGlobalMapView.getBaiDuMapView().getMap().hideInfoWindow();
                removeMarkers(temporaryEntities);
                temporaryEntities.clear();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi)
            {
                // Returning false leaves POI taps unhandled here.
                return false;
            }
        });
    }

    /*
     * 请求附近游客的collections
     */
    private void loadCollectionUsers(final UserCollectionDtoInfo userCollection, final int count)
    {
        // Fetches the users inside one cluster by its preGeoHash and, on success, shows them in a
        // bottom popup headed with the given count. An empty preGeoHash only hides the loading
        // label, and any exception is printed and swallowed.
        try
        {
            // The label is shown before the check so that both outcomes hide it again.
            mTopTextTV.setVisibility(View.VISIBLE);
            mTopTextTV.setText("游客列表加载中...");

            if (!TextUtils.isEmpty(userCollection.getPreGeoHash()))
            {
                // The task field is replaced on each tap; an earlier request is not cancelled and
                // its callback can still open its own popup.
                geoHashUserTask = new GeoHashUserTask(userCollection.getPreGeoHash());
                geoHashUserTask.execute(new ResultCallback()
                {
                    @Override
                    public void onResult(boolean isSuccess, Object object)
                    {
                        if (isSuccess)
                        {
                            VacationGSGlobalMapActivity.this.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    mTopTextTV.setVisibility(View.GONE);
                                }
                            });
                            // The result replaces nearbyUserList outside the UI thread; a null or
                            // empty list ends the callback after the label is hidden, with no
                            // popup.
                            nearbyUserList = (ArrayList<UserPropertyDtoInfo>) object;
                            if (nearbyUserList == null || nearbyUserList.size() == 0)
                            {
                                return;
                            }

                            VacationGSGlobalMapActivity.this.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // The popup is anchored to a freshly inflated view at the
                                    // bottom, with no offset.
                                    final NearbyUserPopupWindow popupWindow = new NearbyUserPopupWindow(appContext, count);
                                    View markerView = LayoutInflater.from(appContext).inflate(1090715669, null);
                                    popupWindow.showAtLocation(markerView, Gravity.BOTTOM, 0, 0);

                                    TextView headCountTV = (TextView) popupWindow.contentView.findViewById(R.id.travel_friend_count);
                                    // The header uses the count from the tapped cluster; a count
                                    // over 999 is shown in full here, unlike the marker label.
                                    headCountTV.setText(count + "位旅友");

                                    NearbyUserListAdapter userAdpater = new NearbyUserListAdapter(nearbyUserList, appContext);

                                    ListView mNearListLV = (ListView) popupWindow.contentView.findViewById(R.id.nearby_list_lv);
                                    mNearListLV.setAdapter(userAdpater);

                                    LinearLayout nearbyListHeadLL = (LinearLayout) popupWindow.contentView.findViewById(R.id.nearby_list_head);

                                    // Tapping the popup header removes the tapped-cluster marker
                                    // and closes the popup; closing it any other way leaves that
                                    // marker until the next tap that clears temporary entities.
                                    nearbyListHeadLL.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            removeMarkers(temporaryEntities);
                                            temporaryEntities.clear();
                                            popupWindow.dismiss();
                                        }
                                    });
                                }
                            });
                        } else
                        {
                            VacationGSGlobalMapActivity.this.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    mTopTextTV.setVisibility(View.GONE);
                                    Toast.makeText(appContext, "获取数据失败请重试…", Toast.LENGTH_SHORT).show();
                                }
                            });
                            LogUtil.e("devuser_VacationGSGlobalMapActivity ", "devuser_VacationGSGlobalMapActivity collectionsOnClick()的CallbackFunction()函数中，从服务器请求坐标数据请求接口错误");
                        }
                    }
                });
            } else
            {
                // With no preGeoHash no request is made and no popup appears.
                mTopTextTV.setVisibility(View.GONE);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 获取附近 好友
     */
    private void loadNearbyUserCollections()
    {
        // Asks for nearby users around the current centre within screen_radius and redraws the
        // user markers on success. A null or empty answer changes no markers, and any exception is
        // printed and swallowed.
        try
        {
            mTopTextTV.setVisibility(View.VISIBLE);
            mTopTextTV.setText("加载中...");

            // Longitude is passed before latitude here, the reverse of the hot-sale task's
            // argument order.
            nearbyUserCollectionTask = new NearbyUserCollectionTask(currentLongitude, currentLatitude, screen_radius);
            nearbyUserCollectionTask.execute(new ResultCallback()
            {
                @Override
                public void onResult(boolean isSuccess, Object object)
                {
                    if (isSuccess)
                    {
                        VacationGSGlobalMapActivity.this.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                mTopTextTV.setVisibility(View.GONE);
                            }
                        });
                        // Reset before the result is examined, so the next draw may show a go-with
                        // message again.
                        goWithShown = false;
                        // The answer replaces the list off the UI thread; addNearbyUserMarkers
                        // later reads this field on the UI thread.
                        nearbyUserCollections = (ArrayList<UserCollectionDtoInfo>) object;
                        // An empty or null answer returns here, leaving the markers from the
                        // previous load on the map.
                        if (nearbyUserCollections == null || nearbyUserCollections.size() == 0)
                        {
                            return;
                        }

                        VacationGSGlobalMapActivity.this.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Checked at delivery time, so a result that arrives after
                                // tourists were turned off draws nothing.
                                if (touristsEnabled)
                                {
                                    removeMarkers(userMarkerEntities);
                                    userMarkerEntities.clear();
                                    addNearbyUserMarkers();
                                }
                            }
                        });
                    } else
                    {
                        // A failure hides the label and shows a retry toast on the UI thread, and
                        // logs the error.
                        VacationGSGlobalMapActivity.this.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                mTopTextTV.setVisibility(View.GONE);
                                Toast.makeText(appContext, "获取数据失败请重试…", Toast.LENGTH_SHORT).show();
                            }
                        });
                        LogUtil.e("devuser_VacationGSGlobalMapActivity ", "devuser_VacationGSGlobalMapActivity getNearByUserCollections()的CallbackFunction()函数中，从服务器请求坐标数据请求接口错误");
                    }
                }
            });
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Creates two entities per non-null entry of nearbyUserCollections: one for the avatar or
     * cluster marker and one for a possible go-with message bubble, both at the same parsed
     * position and both added to userMarkerEntities. Exceptions are printed and swallowed, ending
     * the loop at that entry.
     */
    private void addNearbyUserMarkers()
    {
        try
        {
            // Reset here so the first eligible user in this pass can show its message.
            goWithShown = false;

            for (int i = 0; i < nearbyUserCollections.size(); i++)
            {
                // The loop condition already bounds i; this check keeps the same bound inside the
                // body.
                if (i >= nearbyUserCollections.size())
                {
                    return;
                }

                UserCollectionDtoInfo user = nearbyUserCollections.get(i);
                if (user == null)
                {
                    continue;
                }
                String gLatitude = user.getLatitude();
                String gLongitude = user.getLongitude();

                // If either coordinate fails to parse, the values parsed so far are kept and the
                // rest stay 0, and the marker is placed there without logging.
                double lat = 0f;
                double lng = 0f;
                try
                {
                    lat = Double.parseDouble(gLatitude);
                    lng = Double.parseDouble(gLongitude);
                } catch (Exception e)
                {
                }

                boolean isLocalMap = CTLocationUtil.isDemosticLocation(new CTCoordinate2D(lat, lng));
                // The entity id is the entry's position, and the same value is used for its
                // message entity below.
                final GlobalPoiEntity entity = new GlobalPoiEntity(i, "", PoiType.parsePoiType(16),
                        0, 0, 0, "", "", true, isLocalMap, !isLocalMap, lat, lng, lat, lng);
                // Added before the marker is created, so removeMarkers can reach it even if no
                // marker gets attached.
                userMarkerEntities.add(entity);

                addUserMarker(entity, user);
                // The go-with message marker is added after the avatar marker, at the same spot,
                // on its own entity so that the avatar marker stays tracked.
                final GlobalPoiEntity messageEntity = new GlobalPoiEntity(i, "", PoiType.parsePoiType(16),
                        0, 0, 0, "", "", true, isLocalMap, !isLocalMap, lat, lng, lat, lng);
                userMarkerEntities.add(messageEntity);
                addGoWithMessageMarker(messageEntity, user);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Draws one marker for a nearby-user entry. A count of 1 gives an avatar marker and a count
     * above 1 a cluster marker with its number; a count of 0 or less draws nothing. The Bundle key
     * chosen here decides which branch of onMarkerClick runs on a tap.
     */
    private void addUserMarker(final GlobalPoiEntity entity, final UserCollectionDtoInfo user)
    {
        try
        {
            // An entity that already has a marker is left unchanged, so a marker is not added
            // twice for it.
            if (entity.getMarker() != null)
            {
                return;
            }

            // Single users use the avatar layout under the single-user key; onMarkerClick opens
            // their info page.
            if (user.getCount() == 1)
            {
                View viewWeatherUnused = LayoutInflater.from(appContext).inflate(R.layout.cttour_nearby_user_head_avatar_layout, null);
                RoundImageView riv = (RoundImageView) viewWeatherUnused.findViewById(R.id.image_view_in);
                // With an avatar URL the image loads through ImageLoader, with memory and disk
                // caching, RGB_565 bitmaps and one numeric resource used for the stub, empty and
                // failure images; without a URL a fixed drawable is shown.
                if (!TextUtils.isEmpty(user.getAvatarUrl()))
                {
                    DisplayImageOptions options = null;
                    DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
                    options = builder.showStubImage(2130837621).showImageForEmptyUri(2130837621).showImageOnFail(2130837621).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
                    ImageLoader.getInstance().displayImage(user.getAvatarUrl(), riv, options);
                } else
                {
                    riv.setImageDrawable(getResources().getDrawable(R.drawable.hotel_inn_boss));
                }

                // Users flagged for going along get an outer ring image brought above the avatar.
                if (user.isGoWithFlag())
                {
                    ImageView outerIV = (ImageView) viewWeatherUnused.findViewById(R.id.image_view_out);
                    outerIV.setImageResource(R.drawable.cttour_near_by_user_head_go_with);
                    outerIV.bringToFront();
                }

                if (mGlobalMapView != null)
                {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("model", entity);
                    bundle.putSerializable("cttour_nearby_user_head_avatar_info", user);
                    entity.setMarker(mGlobalMapView.addMarker(entity.getBaiduLatLngFromMarsSystem(), viewWeatherUnused, bundle));
                }
            } else if (user.getCount() > 1)
            {
                // Clusters use the collection layout under the cluster key; the count label caps
                // at "999+" for counts from 1000.
                View viewWeatherUnused = LayoutInflater.from(appContext).inflate(R.layout.cttour_nearby_user_collection_head_avatar_layout, null);
                TextView tv = (TextView) viewWeatherUnused.findViewById(R.id.count);
                if (user.getCount() <= 999)
                {
                    tv.setText(user.getCount() + "");
                } else
                {
                    tv.setText("999+");
                }

                if (mGlobalMapView != null)
                {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("model", entity);
                    bundle.putSerializable("cttour_nearby_user_collection_head_avatar_info", user);
                    entity.setMarker(mGlobalMapView.addMarker(entity.getBaiduLatLngFromMarsSystem(), viewWeatherUnused, bundle));
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows a go-with message bubble for the first eligible user in each draw and removes it 3000
     * ms later. The user must be a single user (count 1) flagged for going along and have a
     * non-empty message. Uses layoutInflater, so it must not run before onMapLoaded.
     */
    private void addGoWithMessageMarker(final GlobalPoiEntity entity, final UserCollectionDtoInfo user)
    {
        try
        {
            // goWithShown is part of the condition, so after one bubble is shown every later user
            // in the same pass is skipped.
            if (user.isGoWithFlag() && user.getCount() == 1 && !TextUtils.isEmpty(user.getMateMessage()) && !goWithShown)
            {
                // Set before the bubble is built, so the limit holds even if building it throws.
                goWithShown = true;// 每次加载只显示一个同行消息
                // Inflates through the field set in onMapLoaded, not through LayoutInflater.from
                // like the other marker methods.
                View viewWeatherUnused = layoutInflater.inflate(R.layout.gps_location_layout, null);

                RoundImageView headIV = (RoundImageView) viewWeatherUnused.findViewById(R.id.chat_image_avatar_image_other);
                if (!TextUtils.isEmpty(user.getAvatarUrl()))
                {
                    DisplayImageOptions options = null;
                    DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
                    options = builder.showStubImage(2130837621).showImageForEmptyUri(2130837621).showImageOnFail(2130837621).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
                    ImageLoader.getInstance().displayImage(user.getAvatarUrl(), headIV, options);
                } else
                {
                    headIV.setImageDrawable(getResources().getDrawable(R.drawable.hotel_inn_boss));
                }

                TextView tv = (TextView) viewWeatherUnused.findViewById(R.id.release_txt);
                tv.setText(user.getMateMessage());

                if (mGlobalMapView != null)
                {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("model", entity);
                    bundle.putSerializable("go_with_message", user);
                    entity.setMarker(mGlobalMapView.addMarker(entity.getBaiduLatLngFromMarsSystem(), viewWeatherUnused, bundle));
                    // The bubble is raised above the avatar marker added at the same position.
                    entity.getMarker().setToTop();
                }

                // The bubble is removed after 3000 ms; the entity stays in userMarkerEntities with
                // a null marker, and the null check skips a marker that a reload or the tourist
                // toggle already removed.
                viewWeatherUnused.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (entity.getMarker() != null)
                        {
                            entity.getMarker().removeMarker();
                            entity.setMarker(null);
                        }
                    }
                }, 3000);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
