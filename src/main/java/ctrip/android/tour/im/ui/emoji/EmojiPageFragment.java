/*
 * Shows the chat emoji keyboard as swipeable pages. The emoji list is built from EmojiData.ids and
 * cut into pages of 21. Each page becomes a 7-column GridView inside a ViewPager, with a row of
 * RadioButton dots beneath it. Taps go to the hosting activity's emojiCallback, so the fragment
 * only works when attached to a BaseChatActivity. The list must be built before the widgets,
 * because the paging reads its size.
 */
package ctrip.android.tour.im.ui.emoji;

import ctrip.android.tour.R;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import ctrip.android.tour.im.ui.BaseChatActivity;

import java.util.ArrayList;
import java.util.List;

public class EmojiPageFragment extends Fragment {

    private ViewPager pager;
    private LinearLayout indicatorLayout;
    /**
     * Every emoji, in order. Each page's grid holds a subList view of this list, so the list must
     * not be structurally changed after the pages are built.
     */
    private List<EmojiItem> emojis;
    private GridView[] gridViews;
    /**
     * Holds one dot per page, indexed by page position, so onPageSelected can look up the dot
     * directly from the pager's position.
     */
    private RadioButton[] indicators;
    private Activity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        View root = inflater.inflate(R.layout.ctrip_layout_emoji_page, null);
        initEmojiData();
        initWidget(root);
        return root;
    }

    protected void initWidget(View view) {
        pager = (ViewPager) view.findViewById(R.id.viewpager);
        pager.setOffscreenPageLimit(0);
        indicatorLayout = (LinearLayout) view.findViewById(R.id.indicator);

        int total = emojis.size();
        int pageSize = 21;
        // Ceiling division: with 45 emojis, 45 % 21 = 3 adds one partial page to 45 / 21 = 2,
        // giving 3 pages. An empty list gives 0 pages and an empty pager.
        int pageCount = (total % 21 == 0 ? 0 : 1) + total / 21;
        gridViews = new GridView[pageCount];
        indicators = new RadioButton[pageCount];
        for (int i = 0; i < pageCount; i++) {
            int fromIndex = i * pageSize;
            // The last page is clamped to the end of the list: for page 2 of 45 emojis, fromIndex
            // is 42 and toIndex is 45, not 63, so that page holds 3 items.
            int toIndex = fromIndex + pageSize > total ? total : fromIndex + pageSize;

            final List<EmojiItem> page = emojis.subList(fromIndex, toIndex);

            GridView gridView = new GridView(activity);
            final EmojiGridAdapter adapter = new EmojiGridAdapter(activity.getApplicationContext());
            // Seven columns over 21 items per page gives three full rows.
            gridView.setNumColumns(7);
            gridView.setHorizontalSpacing(1);
            gridView.setVerticalSpacing(1);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setCacheColorHint(0);
            gridView.setPadding(2,0,2,0);
            gridView.setBackgroundResource(android.R.color.transparent);
            gridView.setSelector(android.R.color.transparent);
            gridView.setVerticalScrollBarEnabled(false);

            gridView.setGravity(Gravity.CENTER);

            gridView.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.FILL_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            gridView.setAdapter(adapter);
            adapter.setData(page);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes this page's own sublist, not the full emoji list, so a tap
                    // resolves to the right emoji on any page.
                    EmojiItem item = page.get(position);
                    // Both branches cast the host to BaseChatActivity, which throws
                    // ClassCastException under any other activity.
                    if (item.getResId() == -1) {
                        //删除按钮
                        ((BaseChatActivity) activity).emojiCallback.onDeleteClicked();
                    } else {
                        ((BaseChatActivity) activity).emojiCallback.onEmojiSelected(item);
                    }

                }
            });
            gridViews[i] = gridView;
            RadioButton rb = new RadioButton(activity);
            rb.setBackgroundResource(R.drawable.ctrip_selector_emoji_page_indicates);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(8,8);
            params.leftMargin = 10;
            indicatorLayout.addView(rb, params);
            // Only the first dot starts checked, matching the pager's initial page 0.
            if (i == 0) {
                rb.setChecked(true);
            }
            indicators[i] = rb;
        }

        EmojiPagerAdapter adapter = new EmojiPagerAdapter(gridViews);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Marks the dot for the page the pager now shows.
                indicators[position].setChecked(true);
            }
        });
    }

    public void initEmojiData() {
        // Sized to the id count. Each id becomes one EmojiItem in the same order, so page order
        // follows EmojiData.ids.
        emojis = new ArrayList<EmojiItem>(EmojiData.ids.length);
        for (int emojiId : EmojiData.ids) {
            EmojiItem item = new EmojiItem();
            item.setResId(emojiId);
            emojis.add(item);
        }
    }
}
