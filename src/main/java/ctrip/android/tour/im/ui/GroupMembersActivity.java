/*
 * Lists the members of a group and opens a member's page when another member is tapped. onCreate
 * reads the group id, sets up the list and asks the chat client for up to 1000 members. A
 * successful result is stored in members, and message 1 to the handler updates the count header
 * and creates or refreshes the adapter on the main thread. The handler also handles message 0,
 * which carries an ImageView in obj and a URL in its data bundle and loads that image with a
 * placeholder icon.
 */
package ctrip.android.tour.im.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ctrip.android.asyncimageloader.core.DisplayImageOptions;
import com.ctrip.android.asyncimageloader.core.ImageLoader;

import ctrip.android.imlib.callback.CTChatResultCallBack;
import ctrip.android.imlib.model.CTChatGroupMember;
import ctrip.android.tour.R;
import ctrip.android.tour.im.adapter.GroupMemberAdapter;
import ctrip.android.tour.im.ui.pull2refresh.XListView;
import ctrip.android.tour.im.utils.ChatNavigator;
import ctrip.android.tour.im.utils.ChatUserUtil;
import ctrip.business.chat.CTChatClientProxy;

import java.util.ArrayList;
import java.util.List;

public class GroupMembersActivity extends Activity
{
    private XListView listView;
    private Context context;
    private GroupMemberAdapter adapter;
    /**
     * Replaced by the list from each successful load callback.
     */
    private List<CTChatGroupMember> members; //群成员
    private TextView countView;
    private String groupId;
    /**
     * Created without a Looper inside the activity, so it is bound to the main thread, and its
     * messages can touch views.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0: // 加载图片url
                {
                    String url = msg.getData().getString("url");

                    ImageView imageView = (ImageView) msg.obj;
                    // Uses the member icon for the stub, empty URL and failure cases, caches in
                    // memory and on disk, and decodes to RGB_565 to use half the memory of
                    // ARGB_8888.
                    DisplayImageOptions.Builder displayImageOptions = new DisplayImageOptions.Builder()
                            .showStubImage(R.drawable.group_member_icon).showImageForEmptyUri(R.drawable.group_member_icon)
                            .showImageOnFail(R.drawable.group_member_icon).cacheInMemory(true).cacheOnDisc(true)
                            .bitmapConfig(Bitmap.Config.RGB_565);
                    ImageLoader.getInstance().displayImage(url, imageView,
                            displayImageOptions.build());
                    break;
                }
                case 1:
                        // 先更新群成员总数，然后刷新ListView

                    countView.setText(getString(1678180398) + "（"
                            + members.size() + "）");
                    refreshAdapter();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.chat_activity_group_members);

        initViews();
    }

    private void initViews()
    {
        groupId = getIntent().getStringExtra("gid");

        // A missing or empty id becomes "", so the later calls get a non-null string.
        if (TextUtils.isEmpty(groupId))
        {
            groupId = "";
        }

        findViewById(R.id.chat_group_member_back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        countView = (TextView) findViewById(R.id.chat_group_member_count);
        listView = (XListView) findViewById(R.id.chat_group_member_list);
        // Both pull gestures are off, so the list changes only when a load completes.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Positions include header rows; with one header, position 3 maps to members index
                // 2.
                int realPos = position - listView.getHeaderViewsCount();
                CTChatGroupMember item = members.get(realPos);
                // Tapping the user's own entry does nothing; the ids are compared without regard
                // to case.
                if (item != null && ChatUserUtil.getUserId().toLowerCase().equalsIgnoreCase(item.getUserId()) == false)
                {
                    System.out.println("mGid----------->" + groupId);
                    ChatNavigator.openMemberPage(context, item.getUserId(), groupId,
                            "2", "other");
                }
            }

        });

        loadMembers();

        validateRange(groupId, 1, 100);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * The first call creates the adapter and attaches it; later calls hand the new list to the
     * existing adapter.
     */
    private void refreshAdapter()
    {
        if (adapter == null)
        {
            adapter = new GroupMemberAdapter(context, members, handler, groupId);
            listView.setAdapter(adapter);
        }
        else
        {
            adapter.setData(members);
        }
    }

    private void loadMembers()
    {
       // If the call fails or returns no data, no message is sent and the list and count stay as
       // they were.
       CTChatClientProxy.getInstance("TL01").getActivityGroupMembers(groupId, 1000, new CTChatResultCallBack<List<CTChatGroupMember>>() {
            @Override
            public void onResult(final ErrorCode error, final List<CTChatGroupMember> data, Exception e) {
                if (error == ErrorCode.SUCCESS && data != null) {
                    try {
                        members = new ArrayList<CTChatGroupMember>();
                        // The field points to the callback's list itself, so the adapter works on
                        // that same list.
                        members = data;
                        handler.sendEmptyMessage(1);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        });
    }

    private void validateRange(String groupId, int min, int max)
    {
        if (TextUtils.isEmpty(groupId))
        {
            return;
        }

        if (!(min >= 1 && max < 0))
        {
            return;
        }
    }
}
