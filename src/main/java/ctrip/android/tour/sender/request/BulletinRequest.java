/*
 * Sends the group id and turns the reply's Bulletins array into a list of BulletinInfo. The
 * constructor is private, so create is the only way to build one, and it always sets Gid.
 */
package ctrip.android.tour.sender.request;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

import ctrip.android.tour.im.model.BulletinInfo;
import ctrip.android.tour.business.request.ApiRequest;

/**
 * The bulletins of a group; the result is the list of BulletinInfo (fails when there is none).
 */
public class BulletinRequest extends ApiRequest {

    private BulletinRequest() {
        super("restapi/tourim/json/GetGroupBulletins");
    }

    public static BulletinRequest create(String gid) {
        BulletinRequest request = new BulletinRequest();
        request.put("Gid", gid);
        return request;
    }

    @Override
    protected Object parse(String response) throws Exception {
        ArrayList<BulletinInfo> list = new ArrayList<BulletinInfo>(JSON.parseArray(JSON.parseObject(response).getString("Bulletins"), BulletinInfo.class));
        // An empty array throws instead of returning an empty list, so this parse never hands back
        // an empty result.
        if (list.isEmpty()) {
            throw new IllegalStateException("no bulletin");
        }
        return list;
    }
}
