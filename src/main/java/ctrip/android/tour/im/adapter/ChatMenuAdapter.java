/*
 * Turns a list of robot conversation entries into ListView rows, choosing each row's content by
 * the entry's type code. getView builds every row fresh: a text line and, for type 53, one
 * tappable line per sub-menu entry. Taps go back to the ChatCallback passed in, which receives the
 * tapped index and the whole sub-menu list.
 */
package ctrip.android.tour.im.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.tour.im.callback.ChatCallback;
import ctrip.android.tour.im.model.MenuInfoDTO;

import java.util.List;

/**
 * The robot conversation: type 50 the header, 51 the user's question (right), 52 an answer text,
 * 53 an answer with its sub-menu entries, each of which can be tapped.
 */
public class ChatMenuAdapter extends BaseAdapter {

    private final Context context;
    private final List<MenuInfoDTO> items;
    private final ChatCallback callback;

    public ChatMenuAdapter(Context context, List<MenuInfoDTO> items, ChatCallback callback) {
        this.context = context;
        this.items = items;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A new LinearLayout is made on every call rather than reusing convertView, so no text or
     * sub-menu lines from another position can carry over.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MenuInfoDTO item = items.get(position);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        row.addView(text);
        switch (item.getType()) {
            case 51:
                row.setGravity(Gravity.RIGHT);
                text.setText(item.getQuestion());
                break;
            case 52:
                // Title wins when it is non-null; otherwise the answer text is shown, both here
                // and for type 53.
                text.setText(item.getTitle() != null ? item.getTitle() : item.getAnswer());
                break;
            case 53:
                text.setText(item.getTitle() != null ? item.getTitle() : item.getAnswer());
                final List<MenuInfoDTO> subMenus = item.getSubMenuList();
                // A null sub-menu list skips the loop, leaving only the answer text.
                for (int i = 0; subMenus != null && i < subMenus.size(); i++) {
                    // The listener needs a final copy of i; tapping the third entry calls
                    // robotOnClick(2, subMenus).
                    final int index = i;
                    TextView entry = new TextView(context);
                    entry.setText(subMenus.get(i).getQuestion());
                    entry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callback.robotOnClick(index, subMenus);
                        }
                    });
                    row.addView(entry);
                }
                break;
            // Type 50 and any other unlisted code land here and show only the title.
            default:
                text.setText(item.getTitle());
                break;
        }
        return row;
    }
}
