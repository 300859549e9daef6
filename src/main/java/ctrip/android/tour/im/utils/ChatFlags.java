package ctrip.android.tour.im.utils;

/**
 * Reward rights found by the open chat: leaderChat for a single chat with a leader, hasSpareRight
 * for a group whose leader is the signed-in user.
 */
public class ChatFlags {

    public static boolean leaderChat;

    public static boolean hasSpareRight;
}
