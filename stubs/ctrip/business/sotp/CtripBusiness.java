// Stand-in for the host app's SOTP service client. Instead of the binary SOTP protocol it sends
// the request bean as JSON (fastjson) in an okhttp POST to <tour.server>/sotp/<realServiceCode>
// (system property tour.server, default http://127.0.0.1:8080) and reads the reply body as JSON
// into the given class. Call it off the main thread, as the host does.
package ctrip.business.sotp;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.util.concurrent.TimeUnit;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.CtripBusinessBean;
import ctrip.business.ServerExceptionDefine;

public class CtripBusiness {
    private static final OkHttpClient client = new OkHttpClient();

    static {
        client.setConnectTimeout(15, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
    }

    public static BusinessResponseEntity sendServer(BusinessRequestEntity requestEntity, Class<?> responseClass) {
        BusinessResponseEntity response = BusinessResponseEntity.getInstance();
        try {
            CtripBusinessBean bean = requestEntity.getRequestBean();
            String server = System.getProperty("tour.server", "http://127.0.0.1:8080");
            Request request = new Request.Builder()
                    .url(server.replaceAll("/+$", "") + "/sotp/" + bean.getRealServiceCode())
                    .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSON.toJSONString(bean)))
                    .build();
            Response httpResponse = client.newCall(request).execute();
            String body = httpResponse.body().string();
            if (!httpResponse.isSuccessful()) {
                throw new java.io.IOException("HTTP " + httpResponse.code());
            }
            response.setResponseBean(JSON.parseObject(body, responseClass));
            response.setResponseState("0");
        } catch (Exception e) {
            response.setResponseState("1");
            response.setErrorCode(90001);
            response.setErrorInfo(ServerExceptionDefine.getExceptionMsg(90001));
        }
        return response;
    }
}
