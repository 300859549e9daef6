/*
 * Fetches the default search-box text and search value from the index_searchDefaultCopy endpoint.
 * fetch posts a fixed body, decodes the reply as UTF-8 and passes it to parseSearchDefaultCopy,
 * whose SearchDefaultCopyInfo goes to the callback.
 */
package ctrip.android.tour.home.request;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import ctrip.android.tour.api.ApiRegistry;
import ctrip.android.tour.callback.ResultCallbacks;
import ctrip.android.tour.viewmodel.vacationhome.SearchDefaultCopyInfo;
import ctrip.business.commhttpclient.CtripHTTPCallback;
import ctrip.business.commhttpclient.CtripHTTPClient;
import ctrip.foundation.util.LogUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchDefaultCopyClient extends ResultCallbacks{
	private static SearchDefaultCopyClient instance = null;
	
	private SearchDefaultCopyClient() {

	}

    /**
     * Takes no arguments and holds no per-call state; creation is guarded by the
     * VacationSettingClient.class monitor.
     */
    public static SearchDefaultCopyClient getInstance() {
        if (instance == null) {
            synchronized (VacationSettingClient.class) {
                if (instance == null) {
                    instance = new SearchDefaultCopyClient();
                }
            }
        }
        
        return instance;
    }

    /**
     * ChannelType is the only field sent, and nothing here varies between calls, so every fetch
     * posts the same body.
     */
    private String buildRequestBody() {
        JSONObject json = new JSONObject();
        try {
        	json.put("ChannelType", "Wireless");
        } catch (JSONException e) {
        }
        return json.toString();
    }
    
    /**
     * Both fields are optional and read on their own. A reply with only SearchValue leaves
     * DefaultCopyWriter at whatever SearchDefaultCopyInfo starts with. Text that is not JSON is
     * logged, and an unfilled object is returned, never null.
     */
    public SearchDefaultCopyInfo parseSearchDefaultCopy(String data) {
    	SearchDefaultCopyInfo result = new SearchDefaultCopyInfo();
        try {
            JSONObject json = new JSONObject(data);
            if(json.has("DefaultCopyWriter")){
            	result.setDefaultCopyWriter(json.getString("DefaultCopyWriter"));
            }
            if(json.has("SearchValue")){
            	result.setSearchValue(json.getString("SearchValue"));
            }
        } catch (Exception e) {
            LogUtil.e("TAG", "解析失败---------->" + e.toString());
        }
        return result;
    }

    /**
     * A transport failure reports false with null. A body that is not JSON reports false through
     * the inner catch. Any JSON body reports true, even one with neither field.
     */
    public void fetch(final ResultCallbacks.ObjectCallback callback) {
        String url = ApiRegistry.getInstance().getUrl("index_searchDefaultCopy");
        CtripHTTPClient.getNewClient().asyncPostWithTimeout(url, buildRequestBody(), new CtripHTTPCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }

            @Override
            public void onResponse(Response response) {
                byte[] bs;
                String str;
                try {
                    // Checked exceptions from reading or decoding the body are rethrown unchecked
                    // and skip the callback.
                    bs = response.body().bytes();
                    str = new String(bs, "utf-8");
                    try {
                        JSONObject json = new JSONObject(str);
                        if(json == null){
                            if (callback != null) {
                                callback.onResult(false, null);
                            }
                        }
                        SearchDefaultCopyInfo result = parseSearchDefaultCopy(str);
                        if ((callback != null) && (result != null)) {
                            callback.onResult(true, result);
                        }
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onResult(false, null);
                        }
                        e.printStackTrace();
                    }
                } catch (Throwable throwable) {
                    throw rethrow(throwable);
                }
            }

            // Rethrows checked exceptions without declaring them
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }, 20 * 1000);
    }

}
