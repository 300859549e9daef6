/*
 * Builds the product's tag strip. renderTagGroup turns the product's tag group into a flat list of
 * key, value and URL beans in tagBeans. flowLayoutTags then turns that list into rows of styled
 * TextViews inside tag_container. The two steps share only tagBeans, so bindTags must run them in
 * that order. The key picks the style, "m_tag_2" for red and "none" for gray, and a tag with a URL
 * opens it through CtripH5Manager when tapped.
 */
package ctrip.android.tour.vacationDetailNew.delegate;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.tour.R;
import ctrip.android.tour.util.CommonUtil;
import ctrip.android.tour.vacationDetail.DetailHolder;
import ctrip.android.tour.vacationDetail.modelV4.JavaBean;
import ctrip.android.tour.vacationDetail.modelV4.TagBean;
import ctrip.android.tour.vacationDetail.modelV4.TagGroupInfo;
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter;
import ctrip.android.tour.vacationDetail.utils.VacationDetailPredicates;
import ctrip.android.tour.vacationDetail.utils.VacationDetailUtils;
import ctrip.android.tour.vacationDetail.utils.VacationTrackingUtils;
import ctrip.android.view.h5.CtripH5Manager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TagDelegate extends DetailHolder {
    private LinearLayout tagContainer;
    /**
     * Rebuilt from scratch whenever renderTagGroup gets a non-null group, and read only by
     * flowLayoutTags.
     */
    private List<JavaBean> tagBeans;
    private Context context;

    public TagDelegate(Context context, View rootView,
                       VacationDetailPresenter detailPresenter) {
        super(detailPresenter);
        tagBeans = new ArrayList<>();
        this.context = context;
        tagContainer = (LinearLayout) rootView.findViewById(R.id.tag_container);
    }

    public void bindTags() {
        // detail is inherited from DetailHolder; renderTagGroup removes the container's views
        // first, so each call draws the strip afresh.
        TagGroupInfo tagGroupInfo = VacationDetailUtils.getProductInfoV5(detail).getTagGroupInfo();
        renderTagGroup(tagGroupInfo);
        flowLayoutTags();
    }

    private void renderTagGroup(TagGroupInfo tagGroupInfo) {
        if (tagGroupInfo == null) {
            tagContainer.removeAllViews();
            tagContainer.setVisibility(View.GONE);
        } else {
            tagContainer.removeAllViews();
            tagContainer.setVisibility(View.VISIBLE);
            List<TagBean> m_labels = tagGroupInfo.getMarketingTagList();
            List<TagBean> more_labels = tagGroupInfo.getMoreTagList();
            List<TagBean> s_labels = tagGroupInfo.getNewPromotionTagList();
            List<TagBean>  t_labels = tagGroupInfo.getSpecialTagList();

            // The final order is the special-sale tag, then marketing, more, promotion and special
            // tags. More tags and the special-sale tag never appear together, since showMoreTags
            // decides between them.
            if (!VacationDetailPredicates.showMoreTags(detail)) {
                more_labels = null;
            }
            tagBeans.clear();

            if (!VacationDetailPredicates.showMoreTags(detail)) {
                if (VacationDetailPredicates.isSpecialSale(detail)) {
                    JavaBean bean = new JavaBean();
                    bean.setKey("m_tag_2");
                    bean.setValue("特卖汇");
                    tagBeans.add(bean);
                }
            }

            // Marketing and more tags get the red key and a trailing '>'; a null TagBean still
            // adds a bean with only its key set.
            if (m_labels != null) {
                Iterator<TagBean> m_iterator = m_labels.iterator();
                while (m_iterator.hasNext()) {
                    JavaBean jBean = new JavaBean();
                    jBean.setKey("m_tag_2");
                    TagBean tagBean = m_iterator.next();
                    if (tagBean != null) {
                        jBean.setValue(tagBean.getTagName() + ">");
                        jBean.setOpenUrl(tagBean.getAlbumUrl());
                    }
                    tagBeans.add(jBean);
                }
            }
            if (more_labels != null) {
                Iterator<TagBean> m_iterator = more_labels.iterator();
                while (m_iterator.hasNext()) {
                    JavaBean jBean = new JavaBean();
                    jBean.setKey("m_tag_2");
                    TagBean tagBean = m_iterator.next();
                    if (tagBean != null) {
                        jBean.setValue(tagBean.getTagName() + ">");
                        jBean.setOpenUrl(tagBean.getAlbumUrl());
                    }
                    tagBeans.add(jBean);
                }
            }

            // Promotion and special tags use the gray key and keep their names unchanged.
            if (s_labels != null) {
                Iterator<TagBean> s_iterator = s_labels.iterator();
                while (s_iterator.hasNext()) {
                    JavaBean jBean = new JavaBean();
                    jBean.setKey("none");
                    TagBean tagBean = s_iterator.next();
                    if (tagBean != null) {
                        jBean.setValue(tagBean.getTagName());
                        jBean.setOpenUrl(tagBean.getAlbumUrl());
                    }
                    tagBeans.add(jBean);
                }
            }

            if (t_labels != null) {
                Iterator<TagBean> t_iterator = t_labels.iterator();
                while (t_iterator.hasNext()) {
                    JavaBean jBean = new JavaBean();
                    jBean.setKey("none");
                    TagBean tagBean = t_iterator.next();
                    if (tagBean != null) {
                        jBean.setValue(tagBean.getTagName());
                        jBean.setOpenUrl(tagBean.getAlbumUrl());
                    }
                    tagBeans.add(jBean);
                }
            }
            // When every list is null or empty, the container is hidden, though flowLayoutTags
            // still runs and adds an empty row to it.
            if (tagBeans.size() == 0) {
                tagContainer.setVisibility(View.GONE);
                tagContainer.removeAllViews();
            }
        }
    }

    /**
     * Normally shows one row: tags are placed left to right while they fit, and the first tag that
     * does not fit ends the loop. Each row sits 10 dp below the view above it.
     */
    private void flowLayoutTags() {
        LinearLayout mLayout = new LinearLayout(context);
        final LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.setMargins(0, CommonUtil.dp2px(context, 10), 0, 0);
        mLayout.setLayoutParams(llp);
        // The usable width is the screen width minus 30 dp; at 1080 px and density 3 that is 1080
        // - 90 = 990 px.
        float maxLineWidth = CommonUtil.getScreenWidth(context) - CommonUtil.dp2px(context, 30);
        LinearLayout.LayoutParams llP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llP.setMargins(CommonUtil.dp2px(context, 8), 0, 0, 0);
        float mNowWidthLen = maxLineWidth;
        boolean lineWidthExceed = false;
        for (int i = 0; i < tagBeans.size(); i++) {
            if (tagBeans.get(i) != null) {
                String type = tagBeans.get(i).getKey();
                String value = tagBeans.get(i).getValue();
                if (!lineWidthExceed) {
                    TextView mTv = new TextView(context);
                    mTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf("11"));
                    mTv.setGravity(Gravity.CENTER);
                    mTv.setTextColor(Color.parseColor("#666666"));
                    mTv.setPadding(5, 1, 5, 1);
                    mTv.setText(value);
                    mTv.setTag(R.id.tag_click_content, VacationTrackingUtils.buildEventKey("info-label", detail));
                    if (TextUtils.equals("m_tag_2", type)) {
                        mTv.setTextColor(Color.parseColor("#ff6c6a"));
                        mTv.setBackgroundResource(R.drawable.vacation_tag_red);
                    } else if (TextUtils.equals("none", type)) {
                        mTv.setTextColor(Color.parseColor("#666666"));
                        mTv.setBackgroundResource(R.drawable.vacation_tag_gray);
                    }
                    //不为空 时 可以响应点击
                    if (!TextUtils.isEmpty(tagBeans.get(i).getOpenUrl())) {
                        final String openUrl = tagBeans.get(i).getOpenUrl();
                        mTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CtripH5Manager.openUrl(context, openUrl, null);
                            }
                        });
                    }
                    // measure(0, 0) passes UNSPECIFIED for both sides, so the measured width is
                    // the tag's natural single-line width.
                    mTv.measure(0, 0);
                    // A tag wider than a whole line adds the current row and starts a new row
                    // holding just that tag, then stops. The strip then has two rows, the first
                    // possibly empty.
                    if (maxLineWidth < mTv.getMeasuredWidth()) {
                        tagContainer.addView(mLayout);
                        mLayout = new LinearLayout(context);
                        mLayout.setLayoutParams(llp);
                        lineWidthExceed = true;
                        mLayout.addView(mTv);
                    } else if (mNowWidthLen < mTv.getMeasuredWidth()) {
                        mNowWidthLen = maxLineWidth;
                        i--;
                        lineWidthExceed = true;
                    } else {
                        // Each placed tag uses its width plus 8 dp. With 990 px at density 3 and
                        // tags of 300, 400 and 350 px, the space goes 990 → 666 → 242, so the
                        // third tag no longer fits.
                        mNowWidthLen = mNowWidthLen - mTv.getMeasuredWidth() - CommonUtil.dp2px(context, 8);
                        // The first tag in a row keeps default params and so has no left margin;
                        // later tags get the shared 8 dp left margin.
                        if (mLayout.getChildCount() == 0) {
                            mLayout.addView(mTv);
                        } else {
                            mTv.setLayoutParams(llP);
                            mLayout.addView(mTv);
                        }
                    }
                } else {
                    // 一行放不下时不再继续添加标签
                    tagContainer.addView(mLayout);
                    break;
                }
            }
        }
        // The row may already have been added at the break, so it is removed and added again; this
        // way the last row is attached exactly once whether or not the loop broke.
        tagContainer.removeView(mLayout);
        tagContainer.addView(mLayout);
    }
}
