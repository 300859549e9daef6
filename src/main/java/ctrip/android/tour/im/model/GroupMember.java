/*
 * Chat group member record whose public fields are flattened into an Android Parcel by
 * writeToParcel and rebuilt by the helpers inside CREATOR. A Parcel carries no field names, so the
 * write and read sides must visit the fields in the same sequence. That sequence puts avatarUrl
 * before memberType and nickName after remark, which differs from the declaration order.
 */
package ctrip.android.tour.im.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupMember implements Parcelable {
	public String memberUid; // 用户ID

	public String memberName; // 真实姓名

	public String nickName; // 昵称

	public String avatarUrl; // 头像url

	public int memberType; // 成员类型

	public int status; // 成员状态

	public String remark; // 备注

    public int joinStatus; // 加入群聊状态


	public GroupMember() {

	}

	@Override
	public int describeContents() {

		return 0;
	}
	/**
	 * The write order is the wire format. Any field that is added or moved must be mirrored at the
	 * same position in readFromParcel, or every later read lands on the wrong value.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(memberUid);
        dest.writeString(memberName);
        dest.writeString(avatarUrl);
        dest.writeInt(memberType);
        dest.writeInt(status);
        dest.writeString(remark);
        dest.writeString(nickName);
        dest.writeInt(joinStatus);
	}

	/**
	 * Declared as a raw Creator, so createFromParcel and newArray return Object and Object[]. They
	 * pass the work to the typed helper methods below.
	 */
	public static final Parcelable.Creator<GroupMember> CREATOR = new Parcelable.Creator() {

		@Override
		public Object createFromParcel(Parcel source) {
			return readFromParcel(source);
		}

		@Override
		public Object[] newArray(int size) {
			return createArray(size);
		}

		public GroupMember[] createArray(int length) {

			return new GroupMember[length];
		}

		// Reads back in exactly writeToParcel's order: uid, name and avatar strings, the two ints,
		// remark, nickName, then joinStatus.
		public GroupMember readFromParcel(Parcel source) {
            GroupMember info = new GroupMember();
			info.memberUid = source.readString();
			info.memberName = source.readString();
			info.avatarUrl = source.readString();
			info.memberType = source.readInt();
			info.status = source.readInt();
			info.remark = source.readString();
            info.nickName=source.readString();
            info.joinStatus=source.readInt();
			return info;
		}

    };

}
