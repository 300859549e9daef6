/*
 * Fetches the home page ad list. fetchAdInfo posts a body describing the channel, business, system
 * and screen size to the "index_ad" URL. parseAdInfo flattens each Ads entry into three parallel
 * lists on an AdInfo. The callback receives that AdInfo only when the lists were attached, and
 * (false, null) otherwise.
 */
package ctrip.android.tour.home.request;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import ctrip.android.tour.api.ApiRegistry;
import ctrip.android.tour.callback.ResultCallbacks;
import ctrip.android.tour.viewmodel.vacationhome.AdInfo;
import ctrip.base.logical.component.controler.CtripAppController;
import ctrip.business.commhttpclient.CtripHTTPCallback;
import ctrip.business.commhttpclient.CtripHTTPClient;
import ctrip.foundation.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdInfoRequest extends ResultCallbacks {
  private static AdInfoRequest instance = null;

  private AdInfoRequest() {

  }

  /**
   * Lazy singleton; the repeated null check inside the lock keeps racing first calls from creating
   * two instances.
   */
  public static AdInfoRequest getInstance() {
    if (instance == null) {
      synchronized (AdInfoRequest.class) {
        if (instance == null) {
          instance = new AdInfoRequest();
        }
      }
    }
    return instance;
  }

  /**
   * For a 1080 by 1920 window the body holds ChannelID 8888, GlobalBusinessInfo with BizType 5 and
   * PageCode 2, SystemCode "09", and DeviceInfo with ScreenWidth 1080, ScreenHeight 1920 and
   * ScreenPxDensity 0. The sizes are read again on every call.
   */
  private String buildRequestBody() {
    JSONObject jsonBody = new JSONObject();
    try {
      JSONObject globalBusinessInfo = new JSONObject();
      globalBusinessInfo.put("BizType", 5);
      globalBusinessInfo.put("PageCode", 2);
      jsonBody.put("ChannelID", 8888);
      jsonBody.put("GlobalBusinessInfo", globalBusinessInfo);
      jsonBody.put("SystemCode", "09");

      JSONObject deviceInfo = new JSONObject();
      deviceInfo.put("ScreenWidth", CtripAppController.getWindowWidth());
      deviceInfo.put("ScreenHeight", CtripAppController.getWindowHeight());
      deviceInfo.put("ScreenPxDensity", 0);
      jsonBody.put("DeviceInfo", deviceInfo);
    } catch (JSONException e) {
    }
    return jsonBody.toString();
  }

  //解析
  public  AdInfo  parseAdInfo(String jsonString) {
    AdInfo adInfo = new AdInfo();
    try {
      JSONObject root = new JSONObject(jsonString);
      // getJSONArray throws when Ads is missing, so the catch runs before any list is attached.
      JSONArray Ads = root.getJSONArray("Ads");

      //存储数据
      ArrayList<String> ImageUrlList = new ArrayList<>();
      // The three lists stay index-aligned: with two ads, ImageUrlList.get(1), ClickUrlList.get(1)
      // and AdvertisementPositionList.get(1) all come from the second ad.
      ArrayList<String> ClickUrlList = new ArrayList<>();
      ArrayList<String> AdvertisementPositionList = new ArrayList<>();

      //遍历获取数据
      int length = Ads.length();
      for (int i = 0; i < length; i++) {
        JSONObject adTemp = Ads.getJSONObject(i);
        // An ad that lacks ADContentLists or any of its three strings throws and ends the whole
        // parse, which drops the ads already read.
        JSONObject adContentLists = adTemp.getJSONObject("ADContentLists");
        String SrcUrl = adContentLists.getString("SrcUrl");
        String LinkUrl = adContentLists.getString("LinkUrl");
        String AdvertisementPosition = adContentLists.getString("AdvertisementPosition");

        ImageUrlList.add(SrcUrl);
        ClickUrlList.add(LinkUrl);
        AdvertisementPositionList.add(AdvertisementPosition);
      }

      // Attached only after the loop finishes, so the lists are set for all ads or for none.
      adInfo.ClickUrlList = ClickUrlList;
      adInfo.ImageUrlList = ImageUrlList;
      adInfo.AdvertisementPositionList = AdvertisementPositionList;
    } catch (Exception e) {
      LogUtil.e("TAG", "解析失败---->" + e.toString());
    }
    return adInfo;
  }

  public void fetchAdInfo(final ObjectCallback callback) {
    ApiRegistry apiRegistry = ApiRegistry.getInstance();
    final String url = apiRegistry.getUrl("index_ad");
    String postData = buildRequestBody();
    CtripHTTPClient.getNewClient()
        .asyncPostWithTimeout(url, postData, new CtripHTTPCallback() {
          @Override public void onFailure(Request request, IOException e) {
            if (callback != null) {
              callback.onResult(false, null);
            }
          }

          @Override public void onResponse(Response response) throws IOException {
            // Reads the full body and decodes it as UTF-8 outside the try, so an IOException here
            // propagates out of onResponse.
            byte[] byteArray = response.body().bytes();
            String jsonString = new String(byteArray, "utf-8");
            try {
              JSONObject json = new JSONObject(jsonString);
              if (json == null) {
                if (callback != null) {
                  callback.onResult(false, null);
                }
              }
              // parseAdInfo catches its own errors and leaves the lists unset, so that case
              // reports false.
              AdInfo data = parseAdInfo(jsonString);
              if (callback != null) {
                // An empty Ads array still attaches empty lists, so it reports true with an AdInfo
                // that holds no ads.
                boolean parsed = data != null && data.ImageUrlList != null;
                callback.onResult(parsed, parsed ? data : null);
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
