/*
 * Sends the user and group ids and turns the reply's RewardUserIdentitys array into a list of
 * ChatMsgModel, built only through create.
 */
package ctrip.android.tour.sender.request;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

import ctrip.android.tour.im.model.ChatMsgModel;
import ctrip.android.tour.business.request.ApiRequest;

/**
 * The members of a group who may be rewarded (leaders); the result is the list of ChatMsgModel.
 */
public class GroupSpareRequest extends ApiRequest {

    private GroupSpareRequest() {
        super("restapi/tourim/json/GetGroupRewardMembers");
    }

    public static GroupSpareRequest create(String uid, String gid) {
        GroupSpareRequest request = new GroupSpareRequest();
        request.put("Uid", uid);
        request.put("Gid", gid);
        return request;
    }

    @Override
    protected Object parse(String response) throws Exception {
        String members = JSON.parseObject(response).getString("RewardUserIdentitys");
        ArrayList<ChatMsgModel> list = new ArrayList<ChatMsgModel>();
        // A missing field gives an empty list rather than a failure, and an empty array does too.
        // By contrast, BulletinRequest throws when its list comes back empty.
        if (members != null) {
            list.addAll(JSON.parseArray(members, ChatMsgModel.class));
        }
        return list;
    }
}
