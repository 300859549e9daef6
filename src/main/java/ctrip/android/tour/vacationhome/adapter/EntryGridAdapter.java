/*
 * Binds a grid of feature entries, each a map read by key for its text, image address, target link
 * and business type, and opens the entry's page when it is tapped. getView inflates a row or
 * reuses one through EntryHolder, sizes the icon by position, starts an asynchronous bitmap load
 * and attaches a click listener that logs the tap and then works out the destination. For links
 * containing '&', parseUrlParams splits the query, empty parameters are dropped or refilled from
 * the current city, and the link is rebuilt before CtripH5Manager opens it. The pageType field is
 * written on every click.
 */
package ctrip.android.tour.vacationhome.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.tour.R;
import ctrip.android.tour.util.CommonUtil;
import ctrip.android.tour.util.UrlUtils;
import ctrip.android.tour.util.abtest.TourABTestUtil;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.util.image.CTTourImageLoader;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.business.imageloader.listener.ImageLoadListener;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 功能入口的gridViewAdapter .
 *
 */
public class EntryGridAdapter extends BaseAdapter {
    private Context context = null;
    private String pageType = "";
    /**
     * Each row's map is read through getStringValue; positions at or beyond the list's size are
     * shown unbound.
     */
    ArrayList<HashMap<String, Object>> dataList;
    private LayoutInflater inflater;

    public EntryGridAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
        this.dataList = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Reports 15 rows when the list is null, empty or longer than 15, and its size otherwise;
        // e.g. 8 entries give 8, 20 give 15, and 0 give 15 rows whose views stay unbound.
        return dataList == null || dataList.size() <= 0 || dataList.size() > 15 ? 15 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the map, so callers get an Integer, not entry data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final EntryHolder holder;
        // A recycled view carries its EntryHolder as its tag, so findViewById runs only once per
        // inflated view.
        if (convertView == null) {
            holder = new EntryHolder();
            convertView = inflater.inflate(R.layout.item_entry, null);
            holder.container = (LinearLayout) convertView.findViewById(R.id.entry_item_layout);
            holder.icon = (ImageView) convertView.findViewById(R.id.vac_entry_image);
            holder.badge = (ImageView) convertView.findViewById(R.id.vac_entry_badge);
            holder.title = (TextView) convertView.findViewById(R.id.vac_entry_title);
            convertView.setTag(holder);
        } else {
            holder = (EntryHolder) convertView.getTag();
        }

        // Positions beyond the list can occur because getCount reports at least 15; such a view is
        // returned with no text, image or click listener bound.
        if (dataList == null || position < 0 || position >= dataList.size())
            return convertView;
        HashMap<String, Object> map = dataList.get(position);
        if (map == null)
            return convertView;

        // 入口的文字
        final String entryName = getStringValue(map, "ItemText");
        // 前往的链接
        final String url = getStringValue(map, "Url");
        // 前往的图片url
        final String imgurl = getStringValue(map, "ItemImage");
        // butype标签
        final String buType = getStringValue(map, "butype");

        // Reads ItemText, the same key already read into entryName.
        final String nameString = getStringValue(map, "ItemText");
        // Positions 0 to 4 get a 53dp icon, and later ones get a 27dp icon with 4dp top and 10dp
        // bottom padding; e.g. position 5 is the first small one.
        if(position > 4) {
            holder.icon.getLayoutParams().width = CommonUtil.dp2px(context, 27);
            holder.icon.getLayoutParams().height = CommonUtil.dp2px(context, 27);
            holder.container.setPadding(0, CommonUtil.dp2px(context, 4), 0, CommonUtil.dp2px(context, 10));
        } else {
            holder.icon.getLayoutParams().width = CommonUtil.dp2px(context, 53);
            holder.icon.getLayoutParams().height = CommonUtil.dp2px(context, 53);
        }
        
        holder.icon.setVisibility(View.VISIBLE);

        // The bitmap is set through the captured holder when loading completes, unless the row has
        // been bound to another entry since. A failed load sets nothing.
        holder.icon.setTag(imgurl);
        CTTourImageLoader.loadBitmap(imgurl,new ImageLoadListener() {
            @Override
            public void onLoadingStarted(String s, ImageView imageView) {

            }

            @Override
            public void onLoadingFailed(String s, ImageView imageView, Throwable throwable) {

            }

            @Override
            public void onLoadingComplete(String s, ImageView imageView, Bitmap loadedImage) {
                // Compares references, not text, against the String that was stored in the tag at
                // bind time.
                if (holder.icon.getTag() == imgurl) {
                    holder.icon.setImageBitmap(loadedImage);
                }
            }
        });
        // Removes anything between angle brackets, e.g. "<b>Tours</b>" becomes "Tours"; nameString
        // is never null because getStringValue returns an empty string for a missing key.
        holder.title.setText(nameString.replaceAll("<[^>]*>", ""));
			    
