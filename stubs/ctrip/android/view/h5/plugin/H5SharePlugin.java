// Stand-in for the host app's H5 share plugin helpers: read the share list the page gives
// ([{shareType, title, text, linkUrl, imageUrl}, ...]; "Default" serves channels not listed).
package ctrip.android.view.h5.plugin;

import org.json.JSONArray;
import org.json.JSONObject;

import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareModel;

public class H5SharePlugin extends H5Plugin {
    public static final String TAG = "Share_a";

    /** Bit set of the listed channels: bit (1 << ordinal) of each CTShareType named in the list. */
    public static int getShareTypeFromShareDataList(JSONArray shareDataList) {
        int types = 0;
        if (shareDataList == null) {
            return types;
        }
        for (int i = 0; i < shareDataList.length(); i++) {
            JSONObject item = shareDataList.optJSONObject(i);
            CTShare.CTShareType type = item == null ? null : typeOf(item.optString("shareType"));
            if (type != null) {
                types |= 1 << type.ordinal();
            }
        }
        return types;
    }

    public static CTShare.CTShareDataSourceListener getShareDataSourceListener(final JSONArray shareDataList, boolean useSayouSDK) {
        return new CTShare.CTShareDataSourceListener() {
            @Override
            public CTShareModel getShareModel(CTShare.CTShareType shareType) {
                JSONObject fallback = null;
                for (int i = 0; shareDataList != null && i < shareDataList.length(); i++) {
                    JSONObject item = shareDataList.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    String name = item.optString("shareType");
                    if (shareType != null && shareType.getName().equals(name)) {
                        return modelOf(item);
                    }
                    if ("Default".equals(name)) {
                        fallback = item;
                    }
                }
                return fallback == null ? null : modelOf(fallback);
            }
        };
    }

    private static CTShare.CTShareType typeOf(String name) {
        for (CTShare.CTShareType type : CTShare.CTShareType.values()) {
            if (type.getName().equals(name)) {
                return type;
            }
        }
        return null;
    }

    private static CTShareModel modelOf(JSONObject item) {
        return new CTShareModel(item.optString("title"), item.optString("text"), item.optString("linkUrl"), item.optString("imageUrl"));
    }
}
