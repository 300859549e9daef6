/*
 * create puts the group id under "Gid", load sends the request with the caller's callback, and
 * parse maps the answer onto a GroupGuide with fastjson.
 */
package ctrip.android.tour.im.request;

import com.alibaba.fastjson.JSON;

import ctrip.android.tour.business.request.ApiRequest;
import ctrip.android.tour.im.model.GroupGuide;

/**
 * The guide (leader) of a group chat; the result is a GroupGuide.
 */
public class GroupGuideLoader extends ApiRequest {

    private GroupGuideLoader() {
        super("restapi/tourim/json/GetGroupGuide");
    }

    public static GroupGuideLoader create(String gid) {
        GroupGuideLoader loader = new GroupGuideLoader();
        loader.put("Gid", gid);
        return loader;
    }

    /**
     * Only forwards to send; the result reaches the caller through the callback, not a return
     * value.
     */
    public void load(ApiCallback callback) {
        send(callback);
    }

    @Override
    protected Object parse(String response) throws Exception {
        // The whole answer body is mapped, not a nested Data field.
        return JSON.parseObject(response, GroupGuide.class);
    }
}
