/*
 * Resolves the sale city for a position. getInstance stores latitude, longitude and a domestic
 * flag on the shared instance. fetchCity posts them to the "index_salecity" URL and checks that
 * Data carries all four city fields, then parseCity copies those fields into a CityRef. The
 * coordinates are shared, so the last getInstance call before fetchCity decides what is sent.
 */
package ctrip.android.tour.home.request;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import ctrip.android.tour.api.ApiRegistry;
import ctrip.android.tour.callback.ResultCallbacks;
import ctrip.android.tour.viewmodel.vacationhome.CityRef;
import ctrip.business.commhttpclient.CtripHTTPCallback;
import ctrip.business.commhttpclient.CtripHTTPClient;
import ctrip.foundation.util.LogUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CityByLocationRequest extends ResultCallbacks {

  private static CityByLocationRequest instance = null;

  /**
   * The instance can only be reached through getInstance, which always overwrites these defaults,
   * so they never reach a request.
   */
  private double latitude = -180.00;
  private double longitude = -180.00;
  private boolean isDomestic = true;

  private CityByLocationRequest(){

  }

  public static CityByLocationRequest getInstance( double latitude, double longitude, boolean isDomestic){
    if (instance == null) {
      synchronized (AdInfoRequest.class) {
        if (instance == null) {
          instance = new CityByLocationRequest();
        }
      }
    }
    instance.latitude = latitude;
    instance.longitude = longitude;
    instance.isDomestic = isDomestic;
    return instance;
  }

  /**
   * For latitude 30.0, longitude 120.0 and a domestic search the body holds RequestType 1, Version
   * "61100", PlatformId 0, Longitude 120.0, Latitude 30.0 and IsAbroad 0.
   */
  private String buildRequestBody(){
    JSONObject jsonBody = new JSONObject();
    try {
      jsonBody.put("RequestType",1);
      jsonBody.put("Version","61100");
      jsonBody.put("PlatformId",0);
      // JSONObject.put rejects NaN and infinite doubles; a NaN longitude throws into the empty
      // catch and leaves Longitude, Latitude and IsAbroad out of the body.
      jsonBody.put("Longitude",longitude);
      jsonBody.put("Latitude",latitude);
      // The flag is inverted: domestic true sends 0, and false sends 1.
      jsonBody.put("IsAbroad",isDomestic == true?0:1);
    }catch (JSONException e){

    }
    return jsonBody.toString();
  }

  //解析
  public CityRef parseCity(String jsonString){
      // Fields are copied in order, so a missing VirtualCityId leaves cityId and cityName set but
      // the two locate fields unset by this method.
      CityRef cityRef = new CityRef();
      try {
        JSONObject root = new JSONObject(jsonString);
        JSONObject data = root.getJSONObject("Data");
        cityRef.cityId = data.getInt("CityId");
        cityRef.cityName = data.getString("CityName");
        cityRef.locateCityId = data.getInt("VirtualCityId");
        cityRef.locateCityName = data.getString("VirtualCityName");
      }catch (Exception e){
        LogUtil.e("TAG","解析失败---------->"+e.toString());
      }
      return cityRef;
  }

  public void  fetchCity(final ObjectCallback callback){
    ApiRegistry apiRegistry = ApiRegistry.getInstance();
    final String url = apiRegistry.getUrl("index_salecity");
    String postData = buildRequestBody();
    CtripHTTPClient.getNewClient().asyncPostWithTimeout(url, postData,new CtripHTTPCallback() {
      @Override public void onFailure(Request request, IOException e) {
        if(callback!=null) {
          callback.onResult(false,null);
        }
      }
      @Override public void onResponse(Response response) throws IOException {
        byte[] byteArray = response.body().bytes();
        String jsonString = new String(byteArray, "utf-8");
        try{
          JSONObject json = new JSONObject(jsonString);

          if(json==null){
            if(callback!=null){
              callback.onResult(false,null);
            }
          }
          // Throws into the catch below when Data or one of its city fields is missing.
          JSONObject data = json.getJSONObject("Data");
          // These reads mirror the four keys parseCity reads. If parseCity's keys change, change
          // these too, or a partly filled CityRef could be reported as success.
          data.getInt("CityId");
          data.getString("CityName");
          data.getInt("VirtualCityId");
          data.getString("VirtualCityName");
          //解析
          CityRef    cityRef = parseCity(jsonString);
          // parseCity never returns null; only responses carrying Data and all city fields reach here.
          if(callback!=null&&cityRef!=null){
            callback.onResult(true,cityRef);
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
