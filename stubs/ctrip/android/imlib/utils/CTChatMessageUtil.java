// Stand-in for the host app's IM SDK (ctrip.android.imlib): builds a message body from its JSON text and body type.
package ctrip.android.imlib.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.imlib.model.CTChatCustomMessage;
import ctrip.android.imlib.model.CTChatCustomSysMessage;
import ctrip.android.imlib.model.CTChatMessageContent;
import ctrip.android.imlib.model.CTChatTextMessage;

public class CTChatMessageUtil {

    /** Body types: "0" text, "1007" custom system message (JSON title/action/ext), others custom. */
    public static CTChatMessageContent toCTChatMessageBody(String body, String type) {
        if ("0".equals(type)) {
            CTChatTextMessage text = new CTChatTextMessage();
            text.setContent(body);
            return text;
        }
        if ("1007".equals(type)) {
            CTChatCustomSysMessage sys = new CTChatCustomSysMessage();
            JSONObject json = JSON.parseObject(body);
            if (json != null) {
                sys.setTitle(json.getString("title"));
                sys.setAction(json.getString("action"));
                sys.setExt(json.getString("ext"));
            }
            return sys;
        }
        CTChatCustomMessage custom = new CTChatCustomMessage();
        custom.setContent(body);
        return custom;
    }
}
