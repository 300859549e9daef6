/*
 * Lets the user pick a group member to @-mention and returns that member's nick and user id as the
 * activity result. `initView` reads the intent extras, wires the back button, the customer-service
 * row that opens a web page for the group, and the member list. It then calls `loadMembers`, which
 * fetches the group's members, drops the current user and blank ids, puts role-1 members first,
 * and hands the list to the adapter on the UI thread. A tap returns a result only when the
 * existing text does not already mention that member. `imageHandler` is given to the adapter to
 * load avatars.
 */
package ctrip.android.tour.im.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ctrip.android.asyncimageloader.core.DisplayImageOptions;
import com.ctrip.android.asyncimageloader.core.ImageLoader;

import ctrip.android.imlib.callback.CTChatResultCallBack;
import ctrip.android.imlib.model.CTChatGroupMember;
import ctrip.android.tour.R;
import ctrip.android.tour.business.config.TourConfig;
import ctrip.android.tour.im.adapter.GroupMemberListAdapter;
import ctrip.android.tour.im.ui.pull2refresh.XListView;
import ctrip.android.tour.im.utils.ChatUserUtil;
import ctrip.android.tour.im.utils.GroupUtils;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.business.chat.CTChatClientProxy;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupChooseActivity extends Activity {	
	private GroupMemberListAdapter adapter;
	private String groupName;
	private String remindText;
	private String comeFrom;
	private int chatType;
	private int travelFlag;
	private XListView memberList;
	private List<CTChatGroupMember> members = new ArrayList<CTChatGroupMember>();
	private String pendingText = "";
	private LinearLayout serviceLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is set, so this precedes
		// `setContentView`.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_choose_activity);
		initView();
	}

	

	private void initView() {
		Intent intent = getIntent();
		remindText = intent.getStringExtra("remind_oldtext");
		groupName = intent.getStringExtra("groupname");
		chatType = intent.getIntExtra("GROUP_CHAT_TYPE",0);
		travelFlag = intent.getIntExtra("bTravelGroup", 0);
		comeFrom = intent.getStringExtra("comefrom");
		findViewById(R.id.groupname_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		serviceLayout = (LinearLayout) findViewById(R.id.group_service_layout);
		findViewById(R.id.group_service_layout).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The click is logged only when `comeFrom` is non-empty and not "1".
						if(!TextUtils.isEmpty(comeFrom) && !comeFrom.equals("1")){
							Map<String, String> map = new HashMap<String, String>();
							map.put("ChannelCode", BaseChatActivity.chatClientId);
							CtripActionLogUtil.logCode("im_groupchat_clickservice", map);
						}
						// The page URL is the environment's H5 base plus the service path, with
						// `groupName` as the `groupid` parameter.
						String url = TourConfig.getInstance()
								.GetEnvH5URL()
								+ "customerservice/ServiceSelect?groupid="+ groupName;
						System.out.println("url---------->" + url);
						CtripH5Manager.openUrl(GroupChooseActivity.this, url, null);
					}
				});
		
		
		memberList = (XListView) findViewById(R.id.choose_lsitView);
		memberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Subtracts the list's header rows from the position; with one header, position 3
				// selects `members[2]`.
				CTChatGroupMember chatMember = members.get(position - memberList.getHeaderViewsCount());
				String selectTextRemind = members.get(position - memberList.getHeaderViewsCount()).getUserId();
				String selectTextBody = chatMember.getNick();
				// A member with no nick falls back to a default nick derived from the user id.
				if(TextUtils.isEmpty(selectTextBody))
					selectTextBody = GroupUtils.getDefaultNick(selectTextRemind);
				String selectTextContent = "@" + selectTextBody + " ";
				// `remindText` is the caller's current text. If it already contains "@nick ", no
				// result is set, so the caller receives a cancel when the activity finishes.
				// `SELECT_TEXT_CONTENT` is the nick plus a trailing space, without the "@".
				if(!remindText.contains(selectTextContent)){
					Intent intent = new Intent();
					intent.putExtra("SELECT_TEXT_BODY", selectTextBody);
					intent.putExtra("SELECT_REMIND_ID", selectTextRemind);
					intent.putExtra("SELECT_TEXT_CONTENT", selectTextBody+" ");
					setResult(RESULT_OK, intent);
				}
				finish();
			}
		});
		memberList.setPullLoadEnable(false);
		memberList.setPullRefreshEnable(false);
		// The adapter posts avatar loads to `imageHandler`, and `chatType` is passed through to
		// it.
		adapter = new GroupMemberListAdapter(GroupChooseActivity.this,imageHandler,chatType);
		memberList.setAdapter(adapter);
		loadMembers();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void loadMembers() {
		CTChatClientProxy
				.getInstance("TL01")
				.getActivityGroupMembers(groupName, 1000,
						new CTChatResultCallBack<List<CTChatGroupMember>>(){

							@Override
							public void onResult(ErrorCode errCode,
									List<CTChatGroupMember> t, Exception ex) {
								// Any exception in the callback is swallowed, leaving whatever
								// `members` held at that point.
								try {
									if (errCode == ErrorCode.SUCCESS){
										if (t != null) {
												// `members` is rebuilt from scratch on each
												// successful result.
												members.clear();
												List<CTChatGroupMember> tmp_members = new ArrayList<CTChatGroupMember>();
												List<CTChatGroupMember> masters = new ArrayList<CTChatGroupMember>();
												
												// the current user is left out, group masters come first
												int len = t.size();
												for(int i = 0; i < len; i++){
													CTChatGroupMember tmp = t.get(i);
													String uId = tmp.getUserId();
													int role = tmp.getUserRole();
													// Blank user ids and the current user, compared
													// case-insensitively, are left out of the list.
													if (TextUtils.isEmpty(uId) || uId.equalsIgnoreCase(ChatUserUtil.getCurrentUserId())) {
														continue;
													}
													// Role 1 goes to the front, and order is kept within
													// each group; for example, A(0), B(1), C(0) becomes
													// B, A, C.
													if (role == 1)
														masters.add(tmp);
													else
														tmp_members.add(tmp);
												}
												if (masters != null&& masters.size() > 0) {
													members.addAll(masters);
												}
												if (tmp_members != null
														&& tmp_members.size() > 0) {
													members.addAll(tmp_members);
												}
												refreshList();

											}
										}
								} catch (Exception e) {
								}
							}});
	}
	/**
	 * The adapter is updated on the UI thread because it is called from the fetch callback.
	 */
	private void refreshList() {		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.setMembers(members);
			}
		});
	}
	
	/**
	 * Only `what` 0 is handled: the URL is read from "url" in the message data and shown in the
	 * `ImageView` in `msg.obj`, with the group placeholder for stub, empty and failed loads.
	 */
	private Handler imageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String url = msg.getData().getString("url");
				ImageView view = (ImageView) msg.obj;
				DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(
						R.drawable.group_temp)
						.showImageForEmptyUri(R.drawable.group_temp)
						.showImageOnFail(R.drawable.group_temp)
						.cacheInMemory(true).cacheOnDisc(true)
						.bitmapConfig(Bitmap.Config.RGB_565).build();
				ImageLoader.getInstance().displayImage(url, view,options);
				break;
			}
		};
	};
	
}
