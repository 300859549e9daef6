/*
 * Fills a detail page's promotion strip and opens a tabbed dialog of all promotions when the strip
 * is tapped. bindPromotion hides the strip when there is no info or both lists are empty.
 * Otherwise it shows one label and the first name from the already list, falling back to the can
 * list, and shows a count when there are two or more in all. A click builds a PromotionListAdapter
 * with one tab per non-empty list, shows it in an InstructDialogFragment and notifies the optional
 * listener.
 */
package ctrip.android.tour.vacationDetail.sections;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.tour.R;
import ctrip.android.tour.business.TourBaseActivity;
import ctrip.android.tour.vacationDetail.adapter.PromotionListAdapter;
import ctrip.android.tour.vacationDetail.component.InstructDialogFragment;
import ctrip.android.tour.vacationDetail.modelV4.ClassifyPromotionInfo;

import java.util.ArrayList;
import java.util.List;

public class PromotionView {

    private View rootView;
    private LinearLayout container;
    private Typeface typeface;
    private Context context;
    private TourBaseActivity activity;
    private PromotionListener listener;

    public interface PromotionListener {
        void onShown();
    }

    public PromotionView(TourBaseActivity activity, Context context, View rootView, Typeface typeface) {
        this.activity = activity;
        this.context = context;
        this.rootView = rootView;
        this.typeface = typeface;
    }

    public void bindPromotion(final ClassifyPromotionInfo info, boolean shown, String tag) {
        container = (LinearLayout) rootView.findViewById(R.id.promotion);
        final TextView tv_ptitle = (TextView) rootView.findViewById(R.id.ptitle);
        TextView tv_ptext = (TextView) rootView.findViewById(R.id.ptext);
        TextView tv_ptotal = (TextView) rootView.findViewById(R.id.ptotal);
        if (hasNoPromotion(info)) {
            container.setVisibility(View.GONE);
        } else {
            try {
                container.setVisibility(View.VISIBLE);
                TextView tv_pdetail = (TextView) rootView.findViewById(R.id.pdetail);
                tv_pdetail.setTypeface(typeface);

                // The already list takes precedence for the preview line. The labels set here are
                // the same ones the adapter switches on.
                if (info.getAlreadyPromotionList() != null && info.getAlreadyPromotionList().size() > 0) {
                    tv_ptitle.setText("已享");
                    tv_ptext.setText(info.getAlreadyPromotionList().get(0).getName());
                } else if (info.getCanPromotionList() != null && info.getCanPromotionList().size() > 0) {
                    tv_ptitle.setText("可享");
                    tv_ptext.setText(info.getCanPromotionList().get(0).getName());
                }

                int alreadyCount = 0;
                if (info.getAlreadyPromotionList() != null && info.getAlreadyPromotionList().size() > 0) {
                    alreadyCount = info.getAlreadyPromotionList().size();
                }
                int canCount = 0;
                if (info.getCanPromotionList() != null && info.getCanPromotionList().size() > 0) {
                    canCount = info.getCanPromotionList().size();
                }
                // For example, 1 already and 2 available give a total of 3 and the text "共3个". A
                // single promotion hides the count.
                final int total = alreadyCount + canCount;
                if (total > 1) {
                    tv_ptotal.setVisibility(View.VISIBLE);
                    tv_ptotal.setText("共" + total + "个");
                } else {
                    tv_ptotal.setVisibility(View.GONE);
                }


                // alreadyCount and canCount are reassigned above, so the click listener needs
                // these final copies to capture them.
                final int alreadyCopy = alreadyCount;
                final int canCopy = canCount;
                // The listener goes on the promotion container itself, and each bind replaces the
                // earlier one.
                rootView.findViewById(R.id.promotion).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (total > 0) {

                            // Tabs follow the preview's order, already before can. Only lists with
                            // entries get a tab, so the adapter never gets a tab with zero rows.
                            List<String> tabs = new ArrayList<>();
                            if (alreadyCopy > 0) {
                                tabs.add("已享");
                            }
                            if (canCopy > 0) {
                                tabs.add("可享");
                            }
                            PromotionListAdapter adapter = new PromotionListAdapter(context, tabs, info.getAlreadyPromotionList(), info.getCanPromotionList());
                            InstructDialogFragment fragment = new InstructDialogFragment();
                            fragment.initDialogFragment(context);
                            fragment.setInstructDialogAdapter(adapter);
                            // Shown through the activity's framework FragmentManager, with no tag.
                            fragment.show(activity.getFragmentManager(), null);

                            // listener is read at click time, so a listener set after
                            // bindPromotion still fires. It is null until setListener is called.
                            if (listener != null) {
                                listener.onShown();
                            }
                        }
                    }
                });
                // Only the "price_calendar" tag changes the background; any other tag keeps the
                // layout's own background.
                if (TextUtils.equals(tag, "price_calendar")) {
                    container.setBackgroundColor(Color.parseColor("#FDF4F3"));
                }

            } catch (Exception e) {
                // An exception during binding is only printed. The strip stays visible in whatever
                // partial state it had reached.
                e.printStackTrace();
            }

        }
    }

    /**
     * && binds tighter than ||, so this is true for null info, or when both lists are null or
     * empty.
     */
    private boolean hasNoPromotion(ClassifyPromotionInfo promotionListInfo) {
        return promotionListInfo == null ||
                (promotionListInfo.getAlreadyPromotionList() == null || promotionListInfo.getAlreadyPromotionList().size() == 0) &&
                        (promotionListInfo.getCanPromotionList() == null || promotionListInfo.getCanPromotionList().size() == 0);
    }


    public void setListener(PromotionListener listener) {
        this.listener = listener;
    }
}
