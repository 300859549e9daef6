/*
 * Supplies an instruct dialog with one group and one row, whose row renders the given HTML in a
 * WebView with a transparent background. getTitle returns a fixed heading. addRows inflates the
 * row and loads the markup. getItem returns null because the row's content comes only from html.
 */
package ctrip.android.tour.vacationDetail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import ctrip.android.tour.R;
import ctrip.android.tour.vacationDetail.component.InstructDialogAdapter;

public class PriceDescriptionAdapter extends InstructDialogAdapter {
    private Context context;
    private LayoutInflater inflater;
    private String html;
    private final String mimeType = "text/html";
    private final String encoding = "utf-8";

    public PriceDescriptionAdapter(Context context, String html) {
        this.context = context;
        this.html = html;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public InstructItem getItem(int group, int position) {
        // No InstructItem backs the single row.
        return null;
    }

    @Override
    public String getTitle(int group) {
        return "价格说明";
    }

    @Override
    public int getCount() {
        return 1;
    }



    @Override
    public int getRowCount(int group) {
        return 1;
    }



    @Override
    public void addRows(int group, LinearLayout container) {
        int count = this.getRowCount(group);
        if (this.inflater != null) {
            for(int i = 0; i < count; ++i) {
                View view = this.inflater.inflate(R.layout.vacation_instruct_one_text_item, null);
                WebView descriptionWebView = (WebView)view.findViewById(R.id.description_text);
                // When html is null the WebView is hidden, but the inflated row is still added to
                // the container.
                if (this.html != null && descriptionWebView != null) {
                    try {
                        descriptionWebView.setBackgroundColor(Color.TRANSPARENT);
                        // Both the view colour and its background drawable are made transparent,
                        // so the dialog's own background shows through.
                        descriptionWebView.getBackground().setAlpha(0);
                        // The base URL and history URL are null, and the markup is read as UTF-8
                        // text/html. A loading error is printed and the view is still made
                        // visible.
                        descriptionWebView.loadDataWithBaseURL(null,  this.html, "text/html", "utf-8", null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    descriptionWebView.setVisibility(View.VISIBLE);
                } else {
                    descriptionWebView.setVisibility(View.GONE);
                }

                container.addView(view);
            }
        }

    }
}
