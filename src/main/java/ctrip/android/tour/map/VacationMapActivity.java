/*
 * Drives the nearby-users map. onCreate reads the target point, centres the map, wires the buttons
 * and starts three independent requests: the sharing status, the user groups and the hot-sale
 * products. VacationMapView passes the map objects in through setMap and setMapView and then
 * delegates centring, zooming and marker creation to the methods at the bottom. userMarkers and
 * collections are replaced together on each group reply, and the count label and the list popup
 * read from them. The filter values are read from FilterPopup at request time.
 */
package ctrip.android.tour.map;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.location.CTLocationUtil;
import ctrip.android.tour.R;
import ctrip.android.tour.business.TourBaseActivity;
import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.map.adapter.HotSaleAdapter;
import ctrip.android.tour.map.adapter.UserListAdapter;
import ctrip.android.tour.map.info.HotSaleInfo;
import ctrip.android.tour.map.info.HotSaleLatestOrderTimeInfo;
import ctrip.android.tour.map.info.StatusInfo;
import ctrip.android.tour.map.info.UserCollectionDtoInfo;
import ctrip.android.tour.map.info.UserPropertyDtoInfo;
import ctrip.android.tour.map.nearby.HotSaleOrderTimeSender;
import ctrip.android.tour.map.nearby.HotSalePoiSender;
import ctrip.android.tour.map.nearby.NearbyUserCollectionSender;
import ctrip.android.tour.map.nearby.NearbyUserListSender;
import ctrip.android.tour.map.nearby.ShareFlagSender;
import ctrip.android.tour.map.nearby.StatusSender;
import ctrip.android.tour.map.widget.FilterPopup;
import ctrip.android.tour.map.widget.SizedPopupWindow;
import ctrip.business.login.User;
import ctrip.business.map.CtripBaiduMapUtil;
import ctrip.business.map.CtripLatLng;
import ctrip.business.map.CtripMarker;

/**
 * Nearby-tourists map (page tour_nearby_userlist_map): a Baidu map centred on the given point,
 * groups of nearby users as markers (filtered by FilterPopup), the user list of a group, the
 * hot-sale products around the point and the user's location-sharing switch.
 * Extras: destCityId (int), lat and lng (double).
 */
public class VacationMapActivity extends TourBaseActivity {

    /**
     * Used for the first centring and as the starting value of mapZoomLevel.
     */
    private static final float DEFAULT_ZOOM = 14f;

    private int destCityId;
    private double latitude;
    private double longitude;

    private VacationMapView vacationMapView;
    private BaiduMap map;
    private MapView mapView;
    /**
     * The requested centre and zoom are stored even while map is null, so the getters report them.
     * setMap itself does not reapply them.
     */
    private CtripLatLng mapCenter;
    private float mapZoomLevel = DEFAULT_ZOOM;

    private FilterPopup filterPopup;
    private ImageView shareStateView;
    private TextView userCountView;
    private ViewPager hotSalePager;
    /**
     * Changes only on a successful status or switch reply, so it follows the last state the server
     * confirmed.
     */
    private boolean shareOn;

    /**
     * Markers currently on the map. Each new group reply clears them and rebuilds them.
     */
    private final ArrayList<CtripMarker> userMarkers = new ArrayList<>();
    /**
     * The groups behind userMarkers, in server order. The count click uses the first one.
     */
    private final ArrayList<UserCollectionDtoInfo> collections = new ArrayList<>();

