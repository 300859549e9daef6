/*
 * Requests local guide data for the home page flow. requestLocalGuides records the sale city,
 * posts a HomePageResource request asking only for the LocalGuide resource, and hands the parsed
 * guides to the FlowView. A failed request resets the flow index to 0, while a reply that cannot
 * be parsed leads to no call to the view at all.
 */
package ctrip.android.tour.vacationhome.sender;

import com.alibaba.fastjson.JSON;

import ctrip.android.tour.business.config.RequestUrlsEnum;
import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.business.sender.TourHttpCallBack;
import ctrip.android.tour.business.sender.TourHttpFailure;
import ctrip.android.tour.business.sender.TourSenderModuleCode;
import ctrip.android.tour.business.sender.TourServerSenderManager;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.vacationhome.contract.FlowView;
import ctrip.android.tour.vacationhome.model.LocalGuide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户本地导游数据
 */
public class LocalGuideSender extends BaseSend{

    /**
     * Set by requestLocalGuides just before buildRequestJson reads it, so the request names the
     * current sale city.
     */
    private int sourceCityId;

    private String buildRequestJson(){
        // Adds the request type list and flags to the base request from BaseSend. A JSONException
        // leaves only the fields added before it.
        JSONObject jsonRequest=buildBaseJSONRequest();
        try {
            JSONArray requestTypes = new JSONArray();
            requestTypes.put("LocalGuide");
            jsonRequest.put("RequestType", requestTypes);
            jsonRequest.put("IsPreReceived", false);
            jsonRequest.put("SourceCityID", sourceCityId);
            jsonRequest.put("IsNewLogic", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonRequest.toString();
    }

    /**
     * 获取本地导游数据
     */
    public void requestLocalGuides(final FlowView flowView) {
        sourceCityId = CurrentCityManager.getSaleCityId();
        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_HOME, RequestUrlsEnum.HomePageResource, buildRequestJson(), new TourHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    List<LocalGuide> guides = parseLocalGuides(response);
                    // parseLocalGuides returns null on any parse problem, and in that case the
                    // view is not updated. Otherwise the guides are copied into a new ArrayList
                    // before being passed on.
                    if (guides != null) {
                        ArrayList<LocalGuide> localgudieList=new ArrayList<>();
                        for(int i=0;i<guides.size();i++){
                            localgudieList.add(guides.get(i));
                        }
                        flowView.initLocalGuides(localgudieList,true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(TourHttpFailure failure) {
                try {
                    // On a network failure the flow index goes back to 0; any exception from the
                    // view is only printed.
                    flowView.setFlowIndex(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads Data.LocalGuideList into LocalGuide objects. A missing node throws, the exception is
     * swallowed, and null is returned.
     */
    private List<LocalGuide> parseLocalGuides(String response){
        List<LocalGuide> guides=null;
        try {
            com.alibaba.fastjson.JSONObject homepageResourceJson=JSON.parseObject(response);
            com.alibaba.fastjson.JSONObject dataNode=homepageResourceJson.getJSONObject("Data");
            guides=JSON.parseArray(dataNode.getJSONArray("LocalGuideList").toJSONString(),LocalGuide.class);
        }catch (Exception e){

        }
        return guides;
    }

}