       // A new listener replaces the previous one on each bind, so a recycled view opens the entry
       // it currently shows.
       convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the tap under code c_vac_home_entry, with the entry name and grid position,
                // before any navigation happens.
                Map<String, Object> map = new HashMap<>();
                CommonUtil.setBasicStatistics(map);
                map.put("pagecode", "vac_home");
                map.put("pagebu", "vac_home");
                map.put("pagetab", "vac");
                map.put("entryname", entryName);
                map.put("pos", position);
                CtripActionLogUtil.logCode("c_vac_home_entry", map);

                // Stores the raw link in the shared pageType field, which the branch for links
                // without '&' then opens.
                pageType = url;
                if (url == null) {
                    return;
                }

                Map<String, String> urlMap = new HashMap<String, String>();

                // Only links with '&' are parsed and rebuilt; a link with a single parameter, e.g.
                // "page?a=", goes to the else branch and opens unchanged, so its empty value is
                // not refilled.
                if (String.valueOf(url).contains("&")) {
                    try {
                        urlMap = parseUrlParams(url);
                    } catch (Exception e) {
                        e.printStackTrace();
                        urlMap = null;
                    }
                    // Copies every parameter except the base address held under key URL and skips
                    // empty values; e.g. "cityid=&x=1" yields only x=1 before the refill below.
                    Map<String, String> intentMap = new HashMap<String, String>();
                    if (urlMap != null) {
                        for (Map.Entry<String, String> entity : urlMap.entrySet()) {
                            String key = entity.getKey();
                            String value = entity.getValue();

                            if (!"URL".equals(key) && !TextUtils.isEmpty(value)) {
                                intentMap.put(key, value);
                            }
                        }
                    }

                    // 参数存在但为空时, 用当前城市信息补全
                    if (urlMap.get("cityid") != null && TextUtils.isEmpty(urlMap.get("cityid"))) {
                        intentMap.put("cityid", CurrentCityManager.getDepartureCityId() + "");
                    }
                    if (urlMap.get("localcityid") != null && TextUtils.isEmpty(urlMap.get("localcityid"))) {
                        intentMap.put("localcityid", CurrentCityManager.getLocationCityId() + "");
                    }
                    if (urlMap.get("salecityid") != null && TextUtils.isEmpty(urlMap.get("salecityid"))) {
                        intentMap.put("salecityid", CurrentCityManager.getSaleCityId() + "");
                    }
                    if (urlMap.get("cityname") != null && TextUtils.isEmpty(urlMap.get("cityname"))) {
                        intentMap.put("cityname", CurrentCityManager.getDepartureCityName() + "");
                    }
                    if (urlMap.get("scity") != null && TextUtils.isEmpty(urlMap.get("scity"))) {
                        intentMap.put("scity", CurrentCityManager.getDepartureCityId() + "");
                    }
                    if (urlMap.get("id") != null && TextUtils.isEmpty(urlMap.get("id"))) {
                        intentMap.put("id", CurrentCityManager.getDepartureCityId() + "");
                    }
                    if (urlMap.get("name") != null && TextUtils.isEmpty(urlMap.get("name"))) {
                        intentMap.put("name", CurrentCityManager.getDepartureCityName() + "");
                    }
                    if (urlMap.get("sctyid") != null && TextUtils.isEmpty(urlMap.get("sctyid"))) {
                        intentMap.put("sctyid", CurrentCityManager.getSaleCityId() + "");
                    }
                    if (urlMap.get("sctyname") != null && TextUtils.isEmpty(urlMap.get("sctyname"))) {
                        intentMap.put("sctyname", CurrentCityManager.getSaleCityName() + "");
                    }
                    if (urlMap.get("dctyid") != null && TextUtils.isEmpty(urlMap.get("dctyid"))) {
                        intentMap.put("dctyid", CurrentCityManager.getDepartureCityId() + "");
                    }
                    if (urlMap.get("dctyname") != null && TextUtils.isEmpty(urlMap.get("dctyname"))) {
                        intentMap.put("dctyname", CurrentCityManager.getDepartureCityName() + "");
                    }
                    // Both the isabroad and isAbord spellings are refilled: each gets "0" when
                    // CurrentCityManager.isInternal() is true and "1" otherwise.
                    if (urlMap.get("isabroad") != null && TextUtils.isEmpty(urlMap.get("isabroad"))) {
                        if (CurrentCityManager.isInternal()) {
                            intentMap.put("isabroad", "0");
                        } else {
                            intentMap.put("isabroad", "1");
                        }
                    }
                    if (urlMap.get("isAbord") != null && TextUtils.isEmpty(urlMap.get("isAbord"))) {
                        if (CurrentCityManager.isInternal()) {
                            intentMap.put("isAbord", "0");
                        } else {
                            intentMap.put("isAbord", "1");
                        }
                    }

                    if (urlMap.get("startDistrictId") != null && TextUtils.isEmpty(urlMap.get("startDistrictId"))) {
                        intentMap.put("startDistrictId", CurrentCityManager.getDepartureCityId() + "");
                    }
                    if (urlMap.get("startName") != null && TextUtils.isEmpty(urlMap.get("startName"))) {
                        intentMap.put("startName", CurrentCityManager.getDepartureCityName() + "");
                    }
                    if (urlMap.get("dcitynm") != null && TextUtils.isEmpty(urlMap.get("dcitynm"))) {
                        intentMap.put("dcitynm", CurrentCityManager.getDepartureCityName() + "");
                    }

                    // buType is never null, so equals is called on it directly; "around" entries
                    // add from=home to the query.
                    if (buType.equals("around")) {
                        intentMap.put("from", "home");
                    }

                    // Rebuilds the link from the base address stored in urlMap under URL and the
                    // filtered parameters collected in intentMap.
                    String jointUrl = UrlUtils.jointUrl(urlMap.get("URL"), intentMap);
                    // Tour entries open a fixed group-travel RN route instead of their own link
                    // when the experiment result is "B", compared ignoring case; any other result,
                    // or any other business type, opens the rebuilt link.
                    if (buType.equals("tour")) {
                        if ("B".equalsIgnoreCase(TourABTestUtil.getABTestResultByExpCode("181114_vag_grhoa"))) {
                            String jointUrl2 = "/rn_tour_grouptravel/_crn_config?CRNModuleName=CTTourApp&CRNType=1&navBarStyle=white&initialPage=VacationGroupTravel";
                            CtripH5Manager.openUrl(context, jointUrl2, null);
                        } else {
                            CtripH5Manager.openUrl(context, jointUrl, null);
                        }
                    } else {
                        CtripH5Manager.openUrl(context, jointUrl, null);
                    }

                } else {
                    // Same experiment switch as above, but in this branch the link is opened
                    // exactly as stored in pageType.
                    if (buType.equals("tour")) {
                        if ("B".equalsIgnoreCase(TourABTestUtil.getABTestResultByExpCode("181114_vag_grhoa"))) {
                            String jointUrl2 =("/rn_tour_grouptravel/_crn_config?CRNModuleName=CTTourApp&CRNType=1&navBarStyle=white&initialPage=VacationGroupTravel");
                            CtripH5Manager.openUrl(context, jointUrl2, null);
                        } else {
                            CtripH5Manager.openUrl(context, pageType, null);
                        }
                    } else {
                        CtripH5Manager.openUrl(context, pageType, null);
                    }
                }
            }
        });


        return convertView;
    }

    /**
     * Returns an empty string for a null map or for a missing or null value, and the value's
     * toString otherwise, so callers never receive null.
     */
    private String getStringValue(HashMap<String, Object> map, final String key) {
        if (map == null || map.get(key) == null)
            return "";
        return map.get(key).toString();
    }

    /**
     * Splits on every '?' and '&', keeps the first piece as URL, then maps each piece containing
     * '=' to the text between its first and second '='. E.g. "a/b?x=1&y=&z" gives URL=a/b, x=1 and
     * y="" (split drops the trailing empty part, leaving one part), and skips z; a repeated key
     * keeps its last value.
     */
    public Map<String, String> parseUrlParams(String url) {
        Map<String, String> urlMap = new HashMap<String, String>();
        String[] first = url.split("\\?|\\&");
        urlMap.put("URL", first[0]);
        for (String str : first) {
            if (str.contains("=")) {
                String[] sub = str.split("\\=");
                if (sub.length > 1) {
                    urlMap.put(sub[0], sub[1]);
                } else if (sub.length > 0) {
                    urlMap.put(sub[0], "");
                }

            }
        }

        return urlMap;

    }

    /**
     * Holds the views that are found once per inflated row and stored as that row's tag.
     */
    public final class EntryHolder {
        public LinearLayout container;
        public ImageView icon;
        public ImageView badge;
        public TextView title;
    }
}
