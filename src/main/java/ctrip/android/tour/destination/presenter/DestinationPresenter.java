/*
 * Runs two independent async loads. loadDestinationData posts the search type, the visa flag and
 * the current departure and sale cities. It parses "navigationMenu" into DestinationToatal entries
 * and "name#category" titles, keeps the entries for getDestinationTotals, and passes the pop-up
 * areas and the titles to the view. loadSearchDefault posts the common head and the same cities to
 * a URL from ApiRegistry with a 20 s timeout and passes the parsed default text to the view. On
 * failure or a parse error neither load calls the view.
 */
package ctrip.android.tour.destination.presenter;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import ctrip.android.tour.api.ApiRegistry;
import ctrip.android.tour.business.config.RequestUrlsEnum;
import ctrip.android.tour.business.sender.TourHttpCallBack;
import ctrip.android.tour.business.sender.TourHttpFailure;
import ctrip.android.tour.business.sender.TourSenderModuleCode;
import ctrip.android.tour.business.sender.TourServerSenderManager;
import ctrip.android.tour.destination.model.DestinationPop;
import ctrip.android.tour.destination.model.DestinationSearchDefault;
import ctrip.android.tour.destination.model.DestinationToatal;
import ctrip.android.tour.destination.view.DestinationView;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.business.commhttpclient.CtripHTTPCallback;
import ctrip.business.commhttpclient.CtripHTTPClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the destination menu (left titles "name#category", the categories and their pop-up
 * areas) and the search-box default text for the destination list page.
 */
public class DestinationPresenter {
    private final DestinationView view;
    /**
     * Null until the first menu reply parses. Each later success replaces the whole list.
     */
    private List<DestinationToatal> destinationTotals;

    public DestinationPresenter(DestinationView view) {
        this.view = view;
    }

    public List<DestinationToatal> getDestinationTotals() {
        return destinationTotals;
    }

    public void loadDestinationData(Context context, String searchType, boolean isVisa) {
        JSONObject body = new JSONObject();
        // The city ids are read when the call is made, so later city changes need a new load.
        body.put("DepartureCity", CurrentCityManager.getDepartureCityId());
        body.put("SaleCityId", CurrentCityManager.getSaleCityId());
        body.put("SearchType", searchType);
        body.put("IsVisa", isVisa);
        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_SEARCH, RequestUrlsEnum.HomePageDestination, body.toJSONString(), new TourHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    // A reply without "Data" or "navigationMenu" throws here and is only logged.
                    // The view gets nothing and the totals keep their old value.
                    JSONObject data = JSON.parseObject(response).getJSONObject("Data");
                    JSONArray menu = data.getJSONArray("navigationMenu");
                    ArrayList<String> titles = new ArrayList<>();
                    ArrayList<DestinationToatal> totals = new ArrayList<>();
                    for (int i = 0; i < menu.size(); i++) {
                        JSONObject item = menu.getJSONObject(i);
                        DestinationToatal total = JSON.parseObject(item.toJSONString(), DestinationToatal.class);
                        totals.add(total);
                        // Titles and totals are filled in step, so title i belongs to total i. For
                        // example, name "A" with category "B" gives "A#B".
                        titles.add(item.getString("name") + "#" + total.getCategory());
                    }
                    // The totals are stored before the view calls, so the view can already look up
                    // the entry behind a title when it receives the titles.
                    destinationTotals = totals;
                    JSONArray pops = data.getJSONArray("navigationMenuPop");
                    // The pop-up areas are optional. When present they reach the view before the
                    // left titles do.
                    if (pops != null) {
                        view.setRightData(new ArrayList<>(JSON.parseArray(pops.toJSONString(), DestinationPop.class)));
                    }
                    view.setLeftTitleData(titles);
                } catch (Exception e) {
                    Log.e("DestinationPresenter", "Failed to parse destination menu response", e);
                }
            }

            @Override
            public void onFailure(TourHttpFailure error) {
            }
        });
    }

    public void loadSearchDefault() {
        JSONObject body = new JSONObject();
        // The head is parsed back into a JSON object so that it nests as an object and not as a
        // quoted string.
        body.put("head", JSON.parseObject(CtripHTTPClient.buildRequestHead(null).toString()));
        body.put("SaleCityId", CurrentCityManager.getSaleCityId());
        body.put("DepartureCityId", CurrentCityManager.getDepartureCityId());
        // The last argument is the timeout in milliseconds: 20 * 1000 = 20 s.
        CtripHTTPClient.getNewClient().asyncPostWithTimeout(ApiRegistry.getInstance().getUrl("index_searchDefaultCopy"), body.toJSONString(), new CtripHTTPCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // A reply without "Data" throws inside the try, and the error is ignored.
                    JSONObject data = JSON.parseObject(response.body().string()).getJSONObject("Data");
                    view.setSearchDefaultData(JSON.parseObject(data.toJSONString(), DestinationSearchDefault.class));
                } catch (Exception e) {
                }
            }
        }, 20 * 1000);
    }
}
