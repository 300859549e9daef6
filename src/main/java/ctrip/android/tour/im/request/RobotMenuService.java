/*
 * Requests the robot menu for a uri, product line, scene and destinations. parse reads the Data
 * field, maps it with fastjson to a MenuInfoDTO, then sets the type from its sub-menus and stamps
 * the local time.
 */
package ctrip.android.tour.im.request;

import com.alibaba.fastjson.JSON;

import ctrip.android.tour.im.model.MenuInfoDTO;
import ctrip.android.tour.business.request.ApiRequest;

/**
 * The robot menu; the result is the menu (MenuInfoDTO from Data), null when Data is empty.
 */
public class RobotMenuService extends ApiRequest {

    private RobotMenuService() {
        super("restapi/tourim/json/GetRobotMenu");
    }

    /**
     * destinationList goes out as one string under DestinationInfoList, not as a list; nothing
     * here checks any of the four values.
     */
    public static RobotMenuService create(String uri, int productLine, int sceneId, String destinationList) {
        RobotMenuService request = new RobotMenuService();
        request.put("Uri", uri);
        request.put("ProductLine", productLine);
        request.put("Scene", sceneId);
        request.put("DestinationInfoList", destinationList);
        return request;
    }

    @Override
    protected Object parse(String response) throws Exception {
        String data = new org.json.JSONObject(response).optString("Data");
        // An absent Data gives an empty string and a JSON null can come back as the text "null";
        // both return null.
        if (android.text.TextUtils.isEmpty(data) || "null".equals(data)) {
            return null;
        }
        MenuInfoDTO menu = JSON.parseObject(data, MenuInfoDTO.class);
        if (menu != null) {
            // A menu with 3 sub-menus gets type 53; one whose list is null or empty gets 52.
            menu.setType(menu.getSubMenuList() != null && menu.getSubMenuList().size() > 0 ? 53 : 52);
            // Stamped with the device time at parse, so two parses of the same answer get
            // different times.
            menu.setTime(System.currentTimeMillis());
        }
        return menu;
    }
}
