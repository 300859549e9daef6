/*
 * Shows the partners of recent single-chat conversations and sends the chosen one a card message,
 * then closes. The card's title, content, image URL and webpage URL come from the launching
 * intent. `initView` reads those extras, wires the back button and the list, and starts an
 * asynchronous conversation load whose callback fills `items` and hands it to the adapter on the
 * UI thread. A tap maps the list position to a partner id and calls `onItemChosen`, which sends
 * the card and finishes. `clickLocked` lets only one tap through per screen unless that tap
 * throws.
 */
package ctrip.android.tour.im.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ctrip.android.asyncimageloader.core.DisplayImageOptions;
import com.ctrip.android.asyncimageloader.core.ImageLoader;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.imlib.CTChatMessageBuilder;
import ctrip.android.imlib.callback.CTChatResultCallBack;
import ctrip.android.imlib.chatenum.ConversationType;
import ctrip.android.imlib.model.CTConversationInfo;
import ctrip.android.tour.R;
import ctrip.android.tour.im.adapter.ShareMessageSender;
import ctrip.android.tour.im.ui.pull2refresh.XListView;
import ctrip.business.chat.CTChatClientProxy;
import ctrip.business.config.CtripConfig;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatShareActivity extends CtripBaseActivity {
    private ShareMessageSender adapter;
    private String shareTitle;
    private String shareContent;
    private String shareImageUrl;
    private String shareWebpageUrl;
    private XListView listView;
    private TextView titleView;
    HashMap<String, Integer> integerCache = new HashMap<String, Integer>();
    HashMap<String, Long> longCache = new HashMap<String, Long>();

    /**
     * Partner user ids in the order the conversation list returned them; a list position minus the
     * header count indexes into it. `extraParams` is passed to the adapter and is never filled
     * here.
     */
    private List<String> items = new ArrayList<String>();
    private Map<String, String> extraParams = new HashMap<String, String>();

    /**
     * Loads an avatar into the `ImageView` carried in `msg.obj`, from the URL stored under "url"
     * in the message data. `what` 0 uses the person placeholder and 1 the group placeholder; other
     * values are ignored. `RGB_565` stores 2 bytes per pixel instead of the 4 of `ARGB_8888`.
     */
    private Handler imageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String url;
            ImageView view;
            DisplayImageOptions options;
            switch(msg.what){
                case 0: // 获取最新人头像
                    url = msg.getData().getString("url");
                    view = (ImageView) msg.obj;
                    options = new DisplayImageOptions.Builder().showStubImage(
                            R.drawable.header_temp)
                            .showImageForEmptyUri(R.drawable.header_temp)
                            .showImageOnFail(R.drawable.header_temp)
                            .cacheInMemory(true).cacheOnDisc(true)
                            .bitmapConfig(Bitmap.Config.RGB_565).build();
                    ImageLoader.getInstance().displayImage(url, view, options);
                    break;
                case 1: // 获取最新人群头像
                    url = msg.getData().getString("url");
                    view = (ImageView) msg.obj;
                    options = new DisplayImageOptions.Builder().showStubImage(
                            R.drawable.group_temp)
                            .showImageForEmptyUri(R.drawable.group_temp)
                            .showImageOnFail(R.drawable.group_temp)
                            .cacheInMemory(true).cacheOnDisc(true)
                            .bitmapConfig(Bitmap.Config.RGB_565).build();
                    ImageLoader.getInstance().displayImage(url, view, options);
                    break;
            }
        };
    };

    /**
     * Set by the first tap so further taps cannot send more cards before `finish` takes effect. It
     * is cleared only when the lookup or send throws, so a failed tap can be retried.
     */
    private boolean clickLocked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_share_activity);
        initView();
    }

    private void initView(){
        Intent intent = getIntent();
        shareTitle = intent.getStringExtra("im_share_title");
        shareContent = intent.getStringExtra("im_share_content");
        shareImageUrl = intent.getStringExtra("im_share_image_url");
        shareWebpageUrl = intent.getStringExtra("im_share_webpage_url");

        findViewById(R.id.bottom_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView) findViewById(R.id.voice_chat_title);
        listView = (XListView) findViewById(R.id.chat_share_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView,
                    View arg1, int position, long arg3) {
                if(!clickLocked){
                    clickLocked = true;
                    try{
                        // `XListView` counts its header rows in `position`, so they are
                        // subtracted; with one header, tapping position 1 selects `items[0]`. An
                        // out-of-range index throws and lands in the catch, which unlocks clicks.
                        String clickModel =  items.get(position - listView.getHeaderViewsCount());
                        onItemChosen(clickModel);
                    }
                    catch(Exception e){
                        clickLocked = false;
                        if(CtripConfig.isTestEnv())
                            LogUtil.e("chat_test", "onItemClick = "+e.getMessage());
                    }
                }
            }
        });
        // The list is filled once from the conversation load, so paging and pull-to-refresh are
        // switched off.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        adapter = new ShareMessageSender(this);
        listView.setAdapter(adapter);
        // The single-chat partners of the recent conversations, loaded as NewChatShareActivity loads them.
        CTChatClientProxy.getInstance("TL01").loadConversations(ConversationType.normal, false, 100, null, new CTChatResultCallBack<List<CTConversationInfo>>() {
            @Override
            public void onResult(ErrorCode errorCode, final List<CTConversationInfo> list, Exception e) {
                // A null list leaves `items` empty. The list and the adapter are touched only
                // inside `runOnUiThread`.
                if (list != null) runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only conversations of type "chat" contribute a partner id; conversations
                        // of any other type are skipped.
                        for (CTConversationInfo conversation : list)
                            if ("chat".equals(conversation.getType())) items.add(conversation.getPartnerId());
                        adapter.setData(items, extraParams);
                    }
                });
            }
        });
    }

    /**
     * Builds a card for a chat conversation with `uid`; any share extra that was absent from the
     * intent is passed as null. The send has no callback, so its outcome is not observed, and the
     * screen finishes at once without waiting.
     */
    private void onItemChosen(String uid) {
        CTChatClientProxy.getInstance("TL01").sendMessage(CTChatMessageBuilder.creatCardMessageWithImageUrl(ConversationType.chat, uid,
                shareTitle, shareContent, shareImageUrl, shareWebpageUrl), null);
        finish();
    }

    /**
     * Pushes the current `items` to the adapter again whenever the screen returns to the
     * foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(adapter != null){
            adapter.setData(items, extraParams);
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }
}
