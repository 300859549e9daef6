/*
 * Sends tour business requests by their service code through one shared command object.
 * execCommand parses the request's real service code as an int and switches on it. The search list
 * code goes to getSearchList, which marks the request as protocol buffer and sends it through
 * CtripBusiness. Any other code gets an error response with state "1" and error 91002 without
 * contacting the server.
 */
package ctrip.android.tour.business.sender.tcp;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.ServerExceptionDefine;
import ctrip.business.sotp.CtripBusiness;

import java.util.Map;

public class TourBusinessExecCommand {

    /**
     * Created on the first getInstance call; the constructor is private, so getInstance is the
     * only way to obtain an instance.
     */
    private static TourBusinessExecCommand instance;
	private TourBusinessExecCommand() {
	}
	public static TourBusinessExecCommand getInstance() {
		if (instance == null) {
			instance = new TourBusinessExecCommand();
		}
		return instance;
	}

	public BusinessResponseEntity execCommand(BusinessRequestEntity requestEntity) {
		BusinessResponseEntity response = null;
		// Integer.parseInt throws NumberFormatException if the real service code is null or not
		// numeric, so no response entity is returned in that case.
		int serviceCode = Integer.parseInt(requestEntity.getRequestBean().getRealServiceCode());
		switch (serviceCode) {
            // Same value as ServiceCode.SEARCH_LIST, written here as an int literal because the
            // switch is on the parsed number.
            case 40000010:
                response = instance.getSearchList(requestEntity);
                break;
            default:
                // Unknown codes build a local error response rather than throwing; the message
                // comes from the 91002 lookup.
                response = BusinessResponseEntity.getInstance();
                response.setResponseState("1");
                response.setErrorCode(91002);
                response.setErrorInfo(ServerExceptionDefine.getExceptionMsg(91002));
                break;
		}
		return response;
	}

    /***
     * 获取列表数据
     */
    public BusinessResponseEntity getSearchList(BusinessRequestEntity entity){
        // The protocol buffer flag must be set before sendServer, which then parses the reply into
        // a Map.
        entity.setProtocolBuffer(true);
        return CtripBusiness.sendServer(entity, Map.class);
    }

}
