/*
 * Template for typed senders. Subclasses supply the endpoint, the request text and a parser, and
 * send posts the request and passes the parsed result to a CallBackObjectV2. Any HTTP response
 * reports true with whatever parseResponseData returns, even null. A transport failure reports
 * false with null.
 */
package ctrip.android.tour.business.sender;

import ctrip.android.tour.business.config.RequestUrlsEnum;

public abstract class BaseSenderV2<T> extends BaseSend {

    /**
     * checkLogin is accepted but not used; only serverCode and callBack are passed on.
     */
    public void send(TourSenderModuleCode serverCode, final BaseSend.CallBackObjectV2<T> callBack, boolean checkLogin){
        send(serverCode, callBack);
    }

	public void send(TourSenderModuleCode serverCode, final BaseSend.CallBackObjectV2<T> callBack){
            // configUrl and buildRequest are each called once, synchronously, before the post,
            // which uses the manager's 15000 ms default timeout.
            TourServerSenderManager.asyncPostWithTimeout(serverCode, configUrl(), buildRequest(), new TourHttpCallBack() {
                @Override
                public void onResponse(String response) {
                    T data = parseResponseData(response);
                    if (callBack != null)
                        callBack.CallbackFunction(true, data);
                }

                @Override
                public void onFailure(TourHttpFailure error) {
                    if (callBack != null)
                        callBack.CallbackFunction(false, null);
                }
            });
	}
	
	/**
	 * 获取发送的url
     * @return url
	 */
    public abstract RequestUrlsEnum configUrl();

	
	/**
	 * 承载request的内容信息
     * @return request content
	 */
    public abstract String buildRequest();

	
	/**
	 * 接收到网络请求成功后，转换后期望得到的对象
     * @param response
     * @return object
	 */
    public abstract T parseResponseData(String response);

}
