/*
 * Abstract contract for senders that write their own Send, build their request text and parse a
 * response into T for a CallBackObjectV2.
 */
package ctrip.android.tour.business.sender;

public abstract class SimpleBaseSender<T> extends BaseSend {
	
	public abstract void Send(final BaseSend.CallBackObjectV2<T> callBack);
	
	
	/**
	 * 承载request的内容信息
	 * @return
	 */
	public abstract String buildRequest();

	
	/**
	 * 接收到网络请求成功后，转换后期望得到的对象
	 * @param response
	 * @return
	 */
    public abstract T parseResponseData(String response);

}
