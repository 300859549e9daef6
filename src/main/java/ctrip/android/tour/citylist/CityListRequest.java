/*
 * Fetches the vacation city configuration. fetchCityInfo posts a fixed JSON body to the registry's
 * "config" URL, and parseCityInfo unwraps the nested setting into a CityInfo. The callback
 * receives (true, CityInfo) or (false, null). The singleton keeps no per-request state, so
 * separate calls do not affect each other.
 */
package ctrip.android.tour.citylist;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import ctrip.android.tour.api.ApiRegistry;
import ctrip.android.tour.callback.ResultCallbacks;
import ctrip.android.tour.viewmodel.citylist.CityInfo;
import ctrip.business.commhttpclient.CtripHTTPCallback;
import ctrip.business.commhttpclient.CtripHTTPClient;
import ctrip.foundation.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityListRequest extends ResultCallbacks {

  private static CityListRequest instance = null;

  private CityListRequest(){

  }

  /**
   * Lazily created; the second null check inside the lock stops two threads that both saw null
   * from each building an instance.
   */
  public static CityListRequest getInstance(){
    if (instance == null) {
      synchronized (CityListRequest.class) {
        if (instance == null) {
          instance = new CityListRequest();
        }
      }
    }

    return instance;

  }

  /**
   * Builds the same body on every call from constant values; the JSONException catch is empty, so
   * a failed put would send a body without the keys after it.
   */
  private String buildRequestBody(){
    ArrayList<String> configKey = new ArrayList<>();
    configKey.add("GetVacationCityList");
    JSONObject jsonBody = new JSONObject();
    try {
      jsonBody.put("RequestType",1);
      jsonBody.put("Version","61100");
      jsonBody.put("PlatformId",1);
      jsonBody.put("ConfigKey",configKey);
    }catch (JSONException e){

    }
    return jsonBody.toString();
  }

  //解析
  public CityInfo parseCityInfo(String jsonString){
    // The city data is a JSON string nested in Data.AppSettingList[0].Value and is parsed a second
    // time into CityInfo. Any failure is logged, and null is returned.
    CityInfo cityInfo = new CityInfo();
    try {
      JSONObject root = new JSONObject(jsonString);
      JSONObject Data = root.getJSONObject("Data");
      JSONArray AppSettingList = Data.getJSONArray("AppSettingList");
      // An empty AppSettingList skips the parse, so the blank CityInfo created above is returned
      // and fetchCityInfo reports true.
      if(AppSettingList!=null&&AppSettingList.length()>0){
        JSONObject config = AppSettingList.getJSONObject(0);
        if(config!=null){
          String city = config.getString("Value");
          // fastjson fills CityInfo's properties from the matching keys in the Value text;
          // malformed text throws into the catch below.
          cityInfo =  JSON.parseObject(city, CityInfo.class);
        }
      }
    }catch (Exception e){
      LogUtil.e("TAG","解析失败---------->"+e.toString());
      cityInfo = null;
    }
    return cityInfo;
  }

  public void fetchCityInfo(final ObjectCallback callback){
    ApiRegistry apiRegistry = ApiRegistry.getInstance();
    final String url = apiRegistry.getUrl("config");
    String postData = buildRequestBody();

    // The last argument, 20 * 1000, is the timeout handed to the client.
    CtripHTTPClient.getNewClient().asyncPostWithTimeout(url, postData,new CtripHTTPCallback() {
      @Override public void onFailure(Request request, IOException e) {
        if(callback!=null) {
          callback.onResult(false,null);
        }
      }
      @Override public void onResponse(Response response) throws IOException {
        // Reads the whole body into memory and decodes it as UTF-8; an IOException here escapes
        // onResponse, because it is outside the try.
        byte[] byteArray = response.body().bytes();
        String jsonString = new String(byteArray, "utf-8");
        try{
          // The constructor throws JSONException when the body is not a JSON object, and the catch
          // turns that into (false, null).
          JSONObject json = new JSONObject(jsonString);
          if(json==null){
            if(callback!=null){
              callback.onResult(false,null);
            }
          }
          // parseCityInfo returns null on its own errors, which is reported as false.
          CityInfo data = parseCityInfo(jsonString);
          if(callback!=null){
            callback.onResult(data!=null,data);
          }

        }catch (Exception e){
          if(callback!=null){
           callback.onResult(false,null);
          }
          e.printStackTrace();
        }
      }
    }, 20 * 1000);
  }
}
