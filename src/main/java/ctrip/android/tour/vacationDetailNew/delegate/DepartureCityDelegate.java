/*
 * Fills the departure section of a vacation detail screen from two inputs. bindTimingInfo draws up
 * to ten departure-date cells from the merged festival and plain schedule lists. bindDepartureCity
 * shows the current departure city, plus an optional city switcher and an optional 香港 shortcut. It
 * stores the city list in departureCities, which a later container tap hands to showCityPopup;
 * popupShowing, searchInput and searchWatcher are shared between that popup and its dismiss
 * handler. Date cells open the price calendar through the presenter. Every city choice, from the
 * popup or the shortcut, ends in selectDepartureCity, which forwards it to the listener given to
 * setCallback.
 */
package ctrip.android.tour.vacationDetailNew.delegate;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import ctrip.android.tour.R;
import ctrip.android.tour.business.TourBaseActivity;
import ctrip.android.tour.business.component.CTTourIconFont;
import ctrip.android.tour.util.CommonUtil;
import ctrip.android.tour.util.widget.CustomPopupWindow;
import ctrip.android.tour.vacationDetail.DetailHolder;
import ctrip.android.tour.vacationDetail.modelV4.CityInfo;
import ctrip.android.tour.vacationDetail.modelV4.MultipleDepartureCityInfo;
import ctrip.android.tour.vacationDetail.modelV4.ScheduleDate;
import ctrip.android.tour.vacationDetail.modelV4.ScheduleInfo;
import ctrip.android.tour.vacationDetail.modelV5.DetailTimingInfoV5;
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter;
import ctrip.android.tour.vacationDetail.utils.VacationDetailPredicates;
import ctrip.android.tour.vacationDetail.utils.VacationDetailUtils;
import ctrip.android.tour.vacationDetail.utils.VacationTrackingUtils;
import ctrip.android.tour.vacationDetail.view.DeptCityChangeListener;
import ctrip.android.tour.vacationDetailNew.adapter.CityAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class DepartureCityDelegate extends DetailHolder implements View.OnClickListener {
    private View rootView;
    private Typeface typeface;
    private Context context;
    private TourBaseActivity activity;
    private DeptCityChangeListener callback;
    private LayoutInflater inflater;
    private VacationDetailPresenter detailHost;
    /**
     * Set only by bindDepartureCity and read when the city container is tapped, so the popup shows
     * the list from the latest bind.
     */
    private List<CityInfo> departureCities;
    /**
     * True from the moment showCityPopup gets past its guard until the popup is dismissed or fails
     * to show; while it is true, further calls return at once.
     */
    private boolean popupShowing = false;
    /**
     * Kept as fields so the dismiss handler can detach the watcher from the input it was added to;
     * they hold the last popup that had a search box.
     */
    private EditText searchInput;
    private TextWatcher searchWatcher;

    public DepartureCityDelegate(View rootView, TourBaseActivity activity,
                                 Context context, Typeface typeface, VacationDetailPresenter detailPresenter) {
        super(detailPresenter);
        this.rootView = rootView;
        this.typeface = typeface;
        this.context = context;
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
        this.detailHost = detailPresenter;
    }

    /**
     * When the schedule is empty, only start_date_layout is hidden; otherwise the date row is
     * rebuilt from the merged list on each call.
     */
    public void bindTimingInfo(DetailTimingInfoV5 detailTimingInfo) {
        if (isScheduleEmpty(detailTimingInfo)) {
            rootView.findViewById(R.id.start_date_layout).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.tv_depart_date).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tv_depart_info).setVisibility(View.VISIBLE);
            ScheduleInfo scheduleInfo = detailTimingInfo.getScheduleInfo();

            View startDateLayout = rootView.findViewById(R.id.start_date_layout);
            startDateLayout.setVisibility(View.VISIBLE);
            List<ScheduleDate> mergedList = mergeScheduleDates(scheduleInfo.getFestivalDateList(), scheduleInfo.getScheduleDateList());
            renderScheduleDates((LinearLayout) rootView.findViewById(R.id.start_date_list), mergedList);
            TextView moreStartDate = (TextView) startDateLayout.findViewById(R.id.tv_more_start_date);
            TextView departMinPerson = (TextView) rootView.findViewById(R.id.tv_depart_tip);
            int minBookPerson = detailTimingInfo.getBookInfo().getMinBookPerson();
            // A minimum of 0 or 1 hides the tip; a minimum of 3, for example, shows it with 3 in
            // the text.
            if (minBookPerson <= 1) {
                departMinPerson.setVisibility(View.GONE);
            } else {
                departMinPerson.setVisibility(View.VISIBLE);
                departMinPerson.setText("该线路需" + minBookPerson + "人及以上预订");
            }

            // The link appears once there are five or more dates, even though up to ten cells are
            // drawn; with exactly four dates it stays hidden.
            if (mergedList.size() > 4) {
                moreStartDate.setVisibility(View.VISIBLE);
            } else {
                moreStartDate.setVisibility(View.GONE);
            }

            moreStartDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps go through the same canSelectDate check as the date cells, so when the
                    // presenter disallows date selection the tap does nothing and nothing is
                    // logged.
                    if (VacationDetailPredicates.canSelectDate(detailHost)) {
                        VacationDetailUtils.openPriceCalendar(detailHost, context, "");
                        VacationTrackingUtils.logCode(detailHost, "start-more");
                    }
                }
            });
        }
    }

    /**
     * Clears the row first so repeated binds do not pile up cells. Every cell shares one 62x40 dp
     * size with 2.5 dp on each side, so neighbouring cells sit 5 dp apart.
     */
    private void renderScheduleDates(LinearLayout startDateList, List<ScheduleDate> mergedList) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CommonUtil.dp2px(context, 62), CommonUtil.dp2px(context, 40));
        layoutParams.rightMargin = CommonUtil.dp2px(context, 2.5f);
        layoutParams.leftMargin = CommonUtil.dp2px(context, 2.5f);
        startDateList.removeAllViews();
        int listSize = Math.min(mergedList.size(), 10);//至多显示10个
        for (int i = 0; i < listSize; i++) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.vacation_start_date_item, null);
            TextView startDate = (TextView) itemView.findViewById(R.id.tv_start_date);
            TextView startPrice = (TextView) itemView.findViewById(R.id.tv_start_date_price);
            // Declared inside the loop and final, so each cell's click listener captures its own
            // date rather than a later one.
            final String selectedDate;
            // An entry counts as a festival only when its festival text is non-empty. Such cells
            // show the festival name and pass getFestivalDate to the calendar; all others show the
            // price date and pass getPriceDate.
            String checkDate = mergedList.get(i) == null ? null : !TextUtils.isEmpty(mergedList.get(i).getFestival()) ? mergedList.get(i).getFestival() : null;
            if (!TextUtils.isEmpty(checkDate)) {
                bindFestival(mergedList.get(i), startDate, startPrice);
                selectedDate = mergedList.get(i).getFestivalDate();
            } else {
                bindPriceDate(mergedList.get(i), startDate, startPrice);
                selectedDate = mergedList.get(i).getPriceDate();
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (VacationDetailPredicates.canSelectDate(detailHost)) {
                        VacationDetailUtils.openPriceCalendar(detailHost, context, selectedDate);
                        // The tracking code drops the dashes, so a date shaped "YYYY-MM-DD" is
                        // logged as "start-YYYYMMDD".
                        VacationTrackingUtils.logCode(detailHost, "start-" + removeDashes(selectedDate));
                    }
                }
            });
            startDateList.addView(itemView, layoutParams);
        }
    }

    /**
     * Copies every character except '-'; null or empty input gives an empty result.
     */
    private String removeDashes(String selectedDate) {
        String retVal = "";
        if (TextUtils.isEmpty(selectedDate)) return retVal;
        for (int i = 0; i < selectedDate.length(); i++) {
            if (('-' != selectedDate.charAt(i))) {
                retVal += selectedDate.charAt(i);
            }
        }
        return retVal;
    }

    private void bindPriceDate(ScheduleDate scheduleDate, TextView startDate, TextView startPrice) {
        String priceDate = scheduleDate.getPriceDate();
        if (!TextUtils.isEmpty(priceDate)) {
            try {
                // Expects a "YYYY-MM-DD" shape: characters 5-6 and 8-9 are taken, giving "MM/DD".
                // A shorter string throws StringIndexOutOfBoundsException, which is caught, and
                // the cell keeps its date text as inflated.
                String dateStr = priceDate.substring(5, 7) + "/" + priceDate.substring(8, 10);
                startDate.setText(dateStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A minimum price above zero is shown with a ¥ sign, so 1299 becomes "¥1299"; zero or less
        // shows the real-time pricing label instead.
        if (startDate != null && scheduleDate.getMinPrice() > 0) {
            String priceStr = "¥" + scheduleDate.getMinPrice();
            startPrice.setText(priceStr);
        } else {
            startPrice.setText("实时计价");
        }
    }

    /**
     * Uses the same price rule as bindPriceDate, but the top line shows the festival name instead
     * of a date.
     */
    private void bindFestival(ScheduleDate scheduleDate, TextView startDate, TextView startPrice) {
        startDate.setText(scheduleDate.getFestival());

        if (scheduleDate.getMinPrice() > 0) {
            String priceStr = "¥" + scheduleDate.getMinPrice();
            startPrice.setText(priceStr);
        } else {
            startPrice.setText("实时计价");
        }
    }

    /**
     * 将两个List合并到一起.并且对Festival进行一定处理
     *
     * @param fesList  拥有festival的日期
     * @param dateList 不拥有festival的日期
     */
    private List<ScheduleDate> mergeScheduleDates(List<ScheduleDate> fesList, List<ScheduleDate> dateList) {
        // 去掉dateList中为空或带有festival的日期
        if (dateList != null) {
            // Entries are removed through the iterator, so the list passed in is edited in place.
            // Afterwards the plain part holds only non-null entries without festival text.
            Iterator<ScheduleDate> iterator = dateList.iterator();
            while (iterator.hasNext()) {
                ScheduleDate next = iterator.next();
                if (next == null || !TextUtils.isEmpty(next.getFestival())) {
                    iterator.remove();
                }
            }
        }
        // The result holds all of fesList in its own order, then the surviving dateList entries in
        // theirs.
        List<ScheduleDate> mergedList = new ArrayList<>();
        if (fesList != null) {
            mergedList.addAll(fesList);
        }
        if (dateList != null) {
            mergedList.addAll(dateList);
        }
        return mergedList;
    }

    /**
     * Empty means there is no info or no schedule info at all, or both the festival list and the
     * date list are null or empty.
     */
    private boolean isScheduleEmpty(DetailTimingInfoV5 detailTimingInfo) {
        // Either list being non-empty is enough to show the date row; for example, a null festival
        // list plus one plain date returns false.
        return detailTimingInfo == null ||
                (detailTimingInfo.getScheduleInfo() == null ||
                ((detailTimingInfo.getScheduleInfo().getFestivalDateList() == null ||
                detailTimingInfo.getScheduleInfo().getFestivalDateList().size() == 0) &&
                (detailTimingInfo.getScheduleInfo().getScheduleDateList() == null ||
                detailTimingInfo.getScheduleInfo().getScheduleDateList().size() == 0)));
    }

    /**
     * A null info hides only the city label; otherwise the info and city views are made visible,
     * and the switcher and shortcut are set up again on each call.
     */
    public void bindDepartureCity(MultipleDepartureCityInfo departureCityInfo) {
        if (departureCityInfo == null) {
            rootView.findViewById(R.id.tv_depart_city).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.depart_info_layout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tv_depart_city).setVisibility(View.VISIBLE);

            boolean shouldShowHK = departureCityInfo.isShouldShowHK();
            departureCityInfo.isShouldTips();
            departureCities = departureCityInfo.getDepartureCityList();

            String departCityName = departureCityInfo.getCurrentCityName();
            String turningCityName = departureCityInfo.getPreviousCityName();
            // At least two cities are needed for the switch container to be visible and clickable;
            // with one city or none it stays hidden.
            boolean existSameDepartCity = departureCities != null && departureCities.size() >= 2;

            CityInfo departCityTemp = findCityByName(departureCities, departCityName);
            if (departCityTemp != null) {
                departCityTemp.getDepartureCityId();
            }

            View cityContainer = rootView.findViewById(R.id.depart_city_container);
            TextView cityChange = (TextView) rootView.findViewById(R.id.vcity_change);
            cityChange.setText("切换城市");
            cityChange.setTypeface(typeface);
            CTTourIconFont cityIcon = (CTTourIconFont) rootView.findViewById(R.id.timing_city_icon);
            cityIcon.setTypeface(typeface);

            // The click listener is attached only here, after at least two cities were stored, so
            // showCityPopup receives a non-null list.
            if (existSameDepartCity) {
                cityContainer.setVisibility(View.VISIBLE);
                cityContainer.setOnClickListener(this);
            } else {
                cityContainer.setVisibility(View.GONE);
            }

            TextView cityView = (TextView) rootView.findViewById(R.id.depart_city);
            cityView.setTypeface(typeface);
            LinearLayout hkLayout = (LinearLayout) rootView.findViewById(R.id.hk_layout);
            // Without the shortcut, the label is left aligned with a 15 dp left margin. With it,
            // the label shows getPreviousCityName while the current city is 香港, and the current
            // name otherwise.
            if (!shouldShowHK) {
                hkLayout.setVisibility(View.GONE);
                String departInfoText = "\ue00a " + departCityName + "出发";
                cityView.setText(new SpannableString(departInfoText));
                cityView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cityView.getLayoutParams();
                params.leftMargin = CommonUtil.dp2px(context, 15);
            } else {
                if (TextUtils.equals(departCityName, "香港")) {
                    cityView.setText("\ue00a " + turningCityName + "出发");
                } else {
                    cityView.setText("\ue00a " + departCityName + "出发");
                }
                hkLayout.setVisibility(View.VISIBLE);
                hkLayout.setOnClickListener(this);
            }

        }
    }

    /**
     * Builds a three-column grid of cities in a bottom popup. The adapter gets the product index
     * when it is positive, otherwise the product id, plus the presenter's departure city id.
     */
    private void showCityPopup(List<CityInfo> deptCityList) {
        // This flag stops repeated taps from stacking popups. onDismiss, or a failed show, clears it again.
        if (popupShowing) return;
        popupShowing = true;
        int deptCityId = VacationDetailUtils.getProductIndex(detailHost) > 0 ? VacationDetailUtils.getProductIndex(detailHost) : VacationDetailUtils.getProductId(detailHost);
        final View contentView = LayoutInflater.from(context).inflate(R.layout.vacation_depart_city_popup, null);
        final RecyclerView cityList = (RecyclerView) contentView.findViewById(R.id.city_depart_list);
        cityList.setLayoutManager(new GridLayoutManager(context, 3));
        final CityAdapter adapter = new CityAdapter(context, deptCityId, VacationDetailUtils.getDepartCityId(detailHost));
        adapter.setItems(deptCityList);
        cityList.setAdapter(adapter);
        cityList.setHasFixedSize(true);
        cityList.setNestedScrollingEnabled(false);

        View searchLayout = contentView.findViewById(R.id.search_layout);
        // The search box appears only from 22 cities on, that is, beyond seven full rows of three.
        if (deptCityList.size() > 21) {
            searchLayout.setVisibility(View.VISIBLE);
            searchInput = (EditText) contentView.findViewById(R.id.city_search_input);
            searchWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each change filters the full list again with a case-sensitive substring
                    // match on the city name. Clearing the text restores every city, and no match
                    // empties the grid.
                    String searchContent = s.toString();
                    if (TextUtils.isEmpty(searchContent)) {
                        adapter.setItems(deptCityList);
                    } else {
                        List<CityInfo> filteredList = new ArrayList<>();
                        for (CityInfo cityInfo : deptCityList) {
                            if (cityInfo.getDepartureCityName().contains(searchContent)) {
                                filteredList.add(cityInfo);
                            }
                        }

                        if (filteredList.size() > 0) {
                            adapter.setItems(filteredList);
                        } else {
                            adapter.clearItems();
                        }
                    }
                }
            };
            searchInput.addTextChangedListener(searchWatcher);
        } else {
            searchLayout.setVisibility(View.GONE);
        }

        final CustomPopupWindow popupWindow = new CustomPopupWindow(activity, contentView);
        popupWindow.setTitle("请选择出发地");
        // On a pick, the popup is dismissed first, then the change is forwarded and logged with
        // the chosen id; id 2, for example, logs "start-modify-2".
        adapter.setListener(new Function3<Integer, CityInfo, Integer, Unit>() {
            @Override
            public Unit invoke(Integer integer, CityInfo cityInfo, Integer integer2) {
                popupWindow.dismiss();
                int cityId = cityInfo.getDepartureCityId();
                String cityName = cityInfo.getDepartureCityName();
                selectDepartureCity(cityId, cityName);
                VacationTrackingUtils.logCode(detailHost, "start-modify-" + cityId);
                return null;
            }
        });

        // Clearing the flag here lets the next container tap open a fresh popup; the watcher is
        // detached and the background alpha is set back to 1.0.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupShowing = false;
                if (searchInput != null && searchWatcher != null) {
                    searchInput.removeTextChangedListener(searchWatcher);
                }
                popupWindow.setBackgroundAlpha(1.0f);
            }
        });

        // If showing throws, the dismiss listener never runs, so the flag is cleared here; without
        // that, the popup could never open again.
        try {
            popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
            popupShowing = false;
        }
    }

    /**
     * Returns the first non-null city whose name equals cityName, where TextUtils.equals treats
     * two nulls as equal; a null list or no match gives null.
     */
    private CityInfo findCityByName(List<CityInfo> list, String cityName) {
        if (list == null) {
            return null;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null &&
                    TextUtils.equals(list.get(i).getDepartureCityName(), cityName)) {
                return list.get(i);
            }
        }
        return null;
    }

    /**
     * The 香港 shortcut skips the popup and selects the fixed id 58 directly; the city container
     * opens the popup with the list stored by the last bindDepartureCity.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hk_layout) {
            selectDepartureCity(58, "香港");
            VacationTrackingUtils.logCode(detailHost, "start-HK");
        } else if (v.getId() == R.id.depart_city_container) {
            showCityPopup(departureCities);
        }
    }

    /**
     * Does nothing until setCallback has been called; the third argument is the presenter's
     * departure city id, read at the moment of the pick.
     */
    private void selectDepartureCity(int cityId, String cityName) {
        if (callback != null) {
            callback.deptCityChange(cityId, cityName, VacationDetailUtils.getDepartCityId(detailHost));
        }
    }

    public void setCallback(DeptCityChangeListener callback) {
        this.callback = callback;
    }
}
