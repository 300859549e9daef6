// Stand-in for the host app's IM kit (ctrip.android.imkit): the chat input bar: a text field and a send button.
package ctrip.android.imkit.widget.chat;

import android.content.Context;
import android.text.Editable;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class ChatMessageInputBar extends LinearLayout {

    public interface OnPansPopListener {
        void onPopUp(boolean show);
    }

    private final EditText input;
    private final Button sendButton;
    private OnPansPopListener pansPopListener;

    public ChatMessageInputBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        input = new EditText(context);
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        sendButton = new Button(context);
        sendButton.setText("发送");
        addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getInput() {
        return input;
    }

    public Button getSendButton() {
        return sendButton;
    }

    public void setOnPansPopListener(OnPansPopListener listener) {
        this.pansPopListener = listener;
    }

    /** The member chosen after typing "@": completes the "@" with the nickname. */
    public void chooseSuccess(String nick, String userId) {
        Editable text = input.getText();
        int at = input.getSelectionStart();
        text.insert(at < 0 ? text.length() : at, (nick == null ? "" : nick) + " ");
    }

    /** Inserts "@nick " at the cursor. */
    public void addAtText(String nick, String userId) {
        Editable text = input.getText();
        int at = input.getSelectionStart();
        text.insert(at < 0 ? text.length() : at, "@" + (nick == null ? "" : nick) + " ");
    }
}
