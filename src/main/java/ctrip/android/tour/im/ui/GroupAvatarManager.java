/*
 * Fragment showing up to 20 member avatars of the group named by the "gid" argument, with a "more"
 * row that opens the full member list. `onCreateView` starts an asynchronous member fetch and a
 * synchronous group-info lookup. The group info goes to the `GroupInfoCallback` and sets the more
 * row's visibility from the server's member count. The member callback copies the list, and
 * `showAvatars` trims it and rebuilds the grid adapter, click handler and more row on the UI
 * thread. `refreshNickName` edits a member in place and pushes the shown list to the adapter
 * again.
 */
package ctrip.android.tour.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.imlib.callback.CTChatResultCallBack;
import ctrip.android.imlib.model.CTChatGroupInfo;
import ctrip.android.imlib.model.CTChatGroupMember;
import ctrip.android.tour.R;
import ctrip.android.tour.im.adapter.GroupAvatarAdapter;
import ctrip.android.tour.im.callback.GroupInfoCallback;
import ctrip.android.tour.im.utils.ChatNavigator;
import ctrip.android.tour.im.utils.ChatUserUtil;
import ctrip.business.chat.CTChatClientProxy;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupAvatarManager extends Fragment implements View.OnClickListener {
	private final String className = GroupAvatarManager.class.getName();
	private GridView avatarGrid;
	private GroupAvatarAdapter avatarAdapter;
	private List<CTChatGroupMember> members = new ArrayList<CTChatGroupMember>();
	private String groupId;
	private LinearLayout moreLayout;
	private TextView moreText;
	private List<CTChatGroupMember> displayMembers = new ArrayList<CTChatGroupMember>();
	private FragmentActivity activity;
	/**
	 * The `args` bundle is expected to carry the group id under "gid".
	 */
	public static GroupAvatarManager newInstance(Bundle args) {
		GroupAvatarManager fragment = new GroupAvatarManager();
		fragment.setArguments(args);
		return fragment;
	}

	private GroupInfoCallback listener;

	/**
	 * The listener is only called from `loadGroupInfo` during `onCreateView`, so it must be set
	 * before the view is created to receive the group info.
	 */
	public void setGroupView(GroupInfoCallback listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		Bundle b = getArguments();
		if (b != null) {
			groupId = b.getString("gid");
		}
		// A missing or empty "gid" becomes "", so the fetch and lookup always get a non-null id.
		if (TextUtils.isEmpty(groupId))
			groupId = "";
		View view = inflater.inflate(R.layout.chat_group_avatar_manager, null);
		avatarGrid = (GridView) view.findViewById(R.id.avatar_grid);
		moreLayout = (LinearLayout) view.findViewById(R.id.group_manager_more_layout);
		moreText = (TextView) view.findViewById(R.id.group_manager_more_text);
		moreLayout.setOnClickListener(this);
		// Both loads set the more row's visibility. The member callback's `showAvatars` counts the
		// fetched members, while `loadGroupInfo` uses the group's reported member count.
		loadGroupMembers();
		loadGroupInfo();
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.group_manager_more_layout){
			Map<String, String> map = new HashMap<String, String>();
			// Logs the "view all members" click with the chat channel code before opening the
			// member list for this group.
			map.put("ChannelCode", BaseChatActivity.chatClientId);
			CtripActionLogUtil.logCode("im_groupsetting_clickallmember", map);
			Intent i = new Intent(activity, GroupMembersActivity.class);
			i.putExtra("gid", groupId);
			startActivity(i);
		}
	}

	/**
	 * Takes the first 20 members. For example, 25 members show 20 avatars and a more row reading
	 * "(25)"; exactly 20 members show all of them and hide the row.
	 */
	private void showAvatars() {
		// the grid shows at most 20 members
		final List<CTChatGroupMember> shown = new ArrayList<CTChatGroupMember>();
		if (members != null && members.size() > 20) {
			for (int i = 0; i < 20; i++) {
					shown.add(members.get(i));
				}
		} else {
			shown.addAll(members);
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Each call replaces `displayMembers` and builds a new adapter rather than
				// updating the old one.
				displayMembers = shown;
				avatarAdapter = new GroupAvatarAdapter(
						activity,
						displayMembers);
				avatarGrid.setAdapter(avatarAdapter);
				
				avatarGrid
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(
									AdapterView<?> parent, View v,
									int position, long id) {
								// `position` indexes `members` directly; this works because the
								// shown list is the first-20 prefix of `members`.
								String userId = members.get(position)
										.getUserId();
								// A tap on the current user, compared case-insensitively, opens
								// the personal page. Anyone else opens the member page with this
								// group's id.
								if (!ChatUserUtil.getCurrentUserId().toLowerCase()
										.equalsIgnoreCase(userId)) {
									System.out.println("mGid----------->" + groupId);
									ChatNavigator.openMemberPage(activity, userId, groupId,
											"2", "other");
								} else {
									ChatNavigator.openPersonalPage(activity, null, null, "self");
								}
							}
						});
				
				if (members != null && members.size() > 20) {
					moreLayout.setVisibility(View.VISIBLE);
					moreText.setText(getString(R.string.chat_view_more)+"（"+members.size()+"）");
				} else
					moreLayout.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Uses the group's own member count, which can exceed the number of members fetched.
	 */
	private void updateMoreVisibility(CTChatGroupInfo groupInfo){
		if(groupInfo != null && groupInfo.getMemberCount() > 20){
			moreLayout.setVisibility(View.VISIBLE);
			moreText.setText(getString(R.string.chat_view_more)+"（"+groupInfo.getMemberCount()+"）");
		}
		else
			moreLayout.setVisibility(View.GONE);
	}

	/**
	 * `displayMembers` holds the same member objects as `members`, so nick changes made in
	 * `refreshNickName` show up after this push.
	 */
	private void notifyAvatarAdapter(){
		if (avatarAdapter != null){
			avatarAdapter.setMembers(displayMembers);
		}
	}
	
	@SuppressWarnings("unchecked")
	private void loadGroupMembers() {
		// Requests up to 1000 members. Errors and null results are ignored, leaving the grid
		// empty, and the result is copied before use.
		CTChatClientProxy
				.getInstance("TL01")
				.getActivityGroupMembers(groupId, 1000,
						new CTChatResultCallBack<List<CTChatGroupMember>>(){

							@Override
							public void onResult(
									CTChatResultCallBack.ErrorCode errCode,
									List<CTChatGroupMember> members,
									Exception exception) {
								if (errCode == ErrorCode.SUCCESS) {
									if (members != null) {
										try {
											GroupAvatarManager.this.members = new ArrayList<CTChatGroupMember>(members);
											showAvatars();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}
						});
			
		
	}
	
	private void loadGroupInfo(){
		// Synchronous lookup; a null result reaches the listener as null and hides the more row.
		CTChatGroupInfo groupInfo = CTChatClientProxy
		.getInstance("TL01").getGroupInfo(groupId);
		if(listener != null){
			listener.showGroupInfo(groupInfo);
		}
		updateMoreVisibility(groupInfo);
	}

	/**
	 * Runs on the UI thread. It copies the target's nick onto the first member whose user id
	 * matches case-insensitively, then refreshes the adapter and stops.
	 */
	protected void refreshNickName(final CTChatGroupMember target) {
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				if(members == null || target == null)
					return;
				for(int i = 0; i < members.size(); i++){
					CTChatGroupMember member = members.get(i);
					if(member != null && member.getUserId().equalsIgnoreCase(target.getUserId())){
						member.setNick(target.getNick());
						notifyAvatarAdapter();
						break;
					}
				}
			}
			
		});
		
	}

}
