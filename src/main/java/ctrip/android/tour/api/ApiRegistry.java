/*
 * Keeps one shared map from short keys to ApiEndpoint records, built once by appending each
 * service path to three base URLs. Request classes call getInstance() and then getUrl(key) to get
 * the address they post to. getUrl returns only the online URL, so no method here returns the QA
 * or UAT entries.
 */
package ctrip.android.tour.api;

import java.util.HashMap;

public class ApiRegistry {

  /**
   * Created on the first getInstance call and reused by every later call.
   */
  private static ApiRegistry instance;
  /**
   * Public and mutable, so outside code can add keys or replace an entry; a put with an existing
   * key overwrites it for every later getUrl call.
   */
  public HashMap<String, ApiEndpoint> endpoints = new HashMap();

  /**
   * Field initializers run before the constructor body, so these bases are already set when the
   * constructor concatenates them; each ends in a slash so the service paths append directly.
   */
  private  String qaBaseUrl = "http://gateway.qa.example/restapi/soa2/";
  private  String uatBaseUrl = "https://gateway.uat.example/restapi/soa2/";
  private  String baseUrl = "https://api.example/restapi/soa2/";

  private ApiRegistry(){

    //首页接口
    endpoints.put("index_entry",new ApiEndpoint(qaBaseUrl+"10124/VacationHomePage.json",
        uatBaseUrl+"10124/VacationHomePage.json",
        baseUrl+"10124/VacationHomePage.json"));
    endpoints.put("index_product",new ApiEndpoint(qaBaseUrl+"10294/APIGetBarginProductListForBeiJingSite.json",
        uatBaseUrl+"10294/APIGetBarginProductListForBeiJingSite.json",
        baseUrl+"10294/APIGetBarginProductListForBeiJingSite.json"));
    endpoints.put("index_salecity",new ApiEndpoint(qaBaseUrl+"10124/GetSaleCityInfo.json",
        uatBaseUrl+"10124/GetSaleCityInfo.json",
        baseUrl+"10124/GetSaleCityInfo.json"));
    // Through getUrl, "config" resolves to baseUrl followed by 10124/Config.json.
    endpoints.put("config",new ApiEndpoint(qaBaseUrl+"10124/Config.json",
        uatBaseUrl+"10124/Config.json",
        baseUrl+"10124/Config.json"));
    endpoints.put("index_ad",new ApiEndpoint(qaBaseUrl+"10245/GetGlobalADListV2.json",
        uatBaseUrl+"10245/GetGlobalADListV2.json",
        baseUrl+"10245/GetGlobalADListV2.json"));

    //banner&&专题
    endpoints.put("index_recommend",new ApiEndpoint(qaBaseUrl+"10043/Recommend.json",
        uatBaseUrl+"10043/Recommend.json",
        baseUrl+"10043/Recommend.json"));
    endpoints.put("index_marketingadversiting",new ApiEndpoint(qaBaseUrl+"10043/MarketingAdversiting.json",
        uatBaseUrl+"10043/MarketingAdversiting.json",
        baseUrl+"10043/MarketingAdversiting.json"));

    //guess
    endpoints.put("index_guess",new ApiEndpoint(qaBaseUrl+"10124/PersonalizedSearch.json",
        uatBaseUrl+"10124/PersonalizedSearch.json",
        baseUrl+"10124/PersonalizedSearch.json"));
    endpoints.put("index_guess_login",new ApiEndpoint(qaBaseUrl+"10124/PersonalizedSearchByAuth.json",
        uatBaseUrl+"10124/PersonalizedSearchByAuth.json",
        baseUrl+"10124/PersonalizedSearchByAuth.json"));

    //文案部分
    endpoints.put("index_searchDefaultCopy",new ApiEndpoint(qaBaseUrl+"10043/GetSearchDefaultCopyWriter.json",
        uatBaseUrl+"10043/GetSearchDefaultCopyWriter.json",
        baseUrl+"10043/GetSearchDefaultCopyWriter.json"));

  }


  /**
   * Synchronized on the class, so two threads making the first call cannot each build a registry.
   */
  public static synchronized ApiRegistry getInstance(){
    if (instance == null) {
      instance = new ApiRegistry();
    }
    return instance;
  }

  public String getUrl(String key){
    // An unregistered key makes get return null, and reading onlineUrl then throws
    // NullPointerException.
    return endpoints.get(key).onlineUrl;
  }
}
