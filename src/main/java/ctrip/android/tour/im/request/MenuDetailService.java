/*
 * Requests one menu entry's detail by uri and menu id. parse then reads the Data field, maps it to
 * a MenuInfoDTO with fastjson, and stamps a type and the local time on it.
 */
package ctrip.android.tour.im.request;

import com.alibaba.fastjson.JSON;

import ctrip.android.tour.im.model.MenuInfoDTO;
import ctrip.android.tour.business.request.ApiRequest;

/**
 * The answer to one robot menu entry (MenuInfoDTO from Data), null when Data is empty.
 */
public class MenuDetailService extends ApiRequest {

    private MenuDetailService() {
        super("restapi/tourim/json/GetMenuDetail");
    }

    public static MenuDetailService create(String uri, long menuId) {
        MenuDetailService request = new MenuDetailService();
        request.put("Uri", uri);
        request.put("MenuID", menuId);
        return request;
    }

    @Override
    protected Object parse(String response) throws Exception {
        String data = new org.json.JSONObject(response).optString("Data");
        // optString gives an empty string when Data is absent, and a JSON null can read as the
        // text "null", so both cases count as no answer.
        if (android.text.TextUtils.isEmpty(data) || "null".equals(data)) {
            return null;
        }
        MenuInfoDTO menu = JSON.parseObject(data, MenuInfoDTO.class);
        if (menu != null) {
            // The type is 53 when the entry has at least one sub-menu and 52 otherwise: a list of
            // 2 gives 53, while a null or empty list gives 52.
            menu.setType(menu.getSubMenuList() != null && menu.getSubMenuList().size() > 0 ? 53 : 52);
            // The time comes from the device clock when the answer is parsed, not from the server.
            menu.setTime(System.currentTimeMillis());
        }
        return menu;
    }
}
