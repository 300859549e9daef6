/*
 * Asks the app bus to run a tour search for a pid and turns the reply into a SearchPidCallback
 * call. A reply counts only if its action matches the request; its products array is then parsed
 * into Product objects. In check-only mode the listener only gets onHasResult; otherwise it gets
 * onPidData, which holds either the single product's details or the original pid. onPidData is
 * called only for a successful reply with a non-null body. checkOnly is a field read inside the
 * reply callback, so its value when the reply arrives is what counts.
 */
package ctrip.android.tour.destination.sender;

import android.text.TextUtils;

import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.tour.business.sender.BaseSend;
import ctrip.android.tour.destination.callback.SearchPidCallback;
import ctrip.android.tour.destination.model.DestinationSearchPidData;
import ctrip.android.tour.destination.model.DestinationSearchPidSingleData;
import ctrip.android.tour.util.JsonHelper;
import ctrip.android.tour.util.cache.CTTourDBCacheUtil;
import ctrip.android.tour.util.log.CTTourLogUtil;
import ctrip.base.component.CtripBaseApplication;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class DestinationGetSearchIdSender extends BaseSend {
    /**
     * When true, the reply is reduced to onHasResult, and onPidData is not called for that reply.
     */
    private boolean checkOnly = false;
    public DestinationGetSearchIdSender() {
    }
    public void setCheckOnly(boolean checkOnly)
    {
        this.checkOnly = checkOnly;
    }
    public void sendSearch(CTTourDBCacheUtil mTourCache, final String searchType, final String pid, final SearchPidCallback listener)
    {
        // The call runs asynchronously, and the request parameters are "126", the pid and the
        // search type, in that order.
        Bus.asyncCallData(CtripBaseApplication.getInstance(), "toursearch/send_search_server", new BusObject.AsyncCallResultListener() {
            @Override
            public void asyncCallResult(String action, Object... paramsList) {
                // Replies for any other action are ignored.
                if (TextUtils.equals(action, "toursearch/send_search_server")) {
                    try {
                        // The reply is read as [Boolean success, String body]. A wrong type or a
                        // short array throws and lands in the outer catch, which reports no result
                        // in check-only mode.
                        boolean isSucceed = (Boolean)paramsList[0];
                        String response = (String) paramsList[1];
                        if (isSucceed && response != null) {
                            JSONObject   jsonObject = new JSONObject(response);
                            List<Product> products = null;
                            //开始解析最后产品信息
                            try {
                                // A missing or malformed products array is swallowed here and
                                // leaves products null. That later counts as no result, or as the
                                // pid-only case.
                                products = JsonHelper.parseArray( jsonObject.getJSONArray("products").toString(),Product.class);
                            } catch (Exception e) {
                            }
                            //只需要判断是否有结果
                            if(checkOnly) {
                                // Any non-empty list counts as a result: three products gives
                                // onHasResult(true), and an empty or null list gives false.
                                if (products != null && products.size() > 0) {
                                    CTTourLogUtil.d("搜索有结果");
                                    listener.onHasResult(true);
                                    return ;
                                } else {
                                    CTTourLogUtil.d("搜索无结果");
                                    listener.onHasResult(false);
                                    return;
                                }
                            }
                            //根据产品信息组装返回数据
                            DestinationSearchPidData destinationSearchPidData= new DestinationSearchPidData();
                            // Exactly one product: the result carries its id, departure city and
                            // type, and pId stays null. For example, one product with id 42 gives
                            // single.id 42.
                            if(products != null && products.size() == 1)
                            {
                                destinationSearchPidData.setBuType(null);
                                DestinationSearchPidSingleData destinationSearchPidSingleData = new DestinationSearchPidSingleData();
                                destinationSearchPidSingleData.setId(products.get(0).getId());
                                destinationSearchPidSingleData.setDepartureCityId(products.get(0).getDepartureCityId());
                                destinationSearchPidSingleData.setType(products.get(0).getType());
                                destinationSearchPidData.setSingle(destinationSearchPidSingleData);
                            }
                            else
                            {
                                //否则保留pid
                                destinationSearchPidData.setBuType(null);
                                // Zero products, several products or an unparsed list: single is
                                // cleared and the caller gets back the pid it passed in. For
                                // example, two matches return pId equal to pid.
                                destinationSearchPidData.setSingle(null);
                                destinationSearchPidData.setpId(pid);
                            }
                            listener.onPidData(destinationSearchPidData);
                        }
                        else
                        {
                            //失败就相当于无结果
                            if(checkOnly)
                                listener.onHasResult(false);
                        }
                    }
                    catch (Exception e)
                    {
                        //解析异常时只需要判断是否有结果
                        if(checkOnly)
                            listener.onHasResult(false);
                    }
                }
            }
        }, new Object[]{"126", pid, searchType});
    }
    /**
     * Minimal product shape for each element of the products array; only id, type and
     * departureCityId are used.
     */
    public static class Product implements Serializable {
        public int id;
        public int type;
        public int departureCityId;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getId() {
            return id;
        }


        public int getDepartureCityId() {
            return departureCityId;
        }
    }
}
