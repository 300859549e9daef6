// Stand-in for the host app's share service: opens no share panel and calls no SDK. Each share
// request is recorded in `records` ("kind bizCode detail") and its listener gets
// CTShareResultCancel, as when the user closes the panel.
package ctrip.business.share;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CTShare {
    public static final List<String> records = Collections.synchronizedList(new ArrayList<String>());

    public enum CTShareResult {
        CTShareResultSuccess, CTShareResultCancel, CTShareResultFail
    }

    public enum CTShareType {
        CTShareTypeWeixinFriend("WeixinFriend"),
        CTShareTypeWeixinCircle("WeixinCircle"),
        CTShareTypeQQ("QQ"),
        CTShareTypeQQZone("QQZone"),
        CTShareTypeSinaWeibo("SinaWeibo"),
        CTShareTypeIMFriend("IMFriend"),
        CTShareTypeEmail("Email"),
        CTShareTypeSMS("SMS"),
        CTShareTypeCopy("Copy"),
        CTShareTypeOSMore("OSMore"),
        CTShareTypeCancel("Cancel"),
        CTShareTypeIMDetail("IMDetail"),
        CTShareTypeBuildPic("BuildPic");

        private final String name;

        CTShareType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public interface CTShareResultListener {
        void onShareResultBlock(CTShareResult result, CTShareType shareType, String message);
    }

    public interface CTShareClickListener {
        void onShareClick(CTShareType shareType);
    }

    /** Supplies the share content for the channel the user picks. */
    public interface CTShareDataSourceListener {
        CTShareModel getShareModel(CTShareType shareType);
    }

    private final Context context;
    private final String bizCode;
    private CTShareClickListener shareClickListener;

    public CTShare(Context context, String bizCode) {
        this.context = context;
        this.bizCode = bizCode;
    }

    /**
     * No channel is ever picked in this stub, so this listener is kept but never called.
     */
    public void setShareClickListener(CTShareClickListener listener) {
        this.shareClickListener = listener;
    }

    public void doCommonShare(CTShareModel model, CTShareResultListener listener) {
        records.add("common " + bizCode + " " + model);
        cancelled(listener, null);
    }

    public void doOneShare(CTShareModel model, CTShareType shareType, CTShareResultListener listener) {
        records.add("one " + bizCode + " " + shareType + " " + model);
        cancelled(listener, shareType);
    }

    /**
     * The data source is never asked for a model here, and no share-type mask is applied; the
     * host's panel asks it for the content of the channel the user picks.
     */
    public void doCustomShare(CTShareDataSourceListener dataSource, CTShareResultListener listener, int shareTypes) {
        records.add("custom " + bizCode + " " + shareTypes);
        cancelled(listener, null);
    }

    private void cancelled(CTShareResultListener listener, CTShareType shareType) {
        if (listener != null) {
            listener.onShareResultBlock(CTShareResult.CTShareResultCancel, shareType, "");
        }
    }
}
