/*
 * Keeps one process-wide holder of the last copied chat message, created lazily under a lock by
 * getInstance. setMessage stores the message, both getters return it, and clear or release drop
 * it.
 */
package ctrip.android.tour.im.utils;

import android.content.Context;

import ctrip.android.imlib.service.CTChatMessage;

/**
 * The chat message the user copied last (for messages the system clipboard cannot hold).
 */
public class ChatClipboard {

    private static ChatClipboard instance;
    /**
     * Null until a message is set, and null again after clear or release.
     */
    private CTChatMessage copiedMessage;

    public static synchronized ChatClipboard getInstance(Context context) {
        if (instance == null) {
            instance = new ChatClipboard();
        }
        return instance;
    }

    public CTChatMessage getCopiedMessage() {
        return copiedMessage;
    }

    public void setMessage(CTChatMessage message) {
        copiedMessage = message;
    }

    public CTChatMessage getMessage() {
        return copiedMessage;
    }

    public void clear() {
        copiedMessage = null;
    }

    public void release() {
        copiedMessage = null;
    }
}
