/*
 * Loads recommended topics for a sale city. getInstance stores the city on the shared instance.
 * fetchTopics picks the logged-in or guest endpoint from the current login status and posts a body
 * with a request head and a limit of 18. parseTopics then turns Data.Topic into TopicInfo objects,
 * each holding its products. Any reply that is a JSON object reports true with the list, which may
 * be empty or hold only the topics parsed before an error.
 */
package ctrip.android.tour.home.request;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import ctrip.android.tour.api.ApiRegistry;
import ctrip.android.tour.callback.ResultCallbacks;
import ctrip.android.tour.viewmodel.vacationhome.PersonalizedProductInfo;
import ctrip.android.tour.viewmodel.vacationhome.TopicInfo;
import ctrip.business.cache.ApplicationCache;
import ctrip.business.commhttpclient.CtripHTTPCallback;
import ctrip.business.commhttpclient.CtripHTTPClient;
import ctrip.foundation.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalizedProductRequest extends ResultCallbacks {

  private static PersonalizedProductRequest instance = null;

  /**
   * Written by every getInstance call and read by buildRequestBody, so the latest caller's city is
   * the one sent.
   */
  private int saleCityId;

  private PersonalizedProductRequest(){

  }

  public static PersonalizedProductRequest getInstance(int saleCityId){
    if (instance == null) {
      synchronized (AdInfoRequest.class) {
        if (instance == null) {
          instance = new PersonalizedProductRequest();
        }
      }
    }
    instance.saleCityId = saleCityId;
    return instance;
  }

  private String buildRequestBody(){
    JSONObject jsonBody = new JSONObject();
    try {
      // The head object is rebuilt by the HTTP client on each call, with a null argument.
      jsonBody.put("head", CtripHTTPClient.buildRequestHead(null));
      jsonBody.put("SaleCityId",saleCityId);
      jsonBody.put("AppFrom",1000);
      jsonBody.put("NetWorkStatus",0);
      jsonBody.put("PlatformId",0);
      jsonBody.put("Limit",18);
    }catch (JSONException e){

    }
    return jsonBody.toString();
  }

  public ArrayList<TopicInfo> parseTopics(String jsonString){
    // Returned even when parsing fails: if the third topic is malformed, the first two are
    // returned.
    ArrayList<TopicInfo> datas = new ArrayList<>();
    try {
      // Logs the whole response body at error level under the tag "Data" on every parse.
      LogUtil.e("Data",jsonString);
      JSONObject root = new JSONObject(jsonString);
      JSONObject Data = root.getJSONObject("Data");
      JSONArray Topic = Data.getJSONArray("Topic");

      int length = Topic.length();
      for(int i=0;i<length;i++){
        JSONObject topic = Topic.getJSONObject(i);

        TopicInfo topicInfo = new TopicInfo();
        topicInfo.setTopicName( topic.getString("TopicName"));
        topicInfo.setTopicId( topic.getInt("TopicId"));

        JSONArray ProductInfoList = topic.getJSONArray("ProductInfoList");
        int productInfoListLength = ProductInfoList.length();

        ArrayList<PersonalizedProductInfo> productInfoListTemp = new ArrayList<>();
        // A bad product aborts the parse before its topic is added, so none of that topic's
        // products are kept.
        for(int j=0;j<productInfoListLength;j++){
          JSONObject productTemp = ProductInfoList.getJSONObject(j);
          PersonalizedProductInfo productInfo = new PersonalizedProductInfo();
          productInfo.setProductId(productTemp.getInt("ProductId"));
          productInfo.setProductName(productTemp.getString("ProductName"));
          productInfo.setImgUrl(productTemp.getString("ImgUrl"));
          productInfo.setDepartureCityId(productTemp.getString("DepartureCityId"));
          productInfo.setDiscountPrice(productTemp.getString("DiscountPrice"));
          productInfo.setSbuType(parseProductType(productTemp.getString("ProductType")));
          productInfo.setProductDesc(productTemp.getString("RecommendReason"));
          productInfo.setReasonId(productTemp.getInt("RecommendTypeId"));
          // Every product gets the same fixed Ptype.
          productInfo.setPtype("HAND_BY_HAND");

          productInfoListTemp.add(productInfo);
        }

        topicInfo.setProductInfoList(productInfoListTemp);

        datas.add(topicInfo);
      }

    }catch (Exception e){
      LogUtil.e("TAG","简析失败---------->"+e.getMessage());
    }
    return datas ;
  }

  private int parseProductType(String type){
    // Case-sensitive: PKG gives 0, DIY 2, CRU 4, TTD 5 and ACT 6, and anything else, such as
    // "pkg", gives 1.
    return type.equals("PKG")?0:(type.equals("DIY")?2:(type.equals("ACT")?6:(type.equals("CRU")?4:(type.equals("TTD")?5:1))));
  }

  public void  fetchTopics(final ObjectCallback callback){
    ApiRegistry apiRegistry = ApiRegistry.getInstance();
    // Read at call time: MemberLogin selects "index_guess_login", and any other status selects
    // "index_guess".
    String url = ApplicationCache.getInstance().getLoginStatus()== ApplicationCache.LoginStatusEnum.MemberLogin?apiRegistry.getUrl("index_guess_login"):apiRegistry.getUrl("index_guess");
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
          // parseTopics never returns null, so the data check always passes here and the callback
          // gets true.
          ArrayList<TopicInfo> data = parseTopics(jsonString);
          if(callback!=null&&data!=null){
            callback.onResult(true,data);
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
