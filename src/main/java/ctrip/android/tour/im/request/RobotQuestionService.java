/*
 * Sends a typed question with its count and the consultation's uri, robot type, product line and
 * scene. parse reads the Data field, maps it with fastjson to a MenuInfoDTO answer, and marks it
 * with a type and the local time, the same way the menu requests do.
 */
package ctrip.android.tour.im.request;

import com.alibaba.fastjson.JSON;

import ctrip.android.tour.im.model.MenuInfoDTO;
import ctrip.android.tour.business.request.ApiRequest;

/**
 * A question typed to the robot; the result is the robot's answer (MenuInfoDTO from Data), null when Data is empty.
 */
public class RobotQuestionService extends ApiRequest {

    private RobotQuestionService() {
        super("restapi/tourim/json/SendRobotQuestion");
    }

    /**
     * count goes out as QuestionCount and robotType as text; none of the six values is checked
     * here.
     */
    public static RobotQuestionService create(String question, int count, String uri, String robotType, int productLine, int sceneId) {
        RobotQuestionService request = new RobotQuestionService();
        request.put("Question", question);
        request.put("QuestionCount", count);
        request.put("Uri", uri);
        request.put("RobotType", robotType);
        request.put("ProductLine", productLine);
        request.put("Scene", sceneId);
        return request;
    }

    @Override
    protected Object parse(String response) throws Exception {
        String data = new org.json.JSONObject(response).optString("Data");
        // An empty Data string or the text "null" means the robot gave no answer, so parse returns
        // null instead of handing that text to fastjson.
        if (android.text.TextUtils.isEmpty(data) || "null".equals(data)) {
            return null;
        }
        MenuInfoDTO menu = JSON.parseObject(data, MenuInfoDTO.class);
        if (menu != null) {
            // An answer that carries sub-menus gets type 53, one without gets 52; for example a
            // single sub-menu already gives 53.
            menu.setType(menu.getSubMenuList() != null && menu.getSubMenuList().size() > 0 ? 53 : 52);
            // The device clock, read at parse time, stands as the answer's time.
            menu.setTime(System.currentTimeMillis());
        }
        return menu;
    }
}
