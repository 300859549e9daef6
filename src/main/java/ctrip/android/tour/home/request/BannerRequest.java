/*
 * Fetches the home page marketing entries for one sale city. getInstance(saleCityId) writes the
 * city onto the shared instance. fetchAdvertisement builds the body from it and posts to the
 * "index_marketingadversiting" URL, and parseAdvertisement splits AdvertisementList into
 * advertisement and banner lists. Because the city lives on the singleton, a getInstance call with
 * another city before fetchAdvertisement builds its body changes which city is sent.
 */
package ctrip.android.tour.home.request;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import ctrip.android.tour.api.ApiRegistry;
import ctrip.android.tour.callback.ResultCallbacks;
import ctrip.android.tour.viewmodel.vacationhome.Advertisement;
import ctrip.android.tour.viewmodel.vacationhome.SementInfo;
import ctrip.business.commhttpclient.CtripHTTPCallback;
import ctrip.business.commhttpclient.CtripHTTPClient;
import ctrip.foundation.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerRequest extends ResultCallbacks {
  private static BannerRequest instance = null;

  /**
   * Written by every getInstance call and read only when buildRequestBody runs.
   */
  private int saleCityId;

  private BannerRequest() {

  }

  public static BannerRequest getInstance(int saleCityId) {
    if (instance == null) {
      synchronized (AdInfoRequest.class) {
        if (instance == null) {
          instance = new BannerRequest();
        }
      }
    }
    // Runs on every call, not just the first, so the latest caller's city replaces the previous
    // one.
    instance.saleCityId = saleCityId;
    return instance;
  }

  /**
   * With saleCityId 2 the body holds ChannelType "APP", AdvertisementType 3 and SaleCity 2.
   */
  private String buildRequestBody() {
    JSONObject jsonBody = new JSONObject();

    try {
      jsonBody.put("ChannelType", "APP");
      jsonBody.put("AdvertisementType", 3);
      jsonBody.put("SaleCity", saleCityId);
    } catch (JSONException e) {

    }

    return jsonBody.toString();
  }

  public Advertisement parseAdvertisement(String jsonString) {
    Advertisement ad = new Advertisement();
    try {
      JSONObject root = new JSONObject(jsonString);
      // A missing AdvertisementList throws into the catch and an empty one skips the loop; either
      // way the Advertisement is returned with neither list set.
      JSONArray AdvertisementList = root.getJSONArray("AdvertisementList");
      if (AdvertisementList != null && AdvertisementList.length() > 0) {
        int AdvertisementListLength = AdvertisementList.length();

        // type 1 entries are advertisements, all others are banners
        ArrayList<SementInfo> bannerListTemp = new ArrayList<>();
        ArrayList<SementInfo> advertisementListTemp = new ArrayList<>();
        for (int i = 0; i < AdvertisementListLength; i++) {
          JSONObject advertisementTemp = AdvertisementList.getJSONObject(i);
          // Entries without AdvertisementType are skipped, but an entry that has it and lacks
          // ImageUrl, LinkUrl, TextWord or SortOrder throws and aborts the parse.
          if (advertisementTemp != null && advertisementTemp.has("AdvertisementType")) {
            SementInfo sementInfo = new SementInfo();
            sementInfo.setAdvertisementType(advertisementTemp.getInt("AdvertisementType"));
            sementInfo.setImageUrl(advertisementTemp.getString("ImageUrl"));
            sementInfo.setLinkUrl(advertisementTemp.getString("LinkUrl"));
            sementInfo.setTextWord(advertisementTemp.getString("TextWord"));
            sementInfo.setSortOrder(advertisementTemp.getInt("SortOrder"));
            // Types 1, 3, 1 in that order give two advertisements and one banner. Response order
            // is kept, and SortOrder is stored but not sorted on here.
            if (sementInfo.getAdvertisementType() == 1) {
              advertisementListTemp.add(sementInfo);
            } else {
              bannerListTemp.add(sementInfo);
            }
          }
        }
        // Set only after the loop completes, so a failure part way through leaves both lists
        // unset.
        ad.setAdvertisementList(advertisementListTemp);
        ad.setBannerList(bannerListTemp);
      }
    } catch (Exception e) {
      LogUtil.e("TAG", "解析失败---------->" + e.toString());
    }
    return ad;
  }

  public void fetchAdvertisement(final ObjectCallback callback) {
    ApiRegistry apiRegistry = ApiRegistry.getInstance();
    final String url = apiRegistry.getUrl("index_marketingadversiting");
    String postData = buildRequestBody();
    CtripHTTPClient.getNewClient()
        .asyncPostWithTimeout(url, postData, new CtripHTTPCallback() {
          @Override public void onFailure(Request request, IOException e) {
            if (callback != null) {
              callback.onResult(false, null);
            }
          }

          @Override public void onResponse(Response response) throws IOException {
            byte[] byteArray = response.body().bytes();
            String jsonString = new String(byteArray, "utf-8");
            try {
              JSONObject json = new JSONObject(jsonString);
              if (json == null) {
                if (callback != null) {
                  callback.onResult(false, null);
                }
              }
              // parseAdvertisement always returns an object, so any body that is a JSON object
              // reports true, even one without AdvertisementList.
              Advertisement data = parseAdvertisement(jsonString);
              if (callback != null && data != null) {
                callback.onResult(true, data);
              }
            } catch (Exception e) {
              if (callback != null) {
                callback.onResult(false, null);
              }
              e.printStackTrace();
            }
          }
        }, 20 * 1000);
  }
}
