/*
 * Presenter for the around-travel page: it reads cached data and asks AroundTravelLoader for fresh
 * data, reshapes what comes back, and posts each page section as a Message to a Handler that calls
 * the matching AroundTravelView2 method. Loader results arrive through the AroundTravelCallback
 * methods, and fresh travel info and push settings are written back through CTTourDBCacheUtil.
 * start() chooses between a city-picker locating flow and a direct load followed by a
 * coordinate-to-city lookup whose result comes back through CallbackFunction. Location outcomes
 * from LocationManager reach the view on the UI thread through success and failure.
 */
package ctrip.android.tour.aroundTravel.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocation;
import ctrip.android.location.CTLocationListener;
import ctrip.android.location.CTLocationManager;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.tour.aroundTravel.AroundSwitchHelper;
import ctrip.android.tour.aroundTravel.AroundTravelFragment;
import ctrip.android.tour.aroundTravel.callback.AroundTravelCallback;
import ctrip.android.tour.aroundTravel.callback.AroundTravelView2;
import ctrip.android.tour.aroundTravel.model.Advertisement;
import ctrip.android.tour.aroundTravel.model.AroundTab;
import ctrip.android.tour.aroundTravel.model.AroundTravelInfo;
import ctrip.android.tour.aroundTravel.model.AroundTravelLoader;
import ctrip.android.tour.aroundTravel.model.BIRecommendDestInfo;
import ctrip.android.tour.aroundTravel.model.CityInfo;
import ctrip.android.tour.aroundTravel.model.DestinationInfo;
import ctrip.android.tour.aroundTravel.model.Icon;
import ctrip.android.tour.aroundTravel.model.ProductInfo;
import ctrip.android.tour.aroundTravel.model.ProductItem;
import ctrip.android.tour.aroundTravel.model.PushOrDetail;
import ctrip.android.tour.aroundTravel.model.PushProduct;
import ctrip.android.tour.aroundTravel.model.TabItem;
import ctrip.android.tour.aroundTravel.model.TabItemTotalInfo;
import ctrip.android.tour.aroundTravel.request.BargainProductRequest;
import ctrip.android.tour.aroundTravel.utils.AroundTravelUtil;
import ctrip.android.tour.business.enums.TourPageEnum;
import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.business.sender.extra.LocationCitySender;
import ctrip.android.tour.business.viewmodel.LocationCityResponseModel;
import ctrip.android.tour.util.Const;
import ctrip.android.tour.util.LocationManager;
import ctrip.android.tour.util.cache.CTTourDBCacheUtil;
import ctrip.android.tour.util.cache.CacheManager;
import ctrip.android.tour.util.citymanager.CurrentCityManager;
import ctrip.android.tour.util.citymanager.CurrentCityModel;
import ctrip.android.tour.util.log.CTTourLogUtil;
import ctrip.android.tour.vacationhome.model.SearchDefaultCopyInfo;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AroundTravelPresenter implements AroundTravelCallback, BaseSend.CallBackObjectV2, LocationManager.LocationCallBack {
    private AroundTravelView2 view;
    private CtripBaseActivity activity;
    private Context context;
    private AroundTravelLoader travelModel;

    private CurrentCityModel currentCity;
    private CTTourDBCacheUtil cacheUtil;
    private Object locatingHandle = null;
    private AroundTravelFragment travelFragment;
    //为true时标签详情传空，推送产品处理后重置为false
    public boolean pendingTabDetails = false;
    /**
     * The departure and sale city model is read once here, and later loads and push-city checks
     * use this snapshot rather than re-reading CurrentCityManager.
     */
    public AroundTravelPresenter(AroundTravelView2 view, Context context, CtripBaseActivity activity, AroundTravelFragment travelFragment, CTTourDBCacheUtil cacheUtil) {
        this.view = view;
        this.activity = activity;
        this.travelFragment=travelFragment;
        this.context=context;
        this.cacheUtil=cacheUtil;
        travelModel = new AroundTravelLoader();
        currentCity = CurrentCityManager.getCurrentCityModel();
    }
    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that created the presenter; this lets loader callbacks post from any thread while view calls
     * stay on that one. arg1 carries isNetwork as 1 or 0, and any exception, such as a failed cast
     * of msg.obj, is printed so one bad message does not stop later ones.
     */
    private Handler messageHandler =  new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try{
                switch (msg.what) {
                    case 1:
                        SearchDefaultCopyInfo info=(SearchDefaultCopyInfo) msg.obj;
                        // A null info or empty copy text leaves whatever the view already shows.
                        if(info!=null&&info.getDefaultCopyWriter()!=null&&info.getDefaultCopyWriter().length()>0){
                            view.initDefaultCopyWriter(info.getDefaultCopyWriter());
                        }
                        break;
                    case 2:
                        boolean isNetwork = msg.arg1 == 1;
                        view.initTabView((List<Icon>)msg.obj,isNetwork);
                        break;
                    case 4:
                        isNetwork = msg.arg1 == 1;
                        // While pendingTabDetails is set, the built tab data is dropped and the
                        // view receives null.
                        if(pendingTabDetails){
                            view.initTabDetailsView(null,isNetwork);
                        }else{
                            view.initTabDetailsView((TabItemTotalInfo)msg.obj,isNetwork);
                        }
                        break;
                    case 3:
                        isNetwork = msg.arg1 == 1;
                        view.initPopularDestinationView((List<DestinationInfo>)msg.obj,isNetwork);
                        break;
                    case 12:
                        isNetwork = msg.arg1 == 1;
                        view.initPopularDestinationV2View((List<BIRecommendDestInfo>)msg.obj,isNetwork);
                        break;
                    case 5:
                        view.setError(5);
                        break;
                    case 7:
                        view.dismissDialog();
                        break;
                    case 8:
                        isNetwork = msg.arg1 == 1;
                        view.initMarketing((List<Advertisement>)msg.obj,isNetwork);
                        break;
                    case 6:
                        view.setError(6);
                        break;
                    case 11:
                        isNetwork = msg.arg1 == 1;
                        List<PushProduct> products=(List<PushProduct>)msg.obj;
                        // Both branches clear pendingTabDetails, so tab details sent after this
                        // point are passed through; an empty list is handed to the view as null.
                        if(products==null||products.size()==0){
                            view.initPushProductView(null,isNetwork);
                            pendingTabDetails=false;
                        }else{
                            pendingTabDetails=false;
                            view.initPushProductView(products,isNetwork);
                        }
                        break;
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void showDefaultCopy(Object obj) {
        // obj is posted uncast; case 1 casts it to SearchDefaultCopyInfo, so a null obj ends as a
        // no-op there.
        Message message = messageHandler.obtainMessage(1);
        message.obj = obj;
        messageHandler.sendMessage(message);
    }

    @Override
    public void showError(int errorCode) {
        // Codes other than 5 and 6 are ignored.
        switch (errorCode) {
            case 5:
                Message message = messageHandler.obtainMessage(5);
                messageHandler.sendMessage(message);
                break;
            case 6:
                message = messageHandler.obtainMessage(6);
                messageHandler.sendMessage(message);
                break;
        }
    }

    @Override
    public void showTravelInfo(AroundTravelInfo travelInfo, boolean isBargain, boolean isNetWork) {
        // travelInfo must be non-null; each section below is sent as its own message, in the order
        // icons, destinations, tabs, marketing, dismiss.
        List<AroundTab> aroundTabs=travelInfo.getTabs();
        List<Icon> icons=travelInfo.getIcons();
        List<DestinationInfo> destinations=travelInfo.getDestinations();
        List<Advertisement> advertisements=travelInfo.getAdvertisements();
        List<BIRecommendDestInfo> recommendDestInfo=travelInfo.getBIRecommendDests();
        int saleCityID = travelInfo.getSaleCityID();
        String saleCityName = travelInfo.getSaleCityName();
        // Null icons become an empty list; more than 16 are cut to a subList view of the first 16,
        // e.g. 20 icons send indices 0 to 15.
        if(icons ==null||icons.size()==0){
            icons=new ArrayList<>();
        }else{
            if(icons.size()>16){
                icons=icons.subList(0,16);
            }
        }
        Message message = messageHandler.obtainMessage(2);
        message.obj =icons;
        message.arg1 = isNetWork ? 1 : 0;
        messageHandler.sendMessage(message);

        // When defaultCityNameValue equals "B" (any case), the BI recommended destinations go out
        // untrimmed under code 12; otherwise the plain destinations are capped at 6 and sent under
        // code 3.
        if("B".equalsIgnoreCase(AroundTravelUtil.defaultCityNameValue)){
            message = messageHandler.obtainMessage(12);
            message.obj =recommendDestInfo;
            message.arg1 = isNetWork ? 1 : 0;
            messageHandler.sendMessage(message);
        }else{
            if(destinations ==null||destinations.size()==0){
                destinations=new ArrayList<DestinationInfo>();
            }else{
                if(destinations.size()>6){
                    destinations=destinations.subList(0,6);
                }
            }
            message = messageHandler.obtainMessage(3);
            message.obj =destinations;
            message.arg1 = isNetWork ? 1 : 0;
            messageHandler.sendMessage(message);
        }


        // With no tabs an empty TabItemTotalInfo is still sent, so the view always receives a code
        // 4 message.
        if(aroundTabs == null || aroundTabs.size() == 0){
            message = messageHandler.obtainMessage(4);
            message.obj =new TabItemTotalInfo();
            message.arg1 = isNetWork ? 1 : 0;
            messageHandler.sendMessage(message);
        }else {
            buildTabs(aroundTabs, isNetWork);
        }


        // Advertisements are passed as they are, possibly null.
        message = messageHandler.obtainMessage(8);
        message.obj =advertisements;
        message.arg1 = isNetWork ? 1 : 0;
        messageHandler.sendMessage(message);

        // Only a network result closes the dialog, so a cached replay leaves the loading UI for
        // the later network result to dismiss.
        if (isNetWork) {
            message = messageHandler.obtainMessage(7);
            messageHandler.sendMessage(message);
        }
        // The departure city is reset to the sale city returned by the server only for fresh,
        // non-bargain results.
        if (isNetWork && !isBargain) {
            CurrentCityManager.setCityModel4Departure(null, null, 0, null, saleCityID, saleCityName, true);
        }
        if (isNetWork) {
            // Stored under the key that loadTravelInfo reads, so the next load can replay this
            // result at once.
            cacheUtil.put("around_travel_info", travelInfo);
        }

    }



    @Override
    public void showPushProducts(List<PushProduct> products, boolean save) {
        if(save){
            // When save is true, products must be an ArrayList (or null), since it is cast before
            // caching.
            ArrayList list=(ArrayList)products;
            cacheUtil.put("around_travel_push", list);
        }
        Message message=messageHandler.obtainMessage(11);
        message.obj=products;
        // arg1 is taken from save, which case 11 reads as its isNetwork flag.
        message.arg1=save?1:0;
        messageHandler.sendMessage(message);
    }

    @Override
    public void showPushOrDetail(PushOrDetail data, boolean save){
        if(save){
            // Cached settings are what shouldShowPush later checks before replaying cached push
            // products.
            cacheUtil.put("around_travel_push_or_detail", data);
        }
        // Destinations are requested for the snapshot departure city, with this presenter as the
        // callback.
        travelModel.loadDestinations(currentCity.getDepartureCityId(),this);
    }


    /**
     * Flattens tabs into one row list: a head before each tab except the first, its content rows,
     * a foot after each tab, and one end row. Each TabItem position is the row index of that tab's
     * first content row. Example: tab A with 2 products and tab B with 3 give A at 0 (content 0–1,
     * foot 2) and B at 4 (head 3, content 4–6, foot 7), then end at 8.
     */
    private void buildTabs(List<AroundTab> originalData, boolean isNetWork) {
        //两份数据，一份给上方viewpager显示标签标题和position,一份给下方的recycleview显示
        List<ProductItem> products = new ArrayList<>();//所有数据列表
        List<TabItem> tabItems = new ArrayList<>();//标签列表，上方滚动显示数据源
        TabItemTotalInfo tabItemTotalInfo = new TabItemTotalInfo();
        for (int i = 0; i < originalData.size(); i++) {
            // Tabs with null or no products get no tab entry and no rows.
            if (originalData.get(i).getProducts() == null || originalData.get(i).getProducts().size() == 0) {
                continue;
            }
            TabItem projectInfo = new TabItem();
            projectInfo.setTabId(originalData.get(i).getTabID());
            projectInfo.setTabName(originalData.get(i).getTabName());
            if (products.size() != 0){
                // Adding one skips the head row that is appended just below for every tab after
                // the first.
                projectInfo.setPosition(products.size() + 1);
            }else{
                projectInfo.setPosition(products.size());
            }
            tabItems.add(projectInfo);
            //若要显示该项目，底部列表尾部应该先增加一个头
            if (products.size() != 0) {
                ProductItem productHead = new ProductItem();
                productHead.setTabName(originalData.get(i).getTabName());
                productHead.setTabId(originalData.get(i).getTabID());
                productHead.setType("head");
                products.add(productHead);
            }
            //添加项目下属的商品series
            List<ProductInfo> datas = originalData.get(i).getProducts();
            for (int j = 0; j < datas.size(); j++) {
                ProductItem productContent = new ProductItem();
                productContent.setTabName(originalData.get(i).getTabName());
                productContent.setTabId(originalData.get(i).getTabID());
                productContent.setType("content");
                productContent.setProductInfo(datas.get(j));
                // index restarts at 0 in each tab, so it is the product's position inside its tab,
                // not in the whole list.
                productContent.setIndex(j);
                products.add(productContent);
            }
            //添加项目尾，每个项目拥有一个尾
            ProductItem productFoot = new ProductItem();
            productFoot.setTabName(originalData.get(i).getTabName());
            productFoot.setTabId(originalData.get(i).getTabID());
            productFoot.setType("foot");
            products.add(productFoot);
        }
        //所有项目之后，最后还要加一个end
        if (products.size() != 0) {
            ProductItem productEnd = new ProductItem();
            productEnd.setType("end");
            products.add(productEnd);
        }
        // When every tab was skipped, products and tabItems are left unset on the TabItemTotalInfo
        // that is still sent.
        if (products.size() != 0 && tabItems.size() != 0){
            tabItemTotalInfo.setProducts(products);
            tabItemTotalInfo.setTabItems(tabItems);
        }
        Message message = messageHandler.obtainMessage(4);
        message.obj = tabItemTotalInfo;
        message.arg1 = isNetWork ? 1 : 0;
        messageHandler.sendMessage(message);
    }
    /**
     * True only when cached push settings exist, display is on, the city list is non-empty and it
     * holds the current departure city; no cached settings gives false.
     */
    private boolean shouldShowPush(){
        PushOrDetail pushOrDetail=(PushOrDetail)cacheUtil.getAsObject("around_travel_push_or_detail",PushOrDetail.class);
        boolean result=false;
        if(pushOrDetail!=null) {
            if (pushOrDetail.getIsDisplay()&&pushOrDetail.getCityIds()!=null&&(pushOrDetail.getCityIds().size()!=0)) {
                    result=isDepartureCityInPush(pushOrDetail);

            }
        }


        return result;
    }
    /**
     * Null entries are skipped; the first city id equal to the snapshot departure city id ends the
     * scan with true.
     */
    private boolean isDepartureCityInPush(PushOrDetail pushOrDetail){
        boolean result=false;
        List<CityInfo> infos=pushOrDetail.getCityIds();
        for (int j = 0; j <infos.size() ; j++) {
            if(infos.get(j)!=null){
                if(infos.get(j).getCityId()==currentCity.getDepartureCityId()){
                    result=true;
                    break;
                }
            }
        }
        return result;
    }
    /**
     * Unlike reloadTravelData, passes refreshCache as false to the product load.
     */
    public void loadTravelData(boolean useCache, boolean showLoading) {
        loadTravelInfo(useCache,showLoading,false);
        loadPushProducts(useCache,showLoading);
    }
    public void reloadTravelData(boolean useCache, boolean showLoading) {
        loadTravelInfo(useCache,showLoading,true);
        loadPushProducts(useCache,showLoading);
    }
    /**
     * Cases: with cache and useCache, the cached info renders at once as non-network. No cache
     * with showLoading gives a full startLoading, cache with showLoading gives loadDialog. A
     * network fetch runs when nothing is cached or showLoading is set, so cache without
     * showLoading shows only the cached copy.
     */
    private void loadTravelInfo(boolean useCache,boolean showLoading,boolean refreshCache){
        AroundTravelInfo info=(AroundTravelInfo)cacheUtil.getAsObject("around_travel_info",AroundTravelInfo.class);
        if(info!=null&&useCache){
            showTravelInfo(info,false,false);
        }
        if(info==null&&showLoading){
            view.startLoading();
        }else if(info!=null&&showLoading){
            view.loadDialog();
        }
        if(info==null||showLoading){
            if(travelModel!=null){
                travelModel.loadProducts(currentCity.getSaleCityId(),currentCity.getDepartureCityId(),refreshCache,this);
            }
        }
    }
    private void loadPushProducts(boolean useCache,boolean showLoading){
        // Cached push products are replayed only if useCache is set and shouldShowPush passes for
        // the current departure city.
        List<PushProduct> products=(List<PushProduct>)cacheUtil.getAsObject("around_travel_push",PushProduct.class);
        if(products!=null&&useCache&&shouldShowPush()){
            showPushProducts(products,false);
        }
        // The fresh request runs when nothing is cached or showLoading is set, with this presenter
        // as the callback.
        if(products==null||showLoading){
            if(travelModel!=null){
                travelModel.loadIcons(this);
            }
        }

    }
    /**
     * With useCache the cached copy is posted even when null, which the handler ignores; a fresh
     * request runs when nothing is cached or refreshCache is set, and any exception is only
     * logged.
     */
    public void loadDefaultCopy(boolean useCache, boolean refreshCache){
        SearchDefaultCopyInfo info;
        try{
            info=(SearchDefaultCopyInfo)cacheUtil.getAsObject(Const.index_searchDefaultCopyCacheKey,SearchDefaultCopyInfo.class);
            if(useCache){
                showDefaultCopy(info);
            }
            if(info==null||refreshCache){
                travelModel.loadHomeData(this);
            }
        }catch (Exception e){
            CTTourLogUtil.e("初始化推荐产品异常",e.getMessage());
        }
    }
    public void start(){
        // The city-picker path handles its own loading; the other path shows the snapshot
        // departure city, loads with cache and loading UI, then starts a coordinate lookup.
        if (AroundSwitchHelper.INSTANCE.shouldShowCityPicker()) {
            locateIfNeeded();
        }else{
            view.setDepartureCityName(currentCity.getDepartureCityName());
            loadTravelData(true,true);
            beginLocation(context);
        }
    }

    private void locateIfNeeded(){

        // With no city chosen yet, LocationManager locating starts with this as its callback and
        // data reloads without loading UI; once a city is chosen, data reloads with loading UI and
        // a coordinate lookup starts.
        if(!CacheManager.isChoosedCity()){

            locatingHandle=LocationManager.startLocating(TourPageEnum.Around,activity,travelFragment,this);
            reloadTravelData(true,false);
        }else{
            reloadTravelData(true, true);
            beginLocation(context);
        }
    }

    @Override
    public void CallbackFunction(boolean isSuccess, Object result) {
        onLocated(isSuccess,(LocationCityResponseModel)result);
    }

    public void onLocated(final boolean isSuccess,final LocationCityResponseModel model){

    }



    /**
     * Posted to the UI thread because the view is touched from this callback.
     */
    @Override
    public void success(final LocationCityResponseModel model) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.locateSuccess(model);
            }
        });
    }

    @Override
    public void failure(final CTLocation.CTLocationFailType type) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.failed2Locate();
                // The trace event carries the current city parameters and an empty type under a
                // "data" map.
                Map<String,Object> data = new HashMap<String, Object>();
                AroundTravelUtil.putCityParams(data,currentCity);
                data.put("type", "");
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("data", data);
                CtripActionLogUtil.logTrace("o_around_slctstcity_locatefail", map);
            }
        });
    }



    /**
     * City ids are read from CurrentCityManager at call time rather than from the snapshot, and
     * the callback result goes straight to the view without the Handler hop.
     */
    public void loadSpecialSale() {
        final int saleCityId= CurrentCityManager.getSaleCityId();
        final int departureCityId= CurrentCityManager.getDepartureCityId();
        BargainProductRequest request=new BargainProductRequest();
        request.requestBargainProducts(new BaseSend.CallBackObject() {
            @Override
            public void CallbackFunction(boolean isSuccess, Object result) {
                view.initSpecialSaleView(isSuccess,result);
            }
        },departureCityId,saleCityId);
    }

    /**
     * Passes this presenter as the callback, so the city lookup result ends in CallbackFunction.
     */
    public void beginLocation(final Context context){
        requestLocation(context,this);
    }

    private void requestLocation(Context context, final BaseSend.CallBackObjectV2<LocationCityResponseModel> callBackObjectV2){
        // Locating uses a 15000 ms timeout.
        CTLocationManager.getInstance(context).startLocating(15000, true, new CTLocationListener() {
            @Override
            public void onCoordinateSuccess(CTCoordinate2D ctCoordinate2D) {
                // Reads the cached coordinate instead of the one passed in; if none is cached,
                // only an error is logged and no city request is sent.
                CTCoordinate2D coordinate2D = CTLocationUtil.getCachedCoordinate();
                if (coordinate2D == null) {
                    CTTourLogUtil.e("定位成功,返回数据为null");
                } else {
                    double latitude = coordinate2D.latitude;
                    double longitude = coordinate2D.longitude;// 获取经度
                    boolean isDemostric = CTLocationUtil.isDemosticLocation(coordinate2D);
                    // Longitude is passed before latitude, together with the domestic flag and
                    // coordinate type.
                    new LocationCitySender(longitude,latitude,isDemostric,coordinate2D.coordinateType, TourPageEnum.Around).Send(callBackObjectV2);
                }
            }

        },false);
    }
}
