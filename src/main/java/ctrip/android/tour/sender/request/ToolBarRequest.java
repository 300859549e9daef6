/*
 * Sends the group id and turns the reply's ToolBars array into a list of ToolBarDTO, built only
 * through create.
 */
package ctrip.android.tour.sender.request;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

import ctrip.android.tour.im.model.ToolBarDTO;
import ctrip.android.tour.business.request.ApiRequest;

/**
 * The tool bar entries of a group chat; the result is the list of ToolBarDTO.
 */
public class ToolBarRequest extends ApiRequest {

    private ToolBarRequest() {
        super("restapi/tourim/json/GetGroupToolBar");
    }

    public static ToolBarRequest create(String gid) {
        ToolBarRequest request = new ToolBarRequest();
        request.put("Gid", gid);
        return request;
    }

    @Override
    protected Object parse(String response) throws Exception {
        String tools = JSON.parseObject(response).getString("ToolBars");
        ArrayList<ToolBarDTO> list = new ArrayList<ToolBarDTO>();
        // Without a ToolBars field the result is an empty list, not a failure, so every successful
        // parse yields a list.
        if (tools != null) {
            list.addAll(JSON.parseArray(tools, ToolBarDTO.class));
        }
        return list;
    }
}