    @Override
    public String getCode() {
        return "tour_nearby_userlist_map";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tour_vacation_map_activity);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            destCityId = extras.getInt("destCityId", 0);
            latitude = extras.getDouble("lat", 0);
            longitude = extras.getDouble("lng", 0);
        }
        // Missing extras default to 0, so 0/0 is treated as "no point given" and the cached device
        // location is used instead.
        if (latitude == 0 && longitude == 0) {
            latitude = CTLocationUtil.getCachedLatitude();
            longitude = CTLocationUtil.getCachedLongitude();
        }

        vacationMapView = (VacationMapView) findViewById(R.id.vacation_map_view);
        vacationMapView.bindVacationMapActivity(this);
        // The point is tagged COMMON, so toBaidu converts it before it reaches the map.
        setMapCenter(new CtripLatLng(latitude, longitude, CtripLatLng.CTLatLngType.COMMON), DEFAULT_ZOOM);

        shareStateView = (ImageView) findViewById(R.id.map_share_state);
        userCountView = (TextView) findViewById(R.id.map_user_count);
        hotSalePager = (ViewPager) findViewById(R.id.map_hot_sale_pager);
        filterPopup = new FilterPopup(this);

        findViewById(R.id.map_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.quick_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterPopup.getPopupWindow().showAtLocation(vacationMapView, Gravity.BOTTOM, 0, 0);
            }
        });
        shareStateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchShare();
            }
        });
        userCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the user list of the first group; with no groups the preGeoHash passed on
                // is null.
                showUserList(collections.isEmpty() ? null : collections.get(0).getPreGeoHash());
            }
        });

        // The three replies may arrive in any order, and none depends on another.
        requestStatus();
        requestUserCollections();
        requestHotSales();
    }

    /**
     * Called by FilterPopup after its selection is confirmed: the user groups are asked for again
     * with the new filter.
     */
    public void onFilterConfirmed() {
        requestUserCollections();
    }

    private void requestStatus() {
        new StatusSender().requestStatus(new BaseSend.CallBackObject() {
            @Override
            public void CallbackFunction(boolean isSuccess, Object entity) {
                if (isSuccess && entity instanceof StatusInfo) {
                    // Only a status of 1 turns the switch on; any other value shows it as off.
                    shareOn = ((StatusInfo) entity).getLbsStatus() == 1;
                    shareStateView.setSelected(shareOn);
                }
            }
        });
    }

    private void switchShare() {
        // target is fixed before the request. The sender receives !target, which equals the
        // current shareOn. A failed request leaves both shareOn and the selected state unchanged.
        final boolean target = !shareOn;
        new ShareFlagSender(User.getUserID(), !target).requestShareFlag(new BaseSend.CallBackObject() {
            @Override
            public void CallbackFunction(boolean isSuccess, Object entity) {
                if (isSuccess) {
                    shareOn = target;
                    shareStateView.setSelected(shareOn);
                }
            }
        });
    }

    private void requestUserCollections() {
        // A radius of zero or less, for example before the map has a size, falls back to 5000.
        double radius = vacationMapView.getMapScreenRadius();
        if (radius <= 0) {
            radius = 5000;
        }
        // The filter getters are read now, so onFilterConfirmed picks up the newly confirmed
        // selection.
        new NearbyUserCollectionSender(longitude, latitude, radius, filterPopup.getFlagValue(), false,
                filterPopup.getGender(), filterPopup.getBirthYears(), false, filterPopup.getChildCounts())
                .requestNearbyCollections(new BaseSend.CallBackObject() {
                    @Override
                    public void CallbackFunction(boolean isSuccess, Object entity) {
                        // Only the List type is checked; the elements are assumed to be
                        // UserCollectionDtoInfo.
                        if (isSuccess && entity instanceof List) {
                            showUserCollections((List<UserCollectionDtoInfo>) entity);
                        }
                    }
                });
    }

    private void showUserCollections(List<UserCollectionDtoInfo> list) {
        // Removal is posted to the view's message queue, so the old markers disappear on a later
        // UI pass, after the new ones are added below.
        for (CtripMarker marker : userMarkers) {
            vacationMapView.post(new MarkerRemover(marker));
        }
        userMarkers.clear();
        collections.clear();
        collections.addAll(list);
        // Sums the per-group counts: groups of 3 and 5 make the label show 8.
        int count = 0;
        for (final UserCollectionDtoInfo info : list) {
            count += info.getCount();
            View markerView = LayoutInflater.from(this).inflate(R.layout.tour_map_user_collection_marker, null);
            ((TextView) markerView.findViewById(R.id.marker_count)).setText(String.valueOf(info.getCount()));
            Bundle extra = new Bundle();
            extra.putString("preGeoHash", info.getPreGeoHash());
            // Returns null while the map is not ready; such a group gets no marker but still adds
            // to the total.
            CtripMarker marker = addSpecialMarkerByAnchor(
                    new CtripLatLng(info.getLatitude(), info.getLongitude(), CtripLatLng.CTLatLngType.COMMON),
                    markerView, 0.5f, 0.9f, extra);
            if (marker != null) {
                userMarkers.add(marker);
            }
        }
        userCountView.setText(getString(R.string.tour_map_nearby_users, count));
    }

    private void showUserList(String preGeoHash) {
        new NearbyUserListSender(preGeoHash, filterPopup.getFlagValue(), filterPopup.getGender(),
                filterPopup.getBirthYears(), filterPopup.getChildCounts(), false, false)
                .requestNearbyUsers(new BaseSend.CallBackObject() {
                    @Override
                    public void CallbackFunction(boolean isSuccess, Object entity) {
                        // Skips the popup when the reply arrives after the activity has started
                        // finishing.
                        if (isSuccess && entity instanceof List && !isFinishing()) {
                            List<UserPropertyDtoInfo> users = (List<UserPropertyDtoInfo>) entity;
                            // The popup is sized from the number of users returned.
                            SizedPopupWindow popupWindow = new SizedPopupWindow(VacationMapActivity.this, users.size());
                            TextView countView = (TextView) popupWindow.contentView.findViewById(R.id.travel_friend_count);
                            countView.setText(getString(R.string.tour_map_nearby_users, users.size()));
                            ListView listView = (ListView) popupWindow.contentView.findViewById(R.id.nearby_list_lv);
                            listView.setAdapter(new UserListAdapter(users, VacationMapActivity.this));
                            popupWindow.showAtLocation(vacationMapView, Gravity.BOTTOM, 0, 0);
                        }
                    }
                });
    }

    private void requestHotSales() {
        new HotSalePoiSender(latitude, longitude).requestHotSales(new BaseSend.CallBackObject() {
            @Override
            public void CallbackFunction(boolean isSuccess, Object entity) {
                if (isSuccess && entity instanceof ArrayList) {
                    final ArrayList<HotSaleInfo> hotSales = (ArrayList<HotSaleInfo>) entity;
                    // Products are shown at once with no order times. The times request runs only
                    // for a non-empty list and redraws the pager when it answers.
                    showHotSales(hotSales, new ArrayList<HotSaleLatestOrderTimeInfo>());
                    if (!hotSales.isEmpty()) {
                        final HotSaleOrderTimeSender timeSender = new HotSaleOrderTimeSender(hotSales, destCityId);
                        timeSender.requestOrderTimes(new BaseSend.CallBackObject() {
                            @Override
                            public void CallbackFunction(boolean isSuccess, Object entity) {
                                if (isSuccess && entity instanceof String) {
                                    ArrayList<HotSaleLatestOrderTimeInfo> times = timeSender.parseOrderTimes((String) entity);
                                    // A null parse result becomes an empty list, so the products
                                    // stay visible without times.
                                    showHotSales(hotSales, times != null ? times : new ArrayList<HotSaleLatestOrderTimeInfo>());
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    private void showHotSales(ArrayList<HotSaleInfo> hotSales, ArrayList<HotSaleLatestOrderTimeInfo> times) {
        // Hidden when there are no products. A new adapter is set on every call, replacing the
        // previous one.
        hotSalePager.setVisibility(hotSales.isEmpty() ? View.GONE : View.VISIBLE);
        hotSalePager.setAdapter(new HotSaleAdapter(this, hotSales, times));
    }

    // ---- map: the API VacationMapView delegates to ----

    public void setMap(BaiduMap map) {
        this.map = map;
    }

    public void setMapView(MapView mapView) {
        this.mapView = mapView;
    }

    public CtripLatLng getMapCenter() {
        return mapCenter;
    }

    public float getMapZoomLevel() {
        return mapZoomLevel;
    }

    public void setMapCenter(CtripLatLng center) {
        setMapCenter(center, mapZoomLevel);
    }

    /**
     * The values are always stored, but the map is moved only when both the map and the centre are
     * present.
     */
    public void setMapCenter(CtripLatLng center, float zoom) {
        mapCenter = center;
        mapZoomLevel = zoom;
        if (map != null && center != null) {
            map.setCenter(toBaidu(center), zoom);
        }
    }

    /**
     * Keeps the current centre and changes only the zoom.
     */
    public void setMapZoom(float zoom) {
        setMapCenter(mapCenter, zoom);
    }

    public void autoZoomToSpan(CtripLatLng southWest, CtripLatLng northEast) {
        autoZoomToSpan(new LatLngBounds(toBaidu(southWest), toBaidu(northEast)), true);
    }

    /**
     * Builds the bounding box of the converted points. A single point gives a span of 0, and the
     * current zoom is kept.
     */
    public void autoZoomToSpan(CtripLatLng... points) {
        if (points == null || points.length == 0) {
            return;
        }
        // -Double.MAX_VALUE rather than Double.MIN_VALUE, because MIN_VALUE is the smallest
        // positive double and would break the max search for negative coordinates.
        double minLat = Double.MAX_VALUE, minLng = Double.MAX_VALUE;
        double maxLat = -Double.MAX_VALUE, maxLng = -Double.MAX_VALUE;
        for (CtripLatLng point : points) {
            LatLng p = toBaidu(point);
            minLat = Math.min(minLat, p.latitude);
            minLng = Math.min(minLng, p.longitude);
            maxLat = Math.max(maxLat, p.latitude);
            maxLng = Math.max(maxLng, p.longitude);
        }
        // The corners are already in Baidu coordinates, so the bounds are used as they are.
        autoZoomToSpan(new LatLngBounds(new LatLng(minLat, minLng), new LatLng(maxLat, maxLng)), true);
    }

    /**
     * Centres the map on the bounds and picks the zoom at which the larger span fits the screen.
     */
    public void autoZoomToSpan(LatLngBounds bounds, boolean animate) {
        if (bounds == null) {
            return;
        }
        double lat = (bounds.southwest.latitude + bounds.northeast.latitude) / 2;
        double lng = (bounds.southwest.longitude + bounds.northeast.longitude) / 2;
        double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                bounds.northeast.longitude - bounds.southwest.longitude);
        // Uses log2(360 / span), clamped to 3..19. A span of 0.1 degrees gives log2(3600) ≈ 11.81;
        // a span of 0 or less keeps the current zoom.
        float zoom = span <= 0 ? mapZoomLevel : (float) Math.min(19, Math.max(3, Math.log(360 / span) / Math.log(2)));
        // Tagged BAIDU because the bounds are already converted, so toBaidu won't convert them
        // again.
        setMapCenter(new CtripLatLng(lat, lng, CtripLatLng.CTLatLngType.BAIDU), zoom);
    }

    /**
     * Zoom at which a circle of the given radius (km) fills the screen width.
     */
    public void autoZoomByRadium(float radiumKMeter) {
        if (radiumKMeter <= 0) {
            return;
        }
        // Uses 15 − log2(radius), clamped to 3..19. 2 km gives 14, 0.5 km gives 16, and 1000 km
        // gives about 5.03. Radii under 0.0625 km hit the 19 cap.
        float zoom = (float) Math.min(19, Math.max(3, 15 - Math.log(radiumKMeter) / Math.log(2)));
        setMapZoom(zoom);
    }

    public CtripMarker addNormalMarkerByAnchor(CtripLatLng latLng, int iconResId, float anchorX, float anchorY, Bundle extraInfo) {
        return addMarker(latLng, extraInfo);
    }

    public CtripMarker addSpecialMarkerByAnchor(CtripLatLng latLng, View view, float anchorX, float anchorY, Bundle extraInfo) {
        return addMarker(latLng, extraInfo);
    }

    /**
     * Returns null when the map is absent or latLng is null. The returned wrapper's removeMarker
     * also removes the underlying Baidu marker after the base call.
     */
    private CtripMarker addMarker(CtripLatLng latLng, Bundle extraInfo) {
        if (map == null || latLng == null) {
            return null;
        }
        final Marker marker = map.addMarker(toBaidu(latLng), extraInfo);
        return new CtripMarker() {
            @Override
            public void removeMarker() {
                super.removeMarker();
                marker.remove();
            }
        };
    }

    /**
     * Points already tagged BAIDU pass through unchanged; every other type goes through
     * convertAmapToBaidu.
     */
    private LatLng toBaidu(CtripLatLng latLng) {
        if (latLng.mCTLatLngType == CtripLatLng.CTLatLngType.BAIDU) {
            return new LatLng(latLng.latitude, latLng.longitude);
        }
        return CtripBaiduMapUtil.convertAmapToBaidu(latLng);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view follows the activity lifecycle; this call and those in onPause and
        // onDestroy forward each event to it.
        vacationMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        vacationMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The map view is torn down before the activity's own onDestroy runs.
        vacationMapView.onDestroy();
        super.onDestroy();
    }
}
