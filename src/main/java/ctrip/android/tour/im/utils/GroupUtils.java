/*
 * Builds JSON request bodies for the chat services: the common SOA head goes under "head", then
 * each map entry is copied as a top-level field. It also resolves member names, falling back from
 * the group nick to the IM nick and then to the uid.
 */
package ctrip.android.tour.im.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import org.json.JSONObject;

import ctrip.android.http.SOABodyHeadHelper;
import ctrip.android.imlib.CTChatClient;
import ctrip.android.imlib.model.CTChatGroupMember;

/**
 * Request bodies of the chat services: the common head plus the given fields.
 */
public class GroupUtils {

    public static JSONObject buildRequestParams(Map<String, Object> params) {
        JSONObject body = new JSONObject();
        try {
            body.put("head", SOABodyHeadHelper.buildRequestHead(null));
            // Entries are copied after the head, so a map key named "head" would replace it.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                body.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return body;
    }

    public static String getDefaultNick(String uid) {
        return NickUtils.getDefaultNick(uid);
    }

    public static String getDisplayName(String uid) {
        return ChatNameUtil.getDisplayName(uid);
    }

    /** The user's nick in the group, else their display name. */
    public static String getNickName(Context context, String uid, String groupId) {
        CTChatGroupMember member = CTChatClient.getInstance("TL01").getGroupMember(groupId, uid);
        if (member != null && !TextUtils.isEmpty(member.getNick())) {
            return member.getNick();
        }
        return getDisplayName(uid);
    }
}
