/*
 * Intercepts the context-menu paste. If the app's ChatClipboard holds a copied chat message, the
 * message goes to the registered PasteListener and the text paste is consumed; otherwise the
 * normal EditText paste runs.
 */
package ctrip.android.tour.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import ctrip.android.imlib.service.CTChatMessage;
import ctrip.android.tour.im.utils.ChatClipboard;

public class ChatEditText extends EditText {

    private PasteListener pasteListener;
    private Context context = null;
    public ChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ChatEditText(Context context) {
        super(context);
        this.context = context;
    }

    public interface PasteListener{
        void onMessagePasted(CTChatMessage message);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            CTChatMessage message = ChatClipboard.getInstance(context).getCopiedMessage();
            if (message != null) {
                if (pasteListener != null) {
                    pasteListener.onMessagePasted(message);
                }
                // Returns true whenever a message is on the clipboard, even with no listener set,
                // so no text is inserted in that case.
                return true;
            }
        }

        return super.onTextContextMenuItem(id);
    }

    /**
     * Holds a single listener; each call replaces the previous one.
     */
    public void addOnCTChatMessagePausedListener(PasteListener listener) {
        this.pasteListener = listener;
    }

}
