/*
 * Shows each tool as a text entry in a RecyclerView; a tap opens the tool's URL through
 * CtripH5Manager. ToolHolder uses the TextView itself as its name view, so binding only sets the
 * text and a click listener.
 */
package ctrip.android.tour.im.adapter.guide;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ctrip.android.tour.im.model.ToolBarDTO;
import ctrip.android.view.h5.CtripH5Manager;

import java.util.List;

/**
 * The group chat's tool bar: one entry a tool, opening its link when tapped.
 */
public class ToolBarAdapter extends RecyclerView.Adapter<ToolBarAdapter.ToolHolder> {

    private final Context context;
    private final List<ToolBarDTO> tools;

    public ToolBarAdapter(Context context, List<ToolBarDTO> tools) {
        this.context = context;
        this.tools = tools;
    }

    @Override
    public ToolHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ToolHolder(new TextView(context));
    }

    @Override
    public void onBindViewHolder(ToolHolder holder, int position) {
        final ToolBarDTO tool = tools.get(position);
        holder.name.setText(tool.getName());
        // The listener captures this position's tool and is set again on every bind, so a recycled
        // holder opens the right URL.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tools with a null or empty URL still show but do nothing when tapped.
                if (!TextUtils.isEmpty(tool.getUrl())) {
                    CtripH5Manager.openUrl(context, tool.getUrl(), null);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return tools.size();
    }

    /**
     * name and itemView are the same TextView.
     */
    static class ToolHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ToolHolder(TextView itemView) {
            super(itemView);
            name = itemView;
        }
    }
}
