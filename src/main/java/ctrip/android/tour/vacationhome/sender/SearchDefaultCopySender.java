/*
 * Fetches the default search-box copy from the server through a single shared instance.
 * loadDefaultCopy builds a request from the given page and the current departure city, posts it,
 * and passes the parsed text and search value to the caller's callback. Parsing never returns
 * null, so a reply that fails to parse still reaches the callback as a success carrying empty
 * fields; only a transport failure reports false.
 */
package ctrip.android.tour.vacationhome.sender;

import ctrip.android.tour.business.config.RequestUrlsEnum;
import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.business.sender.TourHttpCallBack;
import ctrip.android.tour.business.sender.TourHttpFailure;
import ctrip.android.tour.business.sender.TourSenderModuleCode;
import ctrip.android.tour.business.sender.TourServerSenderManager;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.util.log.CTTourLogUtil;
import ctrip.android.tour.vacationhome.model.SearchDefaultCopyInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchDefaultCopySender extends BaseSend{
    private static SearchDefaultCopySender instance=null;
    private SearchDefaultCopySender() {}
    /**
     * Double-checked lazy creation: the outer null test skips the lock once the instance exists,
     * and the inner test stops two threads that both passed the first check from each creating an
     * instance.
     */
    public static SearchDefaultCopySender getInstance(){
        if (instance==null){
            synchronized (CacheSender.class){
                if (instance==null){
                    instance=new SearchDefaultCopySender();
                }
            }
        }
        return instance;
    }

    private String buildRequestJson(int page){
        JSONObject jsonObject=new JSONObject();
        // If any put throws, the exception is swallowed and whatever fields were added so far are
        // still serialized.
        try {
            jsonObject.put("channel","app");//渠道app:app入口，其他渠道
            jsonObject.put("page",page);
            jsonObject.put("cityID", CurrentCityManager.getDepartureCityId());
        }catch (JSONException ignore){

        }
        return jsonObject.toString();
    }
    /**
     * Reads the optional keys text and value; a missing key leaves that field unset, and malformed
     * JSON is logged and yields the empty object instead of an exception.
     */
    public SearchDefaultCopyInfo parseCopyInfo(String json){
        SearchDefaultCopyInfo copyInfo=new SearchDefaultCopyInfo();
        try {
            JSONObject jsonObject=new JSONObject(json);
            if (jsonObject.has("text")){
                copyInfo.setDefaultCopyWriter(jsonObject.getString("text"));//默认文案
            }
            if (jsonObject.has("value")){
                copyInfo.setSearchValue(jsonObject.getString("value"));
            }
        }catch (Exception e){
            CTTourLogUtil.e("TAG","解析失败---------->"+e.toString());
        }
        return copyInfo;
    }
    public void loadDefaultCopy(final CallBackObject callBack,int page){
        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_HOME, RequestUrlsEnum.IndexSearchDefaultCopy, buildRequestJson(page), new TourHttpCallBack() {
            @Override
            public void onResponse(String response) {
                // The catch also covers exceptions thrown by the callback itself, which then gets
                // a second call with false.
                try {
                    SearchDefaultCopyInfo copyInfo=parseCopyInfo(response);
                    if (callBack!=null&&copyInfo!=null){
                        callBack.CallbackFunction(true,copyInfo);
                    }
                }catch (Exception e){
                    if (callBack!=null){
                        callBack.CallbackFunction(false, null);
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(TourHttpFailure failure) {
                if (callBack!=null){
                    callBack.CallbackFunction(false, null);
                }
            }
        });
    }
}
