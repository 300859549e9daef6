// Stand-in for the host app's IM SDK (ctrip.android.imlib): a conversation (type "chat" or "groupchat").
package ctrip.android.imlib.model;

public class CTConversationInfo implements Comparable<CTConversationInfo> {
    private String partnerId;
    private String type;
    private String title;
    private String avatarUrl;
    private boolean isBlock;
    private String lastActivityTime;

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public boolean getIsBlock() {
        return isBlock;
    }

    public void setIsBlock(boolean isBlock) {
        this.isBlock = isBlock;
    }

    /** Last activity time in milliseconds, as text. */
    public String getLastActivityTime() {
        return lastActivityTime;
    }

    public void setLastActivityTime(String lastActivityTime) {
        this.lastActivityTime = lastActivityTime;
    }

    /** Newest activity first. */
    @Override
    public int compareTo(CTConversationInfo other) {
        return Long.compare(toLong(other.lastActivityTime), toLong(lastActivityTime));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CTConversationInfo)) {
            return false;
        }
        String otherId = ((CTConversationInfo) o).partnerId;
        return partnerId == null ? otherId == null : partnerId.equals(otherId);
    }

    @Override
    public int hashCode() {
        return partnerId == null ? 0 : partnerId.hashCode();
    }

    private static long toLong(String value) {
        try {
            return value == null ? 0L : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
