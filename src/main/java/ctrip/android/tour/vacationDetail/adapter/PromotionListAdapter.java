/*
 * Feeds a dialog that lists promotions grouped by tab label, where each label selects one of two
 * Info lists. fill adds a header row with a fixed title, stores the inflater, then calls the base
 * fill. addRows uses that stored inflater, so it adds nothing unless fill has run with non-null
 * arguments. Each row shows an Info's name as plain text and its description as a styled HTML
 * paragraph in a WebView.
 */
package ctrip.android.tour.vacationDetail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.tour.util.log.CTTourLogUtil;
import ctrip.android.tour.vacationDetail.component.InstructDialogAdapter;
import ctrip.android.tour.vacationDetail.modelV4.Info;

import java.util.List;

public class PromotionListAdapter extends InstructDialogAdapter {
    private Context context;
    private List<String> tabs;
    private List<Info> canPromotionList;
    private List<Info> alreadyPromotionList;
    private LayoutInflater inflater2;
    private final String mimeType = "text/html";
    private final String encoding = "utf-8";

    /**
     * inflater2 stays null here; only fill sets it.
     */
    public PromotionListAdapter(Context context, List<String> tabs, List<Info> alreadyPromotionList, List<Info> canPromotionList) {
        this.context =context;
        this.tabs =tabs;
        this.canPromotionList = canPromotionList;
        this.alreadyPromotionList = alreadyPromotionList;
    }

    @Override
    public void fill(LinearLayout layout, LayoutInflater inflater) {
        if (layout != null && inflater != null && context != null) {
            this.inflater2 = inflater;
            // The header's title text and size are set in code and its divider line is hidden. The
            // header is added before super.fill, so it sits above the groups.
            View view = inflater.inflate(1677918556, null);
            View titleLine = view.findViewById(1678050735);
            TextView title = (TextView)view.findViewById(1678050734);
            title.setText("优惠");
            title.setTextSize(10.0F);
            titleLine.setVisibility(View.GONE);
            layout.addView(view);
            super.fill(layout, inflater);
        }
    }

    @Override
    public void addRows(int group, LinearLayout container) {
        int count = this.getRowCount(group);
        if (this.inflater2 != null) {
            for(int i = 0; i < count; ++i) {
                View view = this.inflater2.inflate(1677918552, null);
                WebView secondWebView = (WebView)view.findViewById(1678050730);
                TextView firstTextView = (TextView)view.findViewById(1678050729);
                InstructItem item = this.getItem(group, i);
                // A null or empty name hides the text view. The description controls the WebView
                // separately, so a row can show either part, both or neither.
                if (item.getFirstText() != null && !item.getFirstText().equals("")) {
                    firstTextView.setText(item.getFirstText());
                    firstTextView.setVisibility(View.VISIBLE);
                }else {
                    firstTextView.setVisibility(View.GONE);
                }

                if (item.getSecondText() != null && !item.getSecondText().equals("") && secondWebView != null) {
                    try {
                        secondWebView.setBackgroundColor(Color.TRANSPARENT);
                        secondWebView.getBackground().setAlpha(0);
                        CTTourLogUtil.e("123", "addLableItemView: " +"<p style='color:#999999;font-size:12px;line-height:#999999;font-size:12px;line-height:19.5px'>" + item.getSecondText() + "</p>");
                        // The description is wrapped in a p element with inline grey 12px styling
                        // and loaded as HTML, so any markup inside the description is rendered
                        // too.
                        secondWebView.loadDataWithBaseURL(null,  "<p style='color:#999999;font-size:12px;line-height:#999999;font-size:12px;line-height:19.5px'>"+item.getSecondText()+"</p>", "text/html", "utf-8", null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    secondWebView.setVisibility(View.VISIBLE);
                } else {
                    secondWebView.setVisibility(View.GONE);
                }

                container.addView(view);
            }
        }

    }

    @Override
    public int getCount() {
        // The group count equals the number of tab labels, and a group index is the same as its
        // tab index.
        return this.tabs.size();
    }

    @Override
    public String getTitle(int group) {
        return this.tabs.get(group);
    }

    @Override
    public int getRowCount(int group) {
        return this.countItems(group);
    }


    @Override
    public InstructItem getItem(int group, int position) {
        return this.buildItem(group, position);
    }

    /**
     * A label other than the two known ones gives zero rows, so that tab shows a title but no
     * rows. For example, tabs [已享, 可享] with lists of sizes 2 and 3 give 2 rows for group 0 and 3
     * rows for group 1.
     */
    private int countItems(int group) {
        int count = 0;
        String tab = this.tabs.get(group);

        switch(tab) {
            case "可享":
                return this.canPromotionList.size();
            case "已享":
                return this.alreadyPromotionList.size();
            default:
                return count;
        }
    }

    /**
     * position must be below the size of the list that the label selects. An unknown label returns
     * null; countItems gives such a tab 0 rows, so addRows never asks for one.
     */
    private InstructItem buildItem(int group, int position) {
        String tab = this.tabs.get(group);

        InstructItem instructItem = null;
        switch(tab) {
            case "可享":
                instructItem = new InstructItem(canPromotionList.get(position).getName(), this.canPromotionList.get(position).getDescription());
                break;
            case "已享":
                instructItem = new InstructItem(alreadyPromotionList.get(position).getName(), this.alreadyPromotionList.get(position).getDescription());
        }

        return instructItem;
    }
}
