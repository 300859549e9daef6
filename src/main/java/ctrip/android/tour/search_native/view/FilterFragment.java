/*
 * Drives a search filter drawer. setFilterParameter fills one section for each filter found in the
 * search model's optimal filter map, and shows or hides each section by whether its filter exists
 * and by the current tab. User taps on grids, check boxes, the price bar and the two date pickers
 * write each choice into the Item isShowLight flags and into the SearchSender request. After every
 * change, refreshSubmitState works out whether anything is chosen and asks the sender for a count,
 * which labels and enables the submit button. A snapshot of the incoming request lets
 * resumeFilterAll restore it and lets resetFilters keep a few entries; setFilterParameter must run
 * after the view exists and before any user input.
 */
package ctrip.android.tour.search_native.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import ctrip.android.tour.R;
import ctrip.android.tour.business.component.CityGridView;
import ctrip.android.tour.business.request.ApiRequest;
import ctrip.android.tour.search_native.adapter.FilterItemAdapter;
import ctrip.android.tour.search_native.ctcalendar.TourCalendarFragment;
import ctrip.android.tour.search_native.ctcalendar.TourCalendarSelectExchangeModelBuilder;
import ctrip.android.tour.search_native.enu.FilterEnum;
import ctrip.android.tour.search.pojo.SearchURLModel;
import ctrip.android.tour.search.requestmodel.Filtered;
import ctrip.android.tour.search.requestmodel.ParameterFiltered;
import ctrip.android.tour.search.requestmodel.ParameterItem;
import ctrip.android.tour.search.sender.SearchSender;
import ctrip.android.tour.search.view.SearchActivityV2;
import ctrip.android.tour.search_native.util.SearchTabUtil;
import ctrip.android.tour.util.AppPrefs;
import ctrip.android.tour.search.model.Filter;
import ctrip.android.tour.search.model.Item;
import ctrip.android.tour.search.model.SearchModel;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.ui.ctcalendar.CtripCalendarModel;
import ctrip.base.ui.ctcalendar.CtripCalendarViewBase;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for section headers, buttons and check boxes, as the item listener
 * for every filter grid it binds, and as the single-select listener of the start-date calendar;
 * the end-date calendar has its own listener field.
 */
public class FilterFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, CtripCalendarViewBase.OnCalendarSingleSelectListener {

    private static final String TAG = FilterFragment.class.getSimpleName();

    private View rootView;

    /**
     * Taken from the activity in initViews and used to swap the calendar fragments into the shared
     * calendar container.
     */
    private FragmentManager fragmentManager;
    private ScrollView scrollView;
    private LinearLayout contentLayout;
    private CityGridView cityGrid;

    private LinearLayout departureStatLayout;
    private LinearLayout cityLayout;
    private TextView cityText;
    private ImageView cityArrow;
    /**
     * Adapter over at most the first three departure cities; onItemClick and setFilter index it to
     * keep grid checks and isShowLight in step.
     */
    private FilterItemAdapter cityAdapter;

    private LinearLayout productPatternLayout;
    private TextView productPatternText;
    private CityGridView productPatternGrid;
    private FilterItemAdapter productPatternAdapter;

    private LinearLayout diyLayout;
    private TextView diyText;
    private CityGridView diyGrid;
    private FilterItemAdapter diyAdapter;

    private LinearLayout districtContainer;
    private LinearLayout districtLayout;
    private TextView districtText;
    private ImageView districtArrow;
    private CityGridView districtGrid;
    private FilterItemAdapter districtAdapter;

    private LinearLayout productLevelContainer;
    private LinearLayout productLevelLayout;
    private TextView productLevelText;
    private ImageView productLevelArrow;
    private CityGridView productLevelGrid;
    /**
     * Second grid of this section; the shown code only sets its choice mode, and the same holds
     * for the other second grids.
     */
    private CityGridView productLevelGridSecond;
    private FilterItemAdapter productLevelAdapter;
    /**
     * Kept from setFilterParameter so the section header can rebuild the grid with three items or
     * all of them; the other Filter fields of the arrowed sections serve the same purpose.
     */
    private Filter productLevelFilter;

    private LinearLayout h5Layout;

    private LinearLayout servicesTagContainer;
    private LinearLayout servicesTagLayout;
    private TextView servicesTagText;
    private ImageView servicesTagArrow;
    private CityGridView servicesTagGrid;
    private CityGridView servicesTagGridSecond;
    private FilterItemAdapter servicesTagAdapter;

    private LinearLayout departureDateLayout;
    private TextView dateText;
    private CityGridView departureDateGrid;
    private FilterItemAdapter departureDateAdapter;

    private LinearLayout suitPersonsContainer;
    private LinearLayout suitPersonsLayout;
    private TextView suitPersonsText;
    private ImageView suitPersonsArrow;
    private CityGridView suitPersonsGrid;
    private CityGridView suitPersonsGridSecond;
    private FilterItemAdapter suitPersonsAdapter;
    private Filter suitPersonsFilter;

    private TextView specialProjectText;

    private CheckBox promotionCheckBox;
    private CheckBox onSaleCheckBox;


    private LinearLayout lineCharLayout;
    private ImageView lineCharArrow;
    private CityGridView lineCharGrid;
    private CityGridView lineCharGridSecond;
    private FilterItemAdapter lineCharAdapter;
    private LinearLayout lineCharContainer;
    private TextView lineCharText;
    private Filter lineCharFilter;

    private LinearLayout specialProjectLayout;
    private ImageView specialProjectArrow;
    private CityGridView specialProjectGrid;
    private CityGridView specialProjectGridSecond;
    private FilterItemAdapter specialProjectAdapter;
    private LinearLayout specialProjectContainer;
    private Filter specialProjectFilter;

    private LinearLayout directFlightLayout;
    private ImageView directFlightArrow;
    private CityGridView directFlightGrid;
    private CityGridView directFlightGridSecond;
    private FilterItemAdapter directFlightAdapter;
    private LinearLayout directFlightContainer;
    private TextView directFlightText;
    private Filter directFlightFilter;

    private LinearLayout hotelBrandLayout;
    private ImageView hotelBrandArrow;
    private CityGridView hotelBrandGrid;
    private CityGridView hotelBrandGridSecond;
    private FilterItemAdapter hotelBrandAdapter;
    private LinearLayout hotelBrandContainer;
    private TextView hotelBrandText;
    private Filter hotelBrandFilter;

    private LinearLayout adHotelAreaLayout;
    private ImageView adHotelAreaArrow;
    private CityGridView adHotelAreaGrid;
    private CityGridView adHotelAreaGridSecond;
    private FilterItemAdapter adHotelAreaAdapter;
    private LinearLayout adHotelAreaContainer;
    private TextView adHotelAreaText;
    private Filter adHotelAreaFilter;

    private Filter servicesTagFilter;

    private LinearLayout providerBrandLayout;
    private ImageView providerBrandArrow;
    private CityGridView providerBrandGrid;
    private CityGridView providerBrandGridSecond;
    private FilterItemAdapter providerBrandAdapter;
    private LinearLayout providerBrandContainer;
    private TextView providerBrandText;
    private Filter providerBrandFilter;

    private SeekBar priceSeekBar;
    private TextView priceSummaryText;

    private FrameLayout calendarContainer;
    private RelativeLayout startDateEmptyLayout;
    private RelativeLayout endDateEmptyLayout;
    private RelativeLayout startDateSetLayout;
    private RelativeLayout endDateSetLayout;
    private CtripCalendarViewBase startCalendarViewBase;
    private CtripCalendarViewBase endCalendarViewBase;
    private TextView startDateText;
    private TextView endDateText;
    /**
     * At most one of these is true, because each show method sets its own flag and clears the
     * other; a toggle reads them to decide between hiding and showing.
     */
    private boolean startCalendarShown = false;
    private boolean endCalendarShown = false;

    private TextView submitButton;
    private TextView resetButton;

    /**
     * Chosen start and end dates, null until picked or parsed from the request; the swap in both
     * selection handlers keeps startCalendar no later than endCalendar.
     */
    private Calendar startCalendar;
    private Calendar endCalendar;
    /**
     * Month each picker currently shows. The month-select listeners move it, and a selection sets
     * it to the picked day; it is kept apart from the chosen date so browsing months leaves the
     * selection alone.
     */
    private Calendar startPickerCalendar;
    private Calendar endPickerCalendar;

    /**
     * Month header fragments, created anew on every show call.
     */
    private CalendarSelectFragment startSelectFragment;
    private CalendarSelectFragment endSelectFragment;

    /**
     * Filters keyed by type string. setFilterParameter replaces this map with the search model's
     * optimal filters, so the initial empty map matters only before that call.
     */
    private HashMap<String, Filter> filterMap = new HashMap<>();

    AppPrefs cityManager;

    /**
     * Set only by a submit tap that passes the count check, and cleared by each
     * setFilterParameter, so it records whether the current session ended with submit.
     */
    public boolean isSured = false;
    /**
     * True when any item is lit or any date, price, on-sale or promotion choice is active;
     * refreshSubmitState recomputes it, and the reset button acts only while it is true.
     */
    private boolean hasFilterChosen = false;
    /**
     * False while the last count is zero; submit taps are ignored then.
     */
    private boolean canSubmit = true;
    /**
     * Choices that live outside the filter items, so refreshSubmitState cannot find them by
     * scanning isShowLight and reads these flags instead.
     */
    private boolean dateChanged = false;
    private boolean priceChanged = false;
    private boolean onSaleChosen = false;
    private boolean promotionChosen = false;

    private SearchActivityV2 activity;
    private DrawerLayout filterDrawer;
    private FilterCityListFragment cityListFragment;
    SearchSender searchSender;
    SearchModel searchModel;
    /**
     * Snapshot of the request taken when the drawer is filled, used by resumeFilterAll and
     * collectFilteredParams.
     */
    Filtered searchFiltered;
    /**
     * Tab value from the URL model; it decides which sections appear.
     */
    String tab;
    String searchKeyword;

    /**
     * Destinations picked in the city list panel that have no row in the three-row district grid;
     * each district tap appends them to the district parameters.
     */
    private List<ParameterItem> selectedNewDestinations = new ArrayList<>();

    /**
     * Casts the host to SearchActivityV2, so attaching to any other activity throws
     * ClassCastException; the stored activity is used to open the web page.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (SearchActivityV2) context;
    }

    /**
     * Parts of the two summary lines: dateSummary from the chosen dates, departureDateSummary from
     * the lit departure-date items, priceSummary from the price bar; updateDateSummary and
     * updatePriceSummary join them.
     */
    private String dateSummary;
    private String departureDateSummary;
    private String priceSummary;

    /**
     * Month arrows in the start picker move the shown month by one and rebuild the whole picker,
     * because each calendar fragment is built for a single fixed month.
     */
    private CalendarSelectFragment.CalendarSelectListener startDateSelectListener = new CalendarSelectFragment.CalendarSelectListener() {
        @Override
        public void onPreviousMonth() {
            startPickerCalendar.add(Calendar.MONTH, -1);
            showStartCalendar();
        }

        @Override
        public void onNextMonth() {
            startPickerCalendar.add(Calendar.MONTH, 1);
            showStartCalendar();
        }
    };

    /**
     * Same month stepping for the end picker, rebuilding through showEndCalendar.
     */
    private CalendarSelectFragment.CalendarSelectListener endDateSelectListener = new CalendarSelectFragment.CalendarSelectListener() {
        @Override
        public void onPreviousMonth() {
            endPickerCalendar.add(Calendar.MONTH, -1);
            showEndCalendar();
        }

        @Override
        public void onNextMonth() {
            endPickerCalendar.add(Calendar.MONTH, 1);
            showEndCalendar();
        }
    };

    /**
     * Handles a day picked in the end picker. If it falls before the chosen start, the two dates
     * swap and the sender gets both; for example, start on the 20th and end picked on the 12th
     * give start 12th and end 20th. The picker then closes, and the count and the date line
     * refresh.
     */
    private CtripCalendarViewBase.OnCalendarSingleSelectListener endCalendarSingleSelectListener = new CtripCalendarViewBase.OnCalendarSingleSelectListener() {
        @Override
        public void onCalendarSingleSelected(Calendar date) {
            dateChanged = true;
            endCalendar = date;
            // Moves the shown month to the picked day, so reopening the picker shows that month.
            endPickerCalendar.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
            if (startCalendar != null && endCalendar.compareTo(startCalendar) == -1) {
                endCalendar = startCalendar;
                startCalendar = date;
                startDateText.setText(formatDate(startCalendar));
                startDateSetLayout.setVisibility(View.VISIBLE);
                startDateEmptyLayout.setVisibility(View.GONE);
                searchSender.setBeginDate(formatDate(startCalendar));
            }
            endDateSetLayout.setVisibility(View.VISIBLE);
            endDateEmptyLayout.setVisibility(View.GONE);
            endDateText.setText(formatDate(endCalendar));
            searchSender.setEndDate(formatDate(endCalendar));
            calendarContainer.setVisibility(View.GONE);
            endCalendarShown = false;
            refreshSubmitState();
            updateDateSummary();
        }
    };

    /**
     * Builds the year-month-day text sent to the sender and shown in the date boxes.
     * Calendar.MONTH is zero-based, so one is added, and no field is zero-padded; month index 2
     * with day 5 gives year-3-5.
     */
    private String formatDate(Calendar calendar) {
        return calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Short month-and-day label for the date line, again raising the zero-based month by one.
     */
    private String formatChineseDate(Calendar calendar) {
        return (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
    }

    /**
     * Reads text in the formatDate shape back into a Calendar. With fewer than three
     * dash-separated parts it returns the current moment unchanged, and a non-numeric part throws
     * NumberFormatException. Only year, month and day are set, so the time of day stays that of
     * the call.
     */
    private Calendar parseDate(String dateString) {
        Calendar calendar = Calendar.getInstance();
        String[] dateStrings = dateString.split("-");
        if (dateStrings.length > 2) {
            calendar.set(Integer.valueOf(dateStrings[0]), Integer.valueOf(dateStrings[1]) - 1, Integer.valueOf(dateStrings[2]));
        }
        return calendar;
    }

    /**
     * Inflates the layout and binds its views; the filter contents arrive later through
     * setFilterParameter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.tour_search_fragment_filter_native, container, false);
        initViews();
        return rootView;
    }

    /**
     * Looks up every section's views, puts the grids in multi-choice mode and attaches header
     * listeners. Animations are built first because toggleFilterGrid uses them. Grids and check
     * boxes get their item and click listeners only in setFilterParameter, once their filters are
     * known.
     */
    private void initViews() {
        initAnimations();
        fragmentManager = getActivity().getSupportFragmentManager();
        cityManager = AppPrefs.getInstance(getContext());

        scrollView = rootView.findViewById(R.id.scrollview);
        contentLayout = rootView.findViewById(R.id.tour_filter_content);
        priceSeekBar = rootView.findViewById(R.id.tour_filter_price_seek_bar);
        startDateEmptyLayout = rootView.findViewById(R.id.layout_departure_no);
        endDateEmptyLayout = rootView.findViewById(R.id.layout_arrival_no);
        startDateSetLayout = rootView.findViewById(R.id.layout_departure_yes);
        endDateSetLayout = rootView.findViewById(R.id.layout_arrival_yes);
        startDateText = rootView.findViewById(R.id.tour_departure_date_text);
        endDateText = rootView.findViewById(R.id.tour_arrival_date_text);
        calendarContainer = rootView.findViewById(R.id.tour_calendar_container);
        startDateEmptyLayout.setOnClickListener(this);
        endDateEmptyLayout.setOnClickListener(this);
        startDateSetLayout.setOnClickListener(this);
        endDateSetLayout.setOnClickListener(this);

        submitButton = rootView.findViewById(R.id.button_submit);
        resetButton = rootView.findViewById(R.id.button_clear);

        submitButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);

        cityGrid = rootView.findViewById(R.id.tour_grid_city);
        // Multi-choice mode makes the grid track checked positions, which onItemClick reads back
        // through getCheckedItemPositions; the city grid's single choice is enforced by hand in
        // onItemClick.
        cityGrid.setChoiceMode(CityGridView.CHOICE_MODE_MULTIPLE);
        departureStatLayout = rootView.findViewById(R.id.tour_filter_departure_stat_layout);
        cityText = rootView.findViewById(R.id.tour_filter_city_text);
        cityArrow = rootView.findViewById(R.id.tour_filter_city_arrow);
        cityLayout = rootView.findViewById(R.id.tour_filter_city_layout);
        cityLayout.setOnClickListener(this);

        productPatternGrid = rootView.findViewById(R.id.tour_grid_product_pattern);
        productPatternGrid.setChoiceMode(CityGridView.CHOICE_MODE_MULTIPLE);
        productPatternLayout = rootView.findViewById(R.id.tour_filter_product_pattern_layout);
        productPatternText = rootView.findViewById(R.id.tour_filter_product_pattern_text);

        diyGrid = rootView.findViewById(R.id.tour_grid_diy);
        diyGrid.setChoiceMode(CityGridView.CHOICE_MODE_MULTIPLE);
        diyLayout = rootView.findViewById(R.id.tour_filter_diy_layout);
        diyText = rootView.findViewById(R.id.tour_filter_diy_text);

        districtGrid = rootView.findViewById(R.id.tour_grid_district);
        districtGrid.setChoiceMode(CityGridView.CHOICE_MODE_MULTIPLE);
        districtContainer = rootView.findViewById(R.id.tour_filter_district_container);
        districtText = rootView.findViewById(R.id.tour_filter_district_text);
        districtArrow = rootView.findViewById(R.id.tour_filter_district_arrow);
        districtLayout = rootView.findViewById(R.id.tour_filter_district_layout);
        districtLayout.setOnClickListener(this);

        providerBrandGrid = rootView.findViewById(R.id.tour_grid_provider_brand);
        providerBrandGridSecond = rootView.findViewById(R.id.tour_grid_provider_brand_second);
        providerBrandGrid.setChoiceMode(CityGridView.CHOICE_MODE_MULTIPLE);
        providerBrandGridSecond.setChoiceMode(CityGridView.CHOICE_MODE_MULTIPLE);
        providerBrandContainer = rootView.findViewById(R.id.tour_filter_provider_brand_container);
        providerBrandText = rootView.findViewById(R.id.tour_filter_provider_brand_text);
        providerBrandArrow = rootView.findViewById(R.id.tour_filter_provider_brand_arrow);
        providerBrandLayout = rootView.findViewById(R.id.tour_filter_provider_brand_layout);
        providerBrandLayout.setOnClickListener(this);

        productLevelGrid = rootView.findViewById(R.id.tour_grid_product_level);
        productLevelGridSecond = rootView.findViewById(R.id.tour_grid_product_level_second);
        productLevelGrid.setChoiceMode(CityGridView.CHOICE_MODE_MULTIPLE);
        productLevelGridSecond.setChoiceMode(CityGridView.CHOICE_MODE_MULTIPLE);
        productLevelContainer = rootView.findViewById(R.id.tour_filter_product_level_container);
        productLevelText = rootView.findViewById(R.id.tour_filter_product_level_text);
        productLevelArrow = rootView.findViewById(R.id.tour_filter_product_level_arrow);
        productLevelLayout = rootView.findViewById(R.id.tour_filter_product_level_layout);
        productLevelLayout.setOnClickListener(this);
        h5Layout = rootView.findViewById(R.id.tour_filter_h5);
        // Opens a fixed marketing page in the in-app web view.
        h5Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CtripH5Manager.openUrl(activity, "https://m.tours.example/webapp/tours/marketing/index?pageid=911", null);
            }
        });

        servicesTagGrid = rootView.findViewById(R.id.tour_grid_service);
        servicesTagGridSecond = rootView.findViewById(R.id.tour_grid_service_second);
        servicesTagGrid.setChoiceMode(CityGridView.CHOICE_MODE_MULTIPLE);
        servicesTagGridSecond.setChoiceMode(CityGridView.CHOICE_MODE_MULTIPLE);
        servicesTagContainer = rootView.findViewById(R.id.tour_filter_service_container);
        servicesTagText = rootView.findViewById(R.id.tour_filter_service_text);
        servicesTagArrow = rootView.findViewById(R.id.tour_filter_service_arrow);
        servicesTagLayout = rootView.findViewById(R.id.tour_filter_service_layout);
        servicesTagLayout.setOnClickListener(this);

        departureDateGrid = rootView.findViewById(R.id.tour_grid_departure_date);
        departureDateGrid.setChoiceMode(CityGridView.CHOICE_MODE_MULTIPLE);
        departureDateLayout = rootView.findViewById(R.id.tour_fileter_departure_date_layout);
        dateText = rootView.findViewById(R.id.tour_filter_date_text);

        suitPersonsGrid = rootView.findViewById(R.id.tour_grid_suit_persons);
        suitPersonsGridSecond = rootView.findViewById(R.id.tour_grid_suit_persons_second);
        suitPersonsGrid.setChoiceMode(CityGridView.CHOICE_MODE_MULTIPLE);
        suitPersonsGridSecond.setChoiceMode(CityGridView.CHOICE_MODE_MULTIPLE);
        suitPersonsContainer = rootView.findViewById(R.id.tour_filter_suit_persons_container);
        suitPersonsText = rootView.findViewById(R.id.tour_filter_suit_persons_text);
        suitPersonsArrow = rootView.findViewById(R.id.tour_filter_suit_persons_arrow);
        suitPersonsLayout = rootView.findViewById(R.id.tour_filter_suit_persons_layout);
        suitPersonsLayout.setOnClickListener(this);

        promotionCheckBox = rootView.findViewById(R.id.tour_checkbox_promotion);
        onSaleCheckBox = rootView.findViewById(R.id.tour_checkbox_on_sale);
        priceSummaryText = rootView.findViewById(R.id.tour_filter_date_price_summary_text);

        lineCharGrid = rootView.findViewById(R.id.tour_grid_line_character);
        lineCharGridSecond = rootView.findViewById(R.id.tour_grid_line_character_second);
        lineCharGrid.setChoiceMode(CityGridView.CHOICE_MODE_MULTIPLE);
        lineCharGridSecond.setChoiceMode(CityGridView.CHOICE_MODE_MULTIPLE);
        lineCharContainer = rootView.findViewById(R.id.tour_filter_line_character_container);
        lineCharText = rootView.findViewById(R.id.tour_filter_line_character_text);
        lineCharArrow = rootView.findViewById(R.id.tour_filter_line_character_arrow);
        lineCharLayout = rootView.findViewById(R.id.tour_filter_line_character_layout);
        lineCharLayout.setOnClickListener(this);

        specialProjectGrid = rootView.findViewById(R.id.tour_grid_specialproject);
        specialProjectGridSecond = rootView.findViewById(R.id.tour_grid_specialproject_second);
        specialProjectGrid.setChoiceMode(CityGridView.CHOICE_MODE_MULTIPLE);
        specialProjectGridSecond.setChoiceMode(CityGridView.CHOICE_MODE_MULTIPLE);
        specialProjectContainer = rootView.findViewById(R.id.tour_filter_specialproject_container);
        specialProjectText = rootView.findViewById(R.id.tour_filter_specialproject_text);
        specialProjectArrow = rootView.findViewById(R.id.tour_filter_specialproject_arrow);
        specialProjectLayout = rootView.findViewById(R.id.tour_filter_specialproject_layout);
        specialProjectLayout.setOnClickListener(this);

        directFlightGrid = rootView.findViewById(R.id.tour_grid_direct_flight);
        directFlightGridSecond = rootView.findViewById(R.id.tour_grid_direct_flight_second);
        directFlightGrid.setChoiceMode(CityGridView.CHOICE_MODE_MULTIPLE);
        directFlightGridSecond.setChoiceMode(CityGridView.CHOICE_MODE_MULTIPLE);
        directFlightContainer = rootView.findViewById(R.id.tour_filter_direct_flight_container);
        directFlightText = rootView.findViewById(R.id.tour_filter_direct_flight_text);
        directFlightArrow = rootView.findViewById(R.id.tour_filter_direct_flight_arrow);
        directFlightLayout = rootView.findViewById(R.id.tour_filter_direct_flight_layout);
        directFlightLayout.setOnClickListener(this);

        hotelBrandGrid = rootView.findViewById(R.id.tour_grid_hotelbrand);
        hotelBrandGridSecond = rootView.findViewById(R.id.tour_grid_hotelbrand_second);
        hotelBrandGrid.setChoiceMode(CityGridView.CHOICE_MODE_MULTIPLE);
        hotelBrandGridSecond.setChoiceMode(CityGridView.CHOICE_MODE_MULTIPLE);
        hotelBrandContainer = rootView.findViewById(R.id.tour_filter_hotelbrand_container);
        hotelBrandText = rootView.findViewById(R.id.tour_filter_hotelbrand_text);
        hotelBrandArrow = rootView.findViewById(R.id.tour_filter_hotelbrand_arrow);
        hotelBrandLayout = rootView.findViewById(R.id.tour_filter_hotelbrand_layout);
        hotelBrandLayout.setOnClickListener(this);

        adHotelAreaGrid = rootView.findViewById(R.id.tour_grid_ad_hotel_area);
        adHotelAreaGridSecond = rootView.findViewById(R.id.tour_grid_ad_hotel_area_second);
        adHotelAreaGrid.setChoiceMode(CityGridView.CHOICE_MODE_MULTIPLE);
        adHotelAreaGridSecond.setChoiceMode(CityGridView.CHOICE_MODE_MULTIPLE);
        adHotelAreaContainer = rootView.findViewById(R.id.tour_filter_ad_hotel_area_container);
        adHotelAreaText = rootView.findViewById(R.id.tour_filter_ad_hotel_area_text);
        adHotelAreaArrow = rootView.findViewById(R.id.tour_filter_ad_hotel_area_arrow);
        adHotelAreaLayout = rootView.findViewById(R.id.tour_filter_ad_hotel_area_layout);
        adHotelAreaLayout.setOnClickListener(this);

        // Only the release of the thumb matters; progress during a drag is ignored, so the request
        // and the count update once per drag.
        priceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Snap the thumb to the nearest price step
                int progress = seekBar.getProgress();
                // Stops are at 13, 32, 51, 71, 90 and 110. Between two stops the thumb moves up
                // when it is at least 10 past the lower stop and down otherwise; 25 is 12 past 13
                // and goes to 32, while 40 is 8 past 32 and falls back to 32. Values on a stop
                // stay where they are, and anything below 13 or above 110 is clamped.
                if (progress < 13) {
                    seekBar.setProgress(13);
                } else if (progress > 13 && progress < 32) {
                    if (progress - 13 >= 10) {
                        seekBar.setProgress(32);
                    } else {
                        seekBar.setProgress(13);
                    }
                } else if (progress > 32 && progress < 51) {
                    if (progress - 32 >= 10) {
                        seekBar.setProgress(51);
                    } else {
                        seekBar.setProgress(32);
                    }
                } else if (progress > 51 && progress < 71) {
                    if (progress - 51 >= 10) {
                        seekBar.setProgress(71);
                    } else {
                        seekBar.setProgress(51);
                    }
                } else if (progress > 71 && progress < 90) {
                    if (progress - 71 >= 10) {
                        seekBar.setProgress(90);
                    } else {
                        seekBar.setProgress(71);
                    }
                } else if (progress > 90 && progress < 110) {
                    if (progress - 90 >= 10) {
                        seekBar.setProgress(110);
                    } else {
                        seekBar.setProgress(90);
                    }
                } else if (progress > 110) {
                    seekBar.setProgress(110);
                }

                // The lowest stop means no price limit, so only that stop leaves priceChanged
                // false.
                if (seekBar.getProgress() == 13) {
                    priceChanged = false;
                } else {
                    priceChanged = true;
                }

                // Each stop maps to a price band. min and max stay null at the lowest stop, and
                // the top stop has no upper bound, so setPrice receives null for each open end.
                Integer min = null;
                Integer max = null;
                if (seekBar.getProgress() == 32) {
                    min = 0;
                    max = 500;
                    priceSummary = "0-5百";
                } else if (seekBar.getProgress() == 51) {
                    min = 500;
                    max = 1000;
                    priceSummary = "5百-1千";
                } else if (seekBar.getProgress() == 71) {
                    min = 1000;
                    max = 5000;
                    priceSummary = "1千-5千";
                } else if (seekBar.getProgress() == 90) {
                    min = 5000;
                    max = 10000;
                    priceSummary = "5千-1万";
                } else if (seekBar.getProgress() == 110) {
                    min = 10000;
                    max = null;
                    priceSummary = "1万以上";
                } else {
                    priceSummary = "不限";
                }
                updatePriceSummary();
                // The price goes to the sender before refreshSubmitState, so the count request
                // already includes the new band.
                searchSender.setPrice(min, max);
                refreshSubmitState();
            }
        });
    }

    /**
     * Stores the drawer that the submit button closes; it must be set before submit is tapped.
     */
    public void setFilterLayout(DrawerLayout drawerLayout) {
        filterDrawer = drawerLayout;
    }

    /**
     * Routes taps on headers, date boxes, buttons and check boxes. A date box toggles its picker
     * whether or not a date is set. Headers with an arrow either open the city list panel or
     * switch their grid between three items and all items.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_departure_no:
                toggleStartCalendar();
                break;
            case R.id.layout_arrival_no:
                toggleEndCalendar();
                break;
            case R.id.layout_departure_yes:
                toggleStartCalendar();
                break;
            case R.id.layout_arrival_yes:
                toggleEndCalendar();
                break;
            case R.id.tour_filter_city_layout:
                // The city header acts only while its arrow is shown, that is when the departure
                // filter has more than three items; the arrow's tag carries that filter.
                if (cityArrow.getVisibility() == View.VISIBLE) {
                    Filter departureFilter = (Filter) cityArrow.getTag();
                    if (departureFilter == null || cityListFragment == null || getActivity() == null) {
                        return;
                    }
                    cityListFragment.setCityFilter(departureFilter);
                    cityListFragment.setFragment(this);
                    // Makes the drawer's overlay panel, which holds the city list, visible and
                    // slides it in with the come-out animation.
                    LinearLayout disappearContainer = getActivity().findViewById(R.id.search_drawer_menu_view);
                    disappearContainer.setVisibility(View.VISIBLE);
                    Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.tour_destination_city_list_come_out);
                    disappearContainer.startAnimation(anim);
                }
                break;
            case R.id.tour_filter_district_layout:
                // Needs both the district filter from the arrow tag and the new-destination filter
                // from the map; if either is missing, the tap does nothing.
                if (districtArrow.getVisibility() == View.VISIBLE) {
                    Filter pdFilter = (Filter) districtArrow.getTag();
                    Filter ndFilter = filterMap.get(FilterEnum.NewDestinationNavIDs.getType());
                    if (pdFilter == null || ndFilter == null || cityListFragment == null || getActivity() == null) {
                        return;
                    }
                    cityListFragment.setWayFilter(ndFilter, pdFilter);
                    cityListFragment.setFragment(this);
                    LinearLayout disappearContainer = getActivity().findViewById(R.id.search_drawer_menu_view);
                    disappearContainer.setVisibility(View.VISIBLE);
                    Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.tour_destination_city_list_come_out);
                    disappearContainer.startAnimation(anim);
                }

                break;
            case R.id.tour_filter_provider_brand_layout:
                toggleFilterGrid(providerBrandArrow, providerBrandGrid, providerBrandFilter);
                break;
            // Ignored while the count is zero. Otherwise the session is marked as submitted,
            // paging restarts at the first page and the end-side drawer closes.
            case R.id.button_submit:
                if (!canSubmit) {
                    break;
                }
                isSured = true;
                searchSender.setPageIndex(1);
                filterDrawer.closeDrawer(GravityCompat.END);
                break;
            // Reset runs only while something is chosen, matching the grey reset text shown
            // otherwise.
            case R.id.button_clear:
                if (hasFilterChosen) {
                    resetFilters();
                }
                break;
            // The on-sale choice goes to the sender as a filter entry of type OnSale with key 1;
            // unchecking sends an empty item list for that type.
            case R.id.tour_checkbox_on_sale:
                List<ParameterItem> parameterItems = new ArrayList<>();
                if (onSaleCheckBox.isChecked()) {
                    onSaleChosen = true;
                    parameterItems.add(new ParameterItem("1", "限时特卖"));
                } else {
                    onSaleChosen = false;
                }
                searchSender.setFiltered("OnSale", parameterItems);
                refreshSubmitState();
                updatePriceSummary();
                break;
            // Promotion is a request flag, 1 when checked and 0 when not, rather than a filter
            // entry.
            case R.id.tour_checkbox_promotion:
                if (promotionCheckBox.isChecked()) {
                    promotionChosen = true;
                    searchSender.setPromotion(1);
                } else {
                    promotionChosen = false;
                    searchSender.setPromotion(0);
                }
                refreshSubmitState();
                updatePriceSummary();
                break;
            case R.id.tour_filter_product_level_layout:
                toggleFilterGrid(productLevelArrow, productLevelGrid, productLevelFilter);
                break;
            case R.id.tour_filter_service_layout:
                toggleFilterGrid(servicesTagArrow, servicesTagGrid, servicesTagFilter);
                break;


            case R.id.tour_filter_suit_persons_layout:
                toggleFilterGrid(suitPersonsArrow, suitPersonsGrid, suitPersonsFilter);
                break;
            case R.id.tour_filter_line_character_layout:
                toggleFilterGrid(lineCharArrow, lineCharGrid, lineCharFilter);
                break;
            case R.id.tour_filter_specialproject_layout:
                toggleFilterGrid(specialProjectArrow, specialProjectGrid, specialProjectFilter);
                break;
            case R.id.tour_filter_hotelbrand_layout:
                toggleFilterGrid(hotelBrandArrow, hotelBrandGrid, hotelBrandFilter);
                break;
            case R.id.tour_filter_ad_hotel_area_layout:
                toggleFilterGrid(adHotelAreaArrow, adHotelAreaGrid, adHotelAreaFilter);
                break;
            case R.id.tour_filter_direct_flight_layout:
                toggleFilterGrid(directFlightArrow, directFlightGrid, directFlightFilter);
                break;
        }
    }

    /**
     * Hides the shared container if the start picker is open, and otherwise shows it with the
     * start picker. Only startCalendarShown is tested, so tapping the start box while the end
     * picker is open replaces that picker instead of closing it.
     */
    private void toggleStartCalendar() {
        if (startCalendarShown) {
            this.calendarContainer.setVisibility(View.GONE);
            startCalendarShown = false;
        } else {
            this.calendarContainer.setVisibility(View.VISIBLE);
            showStartCalendar();
            scrollToCalendar();
        }
    }

    /**
     * Same toggle for the end picker; with the start picker open, this swaps in the end picker.
     */
    private void toggleEndCalendar() {
        if (endCalendarShown) {
            this.calendarContainer.setVisibility(View.GONE);
            endCalendarShown = false;
        } else {
            this.calendarContainer.setVisibility(View.VISIBLE);
            showEndCalendar();
            scrollToCalendar();
        }
    }

    /**
     * Builds a one-month calendar fragment for the month in startPickerCalendar plus a
     * month-select header, swaps both into the shared container and sizes the container to that
     * month's week rows. The flags are set first, so they mark the start picker as open even when
     * the method returns early because resources are missing.
     */
    private void showStartCalendar() {
        startCalendarShown = true;
        endCalendarShown = false;
        if (CtripBaseApplication.getInstance().getResources() == null)
            return;

        TourCalendarSelectExchangeModelBuilder builder = new TourCalendarSelectExchangeModelBuilder();
        if (startCalendar != null) {
            // The chosen start date is highlighted only when the picker's year and month equal
            // the chosen date's. Otherwise the builder gets null, so the shown month has no
            // selection.
            if (startPickerCalendar.get(Calendar.YEAR) == startCalendar.get(Calendar.YEAR)
                    && startPickerCalendar.get(Calendar.MONTH) == startCalendar.get(Calendar.MONTH)) {
                builder.setmSelectedDate(startCalendar);
            } else {
                builder.setmSelectedDate(null);
            }
        }

        Calendar todayDateCalendar = Calendar.getInstance();
        Calendar minDateCalendar = Calendar.getInstance();
        Calendar maxDateCalendar = Calendar.getInstance();

        //初始化最小 最大 选中日期.
        int minYear = startPickerCalendar.get(Calendar.YEAR);
        int minMonth = startPickerCalendar.get(Calendar.MONTH);
        // In the current month the range starts now, so earlier days fall before the minimum; in
        // any other month it starts on day one. The maximum is one month after the minimum, except
        // in the month six months ahead, where it is capped at six months from now. With today the
        // 10th of month M, month M+6 runs from its 1st to its 10th instead of to the 1st of M+7.
        if ((todayDateCalendar.get(Calendar.YEAR) == minYear && todayDateCalendar.get(Calendar.MONTH) == minMonth)) {
            minDateCalendar = Calendar.getInstance();
        } else {
            minDateCalendar.set(minYear, minMonth, 1);
        }
        maxDateCalendar.set(minDateCalendar.get(Calendar.YEAR), minDateCalendar.get(Calendar.MONTH), minDateCalendar.get(Calendar.DAY_OF_MONTH));
        maxDateCalendar.add(Calendar.MONTH, 1);
        Calendar sixMonthLater = Calendar.getInstance();
        sixMonthLater.add(Calendar.MONTH, 6);
        if (sixMonthLater.get(Calendar.MONTH) == startPickerCalendar.get(Calendar.MONTH) && sixMonthLater.get(Calendar.YEAR) == startPickerCalendar.get(Calendar.YEAR)) {
            maxDateCalendar = sixMonthLater;
        }
        builder.setmMinDate(minDateCalendar);
        builder.setmMaxDate(maxDateCalendar);
        builder.setnTotalMonth(1);
        builder.setCalendarFragment(TourCalendarFragment.class);

        // creat builds the model, which then reaches the fragment in a Bundle under
        // key_CtripCalendarModel.
        CtripCalendarModel mCtripCalendarModel = builder.creat();
        Bundle extras = new Bundle();
        extras.putSerializable("key_CtripCalendarModel", mCtripCalendarModel);

        // The fragment class comes back from the model and is created by reflection; the cast to
        // TourCalendarFragment holds because the builder was given that class.
        Class calendarFragmentClass = mCtripCalendarModel.getCalendarFragment();
        try {
            startCalendarViewBase = (CtripCalendarViewBase) calendarFragmentClass.newInstance();
            ((TourCalendarFragment) startCalendarViewBase).setExtraData(extras);
            // This fragment reports start-date picks to onCalendarSingleSelected.
            startCalendarViewBase.setCalendarSingleSelectListener(this);
            startSelectFragment = new CalendarSelectFragment();
            startSelectFragment.setCurrentCalendar(startPickerCalendar);
            startSelectFragment.setCalendarListener(startDateSelectListener);
            // replace removes every fragment in the container, including the previous month
            // header, before adding the calendar; the header is then added on top of it. The two
            // commits run in the order they are made.
            fragmentManager.beginTransaction().replace(R.id.tour_calendar_container, startCalendarViewBase).commit();
            fragmentManager.beginTransaction().add(R.id.tour_calendar_container, startSelectFragment).commit();
            ViewGroup.LayoutParams layoutParams = calendarContainer.getLayoutParams();
            // The height is recomputed for each month, because a month spans four to six week
            // rows.
            layoutParams.height = (int) calendarHeight(startPickerCalendar);
            calendarContainer.setLayoutParams(layoutParams);
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    // Height of the month grid: one square cell per week row plus a header of 1.45 cells
    private double calendarHeight(Calendar calendar) {
        // Counts week rows from the weekday of the first day (Sunday as 0) plus the number of
        // days: full weeks by division, and one more for a partial week. For 31 days starting on a
        // Wednesday, 3 + 31 = 34, 34 / 7 = 4 and the remainder 6 adds one, giving 5 rows. With a
        // header 700 px wide, cells are 100 px, the header adds 145 px and the result is 645 px.
        Calendar firstDay = Calendar.getInstance();
        firstDay.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
        int dayNum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int firstDayOfWeek = firstDay.get(Calendar.DAY_OF_WEEK) - 1;
        int rowNum = 0;
        if ((firstDayOfWeek + dayNum) / 7 > 0) {
            rowNum += (firstDayOfWeek + dayNum) / 7;
        }
        if ((firstDayOfWeek + dayNum) % 7 != 0) {
            rowNum += 1;
        }
        // The cell height is one seventh of the header view's width, so it is zero until that view
        // has been laid out.
        int cellHeight = rootView.findViewById(R.id.tour_calendar_headerView).getWidth() / 7;
        double topHeight = 29 / 20d * cellHeight;
        return rowNum * cellHeight + topHeight;
    }

    /**
     * Mirrors showStartCalendar for endPickerCalendar with the end listeners. The chosen end day
     * is highlighted whenever the shown month number matches its month, with no year test.
     */
    private void showEndCalendar() {
        endCalendarShown = true;
        startCalendarShown = false;
        if (CtripBaseApplication.getInstance().getResources() == null)
            return;

        TourCalendarSelectExchangeModelBuilder builder = new TourCalendarSelectExchangeModelBuilder();
        if (endCalendar != null) {
            if (endPickerCalendar.get(Calendar.MONTH) == endCalendar.get(Calendar.MONTH)) {
                builder.setmSelectedDate(endCalendar);
            } else {
                builder.setmSelectedDate(null);
            }
        }

        Calendar todayDateCalendar = Calendar.getInstance();
        Calendar minDateCalendar = Calendar.getInstance();
        Calendar maxDateCalendar = Calendar.getInstance();

        //初始化最小 最大 选中日期.
        int minYear = endPickerCalendar.get(Calendar.YEAR);
        int minMonth = endPickerCalendar.get(Calendar.MONTH);
        if ((todayDateCalendar.get(Calendar.YEAR) == minYear && todayDateCalendar.get(Calendar.MONTH) == minMonth)) {
            minDateCalendar = Calendar.getInstance();
        } else {
            minDateCalendar.set(minYear, minMonth, 1);
        }
        maxDateCalendar.set(minDateCalendar.get(Calendar.YEAR), minDateCalendar.get(Calendar.MONTH), minDateCalendar.get(Calendar.DAY_OF_MONTH));
        maxDateCalendar.add(Calendar.MONTH, 1);
        Calendar sixMonthLater = Calendar.getInstance();
        sixMonthLater.add(Calendar.MONTH, 6);
        if (sixMonthLater.get(Calendar.MONTH) == endPickerCalendar.get(Calendar.MONTH) && sixMonthLater.get(Calendar.YEAR) == endPickerCalendar.get(Calendar.YEAR)) {
            maxDateCalendar = sixMonthLater;
        }
        builder.setmMinDate(minDateCalendar);
        builder.setmMaxDate(maxDateCalendar);
        builder.setnTotalMonth(1);
        builder.setCalendarFragment(TourCalendarFragment.class);

        CtripCalendarModel mCtripCalendarModel = builder.creat();
        Bundle extras = new Bundle();
        extras.putSerializable("key_CtripCalendarModel", mCtripCalendarModel);

        Class calendarFragmentClass = mCtripCalendarModel.getCalendarFragment();
        try {
            endCalendarViewBase = (CtripCalendarViewBase) calendarFragmentClass.newInstance();
            ((TourCalendarFragment) endCalendarViewBase).setExtraData(extras);
            endCalendarViewBase.setCalendarSingleSelectListener(endCalendarSingleSelectListener);
            endSelectFragment = new CalendarSelectFragment();
            endSelectFragment.setCurrentCalendar(endPickerCalendar);
            endSelectFragment.setCalendarListener(endDateSelectListener);
            fragmentManager.beginTransaction().replace(R.id.tour_calendar_container, endCalendarViewBase).commit();
            fragmentManager.beginTransaction().add(R.id.tour_calendar_container, endSelectFragment).commit();
            ViewGroup.LayoutParams layoutParams = calendarContainer.getLayoutParams();
            layoutParams.height = (int) calendarHeight(endPickerCalendar);
            calendarContainer.setLayoutParams(layoutParams);
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a start-picker selection and mirrors the end handler. A start later than the chosen
     * end swaps the two; for example, end on the 5th and start picked on the 9th give start 5th
     * and end 9th, and the sender receives the new end date as well.
     */
    @Override
    public void onCalendarSingleSelected(Calendar startDate) {
        dateChanged = true;
        startCalendar = startDate;
        startPickerCalendar.set(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH));
        // compareTo returns 1 only when the picked start is strictly later, so equal dates leave
        // start and end as they are.
        if (endCalendar != null && startCalendar.compareTo(endCalendar) == 1) {
            startCalendar = endCalendar;
            endCalendar = startDate;
            endDateSetLayout.setVisibility(View.VISIBLE);
            endDateEmptyLayout.setVisibility(View.GONE);
            endDateText.setText(formatDate(endCalendar));
            searchSender.setEndDate(formatDate(endCalendar));
        }
        startDateSetLayout.setVisibility(View.VISIBLE);
        startDateEmptyLayout.setVisibility(View.GONE);
        startDateText.setText(formatDate(startCalendar));
        searchSender.setBeginDate(formatDate(startCalendar));
        calendarContainer.setVisibility(View.GONE);
        startCalendarShown = false;
        refreshSubmitState();
        updateDateSummary();
    }

    /**
     * Fills the drawer from the sender's current request and the search model. Items are lit from
     * the request before the request is snapshot and before the choice flags are cleared. Each
     * section is then bound in turn: shown when its filter exists and the tab allows it, hidden
     * otherwise. All of it runs inside one try, so an exception leaves the remaining sections as
     * they were and is only logged.
     */
    public void setFilterParameter(SearchSender sender, String keyword, SearchURLModel urlModel) {
        try {
            searchModel = sender.getOriginalSearchModel();
            // Must run before any section is bound, because every summary text reads the
            // isShowLight values set here.
            markSelectedItems(sender.getFilterAllFormal(), searchModel.getFilters());
            copyFiltered(sender.getFilterAllFormal());
            this.filterMap = searchModel.getOptimalFilters();
            this.searchSender = sender;
            this.searchKeyword = keyword;
            this.tab = urlModel.tab;
            dateChanged = false;
            priceChanged = false;
            onSaleChosen = false;
            promotionChosen = false;
            this.isSured = false;
            // The label and state first use the total from the incoming request;
            // refreshSubmitState at the end replaces them with a fresh count.
            submitButton.setText("全部" + sender.getTotalCount() + "条线路");
            // A zero total dims the button to alpha 100 of 255 and blocks submit; otherwise the
            // button gets the solid orange background.
            if (searchModel.getTotal() == 0) {
                submitButton.getBackground().setAlpha(100);
                canSubmit = false;
            } else {
                submitButton.setBackgroundColor(Color.parseColor("#ff7d13"));
                canSubmit = true;
            }

            // 出发城市过滤
            Filter fsdFilter = filterMap.get(FilterEnum.SaleDepartureStat.getType());
            // For the around search type on tab 65536, the departure section is hidden even when
            // its filter exists.
            if (urlModel.searchtype.equals("around") && urlModel.tab.equals("65536")) {
                fsdFilter = null;
            }
            if (fsdFilter != null) {
                departureStatLayout.setVisibility(View.VISIBLE);
                StringBuffer city = new StringBuffer("");
                // subList(0, 3) throws when there are fewer than three items, so the catch falls
                // back to the whole list; with two cities, both rows show and the arrow stays
                // hidden.
                try {
                    cityAdapter = new FilterItemAdapter(getActivity(), 1, fsdFilter.getItems().subList(0,3), cityGrid);
                }catch (Exception e) {
                    cityAdapter = new FilterItemAdapter(getActivity(), 1, fsdFilter.getItems(), cityGrid);
                }
                // The summary lists every lit item of the full filter, not only the three shown,
                // joined with 、 and with the trailing separator dropped.
                for (int i = 0; i < fsdFilter.getItems().size(); i++) {
                    if (fsdFilter.getItems().get(i).getIsShowLight() == 1) {
                        city.append(fsdFilter.getItems().get(i).getName() + "、");
                    }
                }
                if (city.length() > 0) {
                    city.deleteCharAt(city.length() - 1);
                }
                cityText.setText(city.toString().trim());
                cityGrid.setAdapter(cityAdapter);
                cityGrid.setOnItemClickListener(this);
                cityGrid.setTag(fsdFilter);

                // The first city row is checked on every fill, whatever its isShowLight says.
                cityGrid.setItemChecked(0, true);
                if (fsdFilter.getItems().size() > 3) {
                    cityArrow.setVisibility(View.VISIBLE);
                    cityArrow.setTag(fsdFilter);
                } else {
                    cityArrow.setVisibility(View.GONE);
                }
            } else {
                departureStatLayout.setVisibility(View.GONE);
            }

            // 产品类型过滤
            Filter tagFilter = filterMap.get(FilterEnum.ProductPattern.getType());
            // Product type shows only for tabs 64 and 512, and unlike the arrowed sections it
            // lists every item.
            if (tagFilter != null && ("64".equals(tab) || "512".equals(tab))) {
                StringBuffer tagBuffer = new StringBuffer("");
                productPatternLayout.setVisibility(View.VISIBLE);
                productPatternAdapter = new FilterItemAdapter(getActivity(), 1, tagFilter.getItems(), productPatternGrid);
                productPatternGrid.setAdapter(productPatternAdapter);
                productPatternGrid.setOnItemClickListener(this);
                productPatternGrid.setTag(tagFilter);

                for (Item item : tagFilter.getItems()) {
                    if (item.getIsShowLight() == 1) {
                        tagBuffer.append(item.getName() + "、");
                    }
                }
                if (tagBuffer.length() > 0) {
                    tagBuffer.deleteCharAt(tagBuffer.length() - 1);
                }
                productPatternText.setText(tagBuffer.toString());

            } else {
                productPatternLayout.setVisibility(View.GONE);
            }

            Filter diyFilter = filterMap.get(FilterEnum.DIYX.getType());
            // Shown only for tabs that SearchTabUtil counts as free travel, with every item in the
            // grid.
            if (diyFilter != null && SearchTabUtil.isFreeTravelTab(tab)) {
                StringBuffer tagBuffer = new StringBuffer("");
                diyLayout.setVisibility(View.VISIBLE);
                diyAdapter = new FilterItemAdapter(getActivity(), 1, diyFilter.getItems(), diyGrid);
                diyGrid.setAdapter(diyAdapter);
                diyGrid.setOnItemClickListener(this);
                diyGrid.setTag(diyFilter);

                for (Item item : diyFilter.getItems()) {
                    if (item.getIsShowLight() == 1) {
                        tagBuffer.append(item.getName() + "、");
                    }
                }
                if (tagBuffer.length() > 0) {
                    tagBuffer.deleteCharAt(tagBuffer.length() - 1);
                }
                diyText.setText(tagBuffer.toString());

            } else {
                diyLayout.setVisibility(View.GONE);
            }

            Filter pdFilter = filterMap.get(FilterEnum.ProductDistrict.getType());
            Filter ndFilter = filterMap.get(FilterEnum.NewDestinationNavIDs.getType());
            // The district grid gets no tag, so onItemClick reads its parameters from the adapter
            // rows. Its summary also lists lit new-destination items picked earlier in the city
            // list.
            if (pdFilter != null && ("64".equals(tab) || "512".equals(tab) || SearchTabUtil.isFreeTravelTab(tab))) {
                districtContainer.setVisibility(View.VISIBLE);
                StringBuffer districtBuffer = new StringBuffer("");
                try {
                    districtAdapter = new FilterItemAdapter(getActivity(), 1, pdFilter.getItems().subList(0, 3), districtGrid);
                }catch (Exception e) {
                    districtAdapter = new FilterItemAdapter(getActivity(), 1, pdFilter.getItems(), districtGrid);
                }
                for (int i = 0; i < pdFilter.getItems().size(); i++) {
                    if (pdFilter.getItems().get(i).getIsShowLight() == 1) {
                        districtBuffer.append(pdFilter.getItems().get(i).getName() + "、");
                    }
                }
                if (ndFilter != null) {
                    for (Item item : ndFilter.getItems()) {
                        if (item.getIsShowLight() == 1) {
                            districtBuffer.append(item.getName() + "、");
                        }
                    }
                }
                if (districtBuffer.length() > 0) {
                    districtBuffer.deleteCharAt(districtBuffer.length() - 1);
                }
                districtText.setText(districtBuffer.toString().trim());
                districtGrid.setAdapter(districtAdapter);
                districtGrid.setOnItemClickListener(this);
                if (pdFilter.getItems().size() > 3) {
                    districtArrow.setVisibility(View.VISIBLE);
                    districtArrow.setTag(pdFilter);
                } else {
                    districtArrow.setVisibility(View.GONE);
                }

            } else {
                districtContainer.setVisibility(View.GONE);
            }

            // 产品品牌过滤
            providerBrandFilter = filterMap.get(FilterEnum.ProviderBrand.getType());
            if (providerBrandFilter != null) {
                providerBrandContainer.setVisibility(View.VISIBLE);
                if (providerBrandFilter.getItems().size() > 3) {
                    providerBrandAdapter = new FilterItemAdapter(getActivity(), 1, providerBrandFilter.getItems().subList(0, 3), providerBrandGrid);
                    providerBrandArrow.setVisibility(View.VISIBLE);
                    providerBrandArrow.clearAnimation();
                } else {
                    providerBrandAdapter = new FilterItemAdapter(getActivity(), 1, providerBrandFilter.getItems(), providerBrandGrid);
                    providerBrandArrow.setVisibility(View.GONE);
                    providerBrandArrow.clearAnimation();
                }
                StringBuffer propertyBrandBuffer = new StringBuffer("");
                for (int i = 0; i < providerBrandFilter.getItems().size(); i++) {
                    if (providerBrandFilter.getItems().get(i).getIsShowLight() == 1) {
                        propertyBrandBuffer.append(providerBrandFilter.getItems().get(i).getName() + "、");
                    }
                }
                if (propertyBrandBuffer.length() > 0) {
                    propertyBrandBuffer.deleteCharAt(propertyBrandBuffer.length() - 1);
                }
                providerBrandText.setText(propertyBrandBuffer.toString().trim());
                providerBrandGrid.setAdapter(providerBrandAdapter);
                providerBrandGrid.setOnItemClickListener(this);
                providerBrandGrid.setTag(providerBrandFilter);
            } else {
                providerBrandContainer.setVisibility(View.GONE);
            }

            // 产品等级过滤
            productLevelFilter = filterMap.get(FilterEnum.ProductLevel.getType());
            // Shown for tabs 64 and 512 and for free-travel tabs. The web-page row shows its first
            // child for 64 and 512 and its second child for free-travel tabs.
            if (productLevelFilter != null && ("64".equals(tab) || "512".equals(tab) || SearchTabUtil.isFreeTravelTab(tab))) {
                if ("64".equals(tab) || "512".equals(tab)) {
                    h5Layout.getChildAt(0).setVisibility(View.VISIBLE);
                    h5Layout.getChildAt(1).setVisibility(View.GONE);
                } else {
                    h5Layout.getChildAt(0).setVisibility(View.GONE);
                    h5Layout.getChildAt(1).setVisibility(View.VISIBLE);
                }
                StringBuffer productLevelBuffer = new StringBuffer("");
                productLevelContainer.setVisibility(View.VISIBLE);
                if (productLevelFilter.getItems().size() > 3) {
                    productLevelAdapter = new FilterItemAdapter(getActivity(), 1, productLevelFilter.getItems().subList(0, 3), productLevelGrid);
                    productLevelArrow.setVisibility(View.VISIBLE);
                    productLevelArrow.clearAnimation();
                } else {
                    productLevelAdapter = new FilterItemAdapter(getActivity(), 1, productLevelFilter.getItems(), productLevelGrid);
                    productLevelArrow.setVisibility(View.GONE);
                    productLevelArrow.clearAnimation();
                }
                for (Item item : productLevelFilter.getItems()) {
                    if (item.getIsShowLight() == 1) {
                        productLevelBuffer.append(item.getName() + "、");
                    }
                }
                if (productLevelBuffer.length() > 0) {
                    productLevelBuffer.deleteCharAt(productLevelBuffer.length() - 1);
                }
                productLevelText.setText(productLevelBuffer.toString());
                productLevelGrid.setAdapter(productLevelAdapter);
                productLevelGrid.setOnItemClickListener(this);
                productLevelGrid.setTag(productLevelFilter);

            } else {
                productLevelContainer.setVisibility(View.GONE);
            }

            // 行程服务过滤
            servicesTagFilter = filterMap.get(FilterEnum.ServicesTag.getType());
            // Shown only for tabs 64 and 512, with the same three-rows-plus-arrow rule as provider
            // brand.
            if (servicesTagFilter != null && ("64".equals(tab) || "512".equals(tab))) {
                StringBuffer servicesTagBuffer = new StringBuffer("");
                servicesTagContainer.setVisibility(View.VISIBLE);
                if (servicesTagFilter.getItems().size() > 3) {
                    servicesTagAdapter = new FilterItemAdapter(getActivity(), 1, servicesTagFilter.getItems().subList(0, 3), servicesTagGrid);
                    servicesTagArrow.setVisibility(View.VISIBLE);
                    servicesTagArrow.clearAnimation();
                } else {
                    servicesTagAdapter = new FilterItemAdapter(getActivity(), 1, servicesTagFilter.getItems(), servicesTagGrid);
                    servicesTagArrow.setVisibility(View.GONE);
                    servicesTagArrow.clearAnimation();
                }
                for (Item item : servicesTagFilter.getItems()) {
                    if (item.getIsShowLight() == 1) {
                        servicesTagBuffer.append(item.getName() + "、");
                    }
                }
                if (servicesTagBuffer.length() > 0) {
                    servicesTagBuffer.deleteCharAt(servicesTagBuffer.length() - 1);
                }
                servicesTagText.setText(servicesTagBuffer.toString());
                servicesTagGrid.setAdapter(servicesTagAdapter);
                servicesTagGrid.setOnItemClickListener(this);
                servicesTagGrid.setTag(servicesTagFilter);

            } else {
                servicesTagContainer.setVisibility(View.GONE);
            }

            // Any open picker is hidden. The picker calendars start at the current month unless
            // the request carries a date.
            calendarContainer.setVisibility(View.GONE);

            startPickerCalendar = Calendar.getInstance();
            endPickerCalendar = Calendar.getInstance();
            // Dates come back as text in the formatDate shape. Each date present sets its box, its
            // chosen date and its picker month, and counts as a date choice.
            String departureDate = sender.getFilterAllFormal().getBeginDate();
            String arrivalDate = sender.getFilterAllFormal().getEndDate();
            dateSummary = "";
            if (departureDate != null) {
                dateChanged = true;
                startDateSetLayout.setVisibility(View.VISIBLE);
                startDateEmptyLayout.setVisibility(View.GONE);
                startCalendar = parseDate(departureDate);
                startPickerCalendar = parseDate(departureDate);
                startDateText.setText(formatDate(startCalendar));
            } else {
                startDateSetLayout.setVisibility(View.GONE);
                startDateEmptyLayout.setVisibility(View.VISIBLE);
                startCalendar = null;
                startPickerCalendar = Calendar.getInstance();
            }
            if (arrivalDate != null) {
                dateChanged = true;
                endDateSetLayout.setVisibility(View.VISIBLE);
                endDateEmptyLayout.setVisibility(View.GONE);
                endCalendar = parseDate(arrivalDate);
                endPickerCalendar = parseDate(arrivalDate);
                endDateText.setText(formatDate(endCalendar));
            } else {
                endDateSetLayout.setVisibility(View.GONE);
                endDateEmptyLayout.setVisibility(View.VISIBLE);
                endCalendar = null;
                endPickerCalendar = Calendar.getInstance();
            }

            Filter depFilter = filterMap.get(FilterEnum.DepartureDate.getType());
            departureDateSummary = "";
            if (depFilter != null) {
                // The grid offers only departure-date items whose names hold no digit: the first
                // three of them, or all when there are fewer. The summary still lists lit items
                // from the whole filter, digits included.
                List<Item> items = filterNonNumeric(depFilter.getItems());
                if (items.size() > 0) {
                    StringBuffer sb = new StringBuffer("");
                    departureDateLayout.setVisibility(View.VISIBLE);
                    try {
                        departureDateAdapter = new FilterItemAdapter(getActivity(), 1, items.subList(0, 3), departureDateGrid);
                    } catch (Exception e) {
                        departureDateAdapter = new FilterItemAdapter(getActivity(), 1, items, departureDateGrid);
                    }
                    departureDateGrid.setAdapter(departureDateAdapter);
                    departureDateGrid.setOnItemClickListener(this);
                    departureDateGrid.setTag(depFilter);
                    for (Item item : depFilter.getItems()) {
                        if (item.getIsShowLight() == 1) {
                            sb.append(item.getName() + "、");
                        }
                    }
                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    departureDateSummary = sb.toString();
                } else {
                    departureDateLayout.setVisibility(View.GONE);
                }
            } else {
                departureDateLayout.setVisibility(View.GONE);
            }

            // Called after both dates and departureDateSummary are set, so the date line combines
            // them.
            updateDateSummary();


            // 适合人群过滤
            suitPersonsFilter = filterMap.get(FilterEnum.ADSuitPersons.getType());
            if (suitPersonsFilter != null && ("64".equals(tab) || "512".equals(tab) || SearchTabUtil.isFreeTravelTab(tab))) {
                StringBuffer suitPersonsBuffer = new StringBuffer("");
                suitPersonsContainer.setVisibility(View.VISIBLE);
                if (suitPersonsFilter.getItems().size() > 3) {
                    suitPersonsAdapter = new FilterItemAdapter(getActivity(), 1, suitPersonsFilter.getItems().subList(0, 3), suitPersonsGrid);
                    suitPersonsArrow.setVisibility(View.VISIBLE);
                    suitPersonsArrow.clearAnimation();
                } else {
                    suitPersonsAdapter = new FilterItemAdapter(getActivity(), 1, suitPersonsFilter.getItems(), suitPersonsGrid);
                    suitPersonsArrow.setVisibility(View.GONE);
                    suitPersonsArrow.clearAnimation();
                }
                for (Item item : suitPersonsFilter.getItems()) {
                    if (item.getIsShowLight() == 1) {
                        suitPersonsBuffer.append(item.getName() + "、");
                    }
                }
                if (suitPersonsBuffer.length() > 0) {
                    suitPersonsBuffer.deleteCharAt(suitPersonsBuffer.length() - 1);
                }
                suitPersonsText.setText(suitPersonsBuffer.toString());
                suitPersonsGrid.setAdapter(suitPersonsAdapter);
                suitPersonsGrid.setOnItemClickListener(this);
                suitPersonsGrid.setTag(suitPersonsFilter);

            } else {
                suitPersonsContainer.setVisibility(View.GONE);
            }

            // The bar starts at the no-limit stop. A request minimum of 0, 500, 1000, 5000 or
            // 10000 moves it to that band's stop, and any other minimum leaves it at no limit.
            priceSeekBar.setProgress(13);
            priceSummary = "不限";

            Integer minPrice = sender.getFilterAllFormal().getMinPrice();
            if (minPrice != null) {
                if (minPrice.intValue() == 0) {
                    priceChanged = true;
                    priceSeekBar.setProgress(32);
                    priceSummary = "0-5百";
                } else if (minPrice.intValue() == 500) {
                    priceChanged = true;
                    priceSeekBar.setProgress(51);
                    priceSummary = "5百-1千";
                } else if (minPrice.intValue() == 1000) {
                    priceChanged = true;
                    priceSeekBar.setProgress(71);
                    priceSummary = "1千-5千";
                } else if (minPrice.intValue() == 5000) {
                    priceChanged = true;
                    priceSeekBar.setProgress(90);
                    priceSummary = "5千-1万";
                } else if (minPrice.intValue() == 10000) {
                    priceChanged = true;
                    priceSeekBar.setProgress(110);
                    priceSummary = "1万以上";
                }
            }


            // The check box is shown when the Promotion filter exists, and checked when the
            // request's promotion is 1.
            Filter filter = filterMap.get(FilterEnum.Promotion.getType());
            if (filter != null) {
                promotionCheckBox.setVisibility(View.VISIBLE);
                promotionCheckBox.setOnClickListener(this);
                promotionCheckBox.setChecked(false);
                if (sender.getFilterAllFormal().getPromotion() != null && sender.getFilterAllFormal().getPromotion().intValue() == 1) {
                    promotionChosen = true;
                    promotionCheckBox.setChecked(true);
                }
            } else {
                promotionCheckBox.setVisibility(View.GONE);
            }


            // Checked when the request holds an OnSale entry whose first item key is 1; the loop
            // stops at the first match. A null filtered list, a null type or an empty item list
            // throws and is logged, which leaves the box unchecked.
            Filter onSaleFilter = filterMap.get(FilterEnum.OnSale.getType());
            if (onSaleFilter != null) {
                onSaleCheckBox.setVisibility(View.VISIBLE);

                try {
                onSaleCheckBox.setVisibility(View.VISIBLE);
                onSaleCheckBox.setOnClickListener(this);
                onSaleCheckBox.setChecked(false);
                for (ParameterFiltered pf : sender.getFilterAllFormal().getFiltered()) {
                    if (pf.getType().equals("OnSale")) {
                        if (pf.getItems().get(0).getKey().equals("1")) {
                            onSaleChosen = true;
                            onSaleCheckBox.setChecked(true);
                            break;
                        }
                    }
                }
                } catch (Exception e) {
                    LogUtil.d(e.getMessage());
                }
            } else {
                onSaleCheckBox.setVisibility(View.GONE);
            }

            updatePriceSummary();

            // Reset to null first, so a tab with no line-character section hides it even when an
            // earlier fill had one. Tabs 64 and 512 read a different filter type from free-travel
            // tabs.
            lineCharFilter = null;
            if ("64".equals(tab) || "512".equals(tab)) {
                lineCharFilter = filterMap.get(FilterEnum.ADNLineCharacteristic.getType());
            } else if (SearchTabUtil.isFreeTravelTab(tab)) {
                lineCharFilter = filterMap.get(FilterEnum.ADLineCharacteristic.getType());
            }
            if (lineCharFilter != null) {
                StringBuffer lineCharBuffer = new StringBuffer("");
                lineCharContainer.setVisibility(View.VISIBLE);
                if (lineCharFilter.getItems().size() > 3) {
                    lineCharAdapter = new FilterItemAdapter(getActivity(), 1, lineCharFilter.getItems().subList(0, 3), lineCharGrid);
                    lineCharArrow.setVisibility(View.VISIBLE);
                    lineCharArrow.clearAnimation();
                } else {
                    lineCharAdapter = new FilterItemAdapter(getActivity(), 1, lineCharFilter.getItems(), lineCharGrid);
                    lineCharArrow.setVisibility(View.GONE);
                    lineCharArrow.clearAnimation();
                }
                for (Item item : lineCharFilter.getItems()) {
                    if (item.getIsShowLight() == 1) {
                        lineCharBuffer.append(item.getName() + "、");
                    }
                }
                if (lineCharBuffer.length() > 0) {
                    lineCharBuffer.deleteCharAt(lineCharBuffer.length() - 1);
                }
                lineCharText.setText(lineCharBuffer.toString());
                lineCharGrid.setAdapter(lineCharAdapter);
                lineCharGrid.setOnItemClickListener(this);
                lineCharGrid.setTag(lineCharFilter);

            } else {
                lineCharContainer.setVisibility(View.GONE);
            }


            // Shown only for tabs 64 and 512.
            specialProjectFilter = filterMap.get(FilterEnum.ADNSpecialProject.getType());
            if (specialProjectFilter != null && ("64".equals(tab) || "512".equals(tab))) {
                StringBuffer specialProjectBuffer = new StringBuffer("");
                specialProjectContainer.setVisibility(View.VISIBLE);
                if (specialProjectFilter.getItems().size() > 3) {
                    specialProjectAdapter = new FilterItemAdapter(getActivity(), 1, specialProjectFilter.getItems().subList(0, 3), specialProjectGrid);
                    specialProjectArrow.setVisibility(View.VISIBLE);
                    specialProjectArrow.clearAnimation();
                } else {
                    specialProjectAdapter = new FilterItemAdapter(getActivity(), 1, specialProjectFilter.getItems(), specialProjectGrid);
                    specialProjectArrow.setVisibility(View.GONE);
                    specialProjectArrow.clearAnimation();
                }
                for (Item item : specialProjectFilter.getItems()) {
                    if (item.getIsShowLight() == 1) {
                        specialProjectBuffer.append(item.getName() + "、");
                    }
                }
                if (specialProjectBuffer.length() > 0) {
                    specialProjectBuffer.deleteCharAt(specialProjectBuffer.length() - 1);
                }
                specialProjectText.setText(specialProjectBuffer.toString());
                specialProjectGrid.setAdapter(specialProjectAdapter);
                specialProjectGrid.setOnItemClickListener(this);
                specialProjectGrid.setTag(specialProjectFilter);

            } else {
                specialProjectContainer.setVisibility(View.GONE);
            }

            // Shown only for free-travel tabs, as are the hotel area and direct flight sections
            // below.
            hotelBrandFilter = filterMap.get(FilterEnum.ADHotelBrand.getType());
            if (hotelBrandFilter != null && SearchTabUtil.isFreeTravelTab(tab)) {
                StringBuffer hotelBrandBuffer = new StringBuffer("");
                hotelBrandContainer.setVisibility(View.VISIBLE);
                if (hotelBrandFilter.getItems().size() > 3) {
                    hotelBrandAdapter = new FilterItemAdapter(getActivity(), 1, hotelBrandFilter.getItems().subList(0, 3), hotelBrandGrid);
                    hotelBrandArrow.setVisibility(View.VISIBLE);
                    hotelBrandArrow.clearAnimation();
                } else {
                    hotelBrandAdapter = new FilterItemAdapter(getActivity(), 1, hotelBrandFilter.getItems(), hotelBrandGrid);
                    hotelBrandArrow.setVisibility(View.GONE);
                    hotelBrandArrow.clearAnimation();
                }
                for (Item item : hotelBrandFilter.getItems()) {
                    if (item.getIsShowLight() == 1) {
                        hotelBrandBuffer.append(item.getName() + "、");
                    }
                }
                if (hotelBrandBuffer.length() > 0) {
                    hotelBrandBuffer.deleteCharAt(hotelBrandBuffer.length() - 1);
                }
                hotelBrandText.setText(hotelBrandBuffer.toString());
                hotelBrandGrid.setAdapter(hotelBrandAdapter);
                hotelBrandGrid.setOnItemClickListener(this);
                hotelBrandGrid.setTag(hotelBrandFilter);

            } else {
                hotelBrandContainer.setVisibility(View.GONE);
            }

            adHotelAreaFilter = filterMap.get(FilterEnum.ADHotelArea.getType());
            if (adHotelAreaFilter != null && SearchTabUtil.isFreeTravelTab(tab)) {
                StringBuffer adHotelAreaBuffer = new StringBuffer("");
                adHotelAreaContainer.setVisibility(View.VISIBLE);
                if (adHotelAreaFilter.getItems().size() > 3) {
                    adHotelAreaAdapter = new FilterItemAdapter(getActivity(), 1, adHotelAreaFilter.getItems().subList(0, 3), adHotelAreaGrid);
                    adHotelAreaArrow.setVisibility(View.VISIBLE);
                    adHotelAreaArrow.clearAnimation();
                } else {
                    adHotelAreaAdapter = new FilterItemAdapter(getActivity(), 1, adHotelAreaFilter.getItems(), adHotelAreaGrid);
                    adHotelAreaArrow.setVisibility(View.GONE);
                    adHotelAreaArrow.clearAnimation();
                }
                for (Item item : adHotelAreaFilter.getItems()) {
                    if (item.getIsShowLight() == 1) {
                        adHotelAreaBuffer.append(item.getName() + "、");
                    }
                }
                if (adHotelAreaBuffer.length() > 0) {
                    adHotelAreaBuffer.deleteCharAt(adHotelAreaBuffer.length() - 1);
                }
                adHotelAreaText.setText(adHotelAreaBuffer.toString());
                adHotelAreaGrid.setAdapter(adHotelAreaAdapter);
                adHotelAreaGrid.setOnItemClickListener(this);
                adHotelAreaGrid.setTag(adHotelAreaFilter);

            } else {
                adHotelAreaContainer.setVisibility(View.GONE);
            }

            directFlightFilter = filterMap.get(FilterEnum.ADIsDirectFlight.getType());
            if (directFlightFilter != null && SearchTabUtil.isFreeTravelTab(tab)) {
                StringBuffer directFlightBuffer = new StringBuffer();
                directFlightContainer.setVisibility(View.VISIBLE);
                if (directFlightFilter.getItems().size() > 3) {
                    directFlightAdapter = new FilterItemAdapter(getActivity(), 1, directFlightFilter.getItems().subList(0, 3), directFlightGrid);
                    directFlightArrow.setVisibility(View.VISIBLE);
                    directFlightArrow.clearAnimation();
                } else {
                    directFlightAdapter = new FilterItemAdapter(getActivity(), 1, directFlightFilter.getItems(), directFlightGrid);
                    directFlightArrow.setVisibility(View.GONE);
                    directFlightArrow.clearAnimation();
                }
                for (Item item : directFlightFilter.getItems()) {
                    if (item.getIsShowLight() == 1) {
                        directFlightBuffer.append(item.getName() + "、");
                    }
                }
                if (directFlightBuffer.length() > 0) {
                    directFlightBuffer.deleteCharAt(directFlightBuffer.length() - 1);
                }
                directFlightText.setText(directFlightBuffer.toString());
                directFlightGrid.setAdapter(directFlightAdapter);
                directFlightGrid.setOnItemClickListener(this);
                directFlightGrid.setTag(directFlightFilter);

            } else {
                directFlightContainer.setVisibility(View.GONE);
            }

            // Works out the chosen state and requests a fresh count now that all the state is in
            // place.
            refreshSubmitState();
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
    }

    /**
     * Clears isShowLight on every item of every filter that has items, then lights the items named
     * by the request's filtered entries. A filter's items are matched only against entries whose
     * type equals that filter's short type, ignoring case.
     */
    private void markSelectedItems(Filtered f, List<Filter> filters) {
        LogUtil.d("进入筛选面板所带的参数：" + f);
        for (Filter filter : filters) {
            FilterEnum filterEnum = null;
            try {
                // A filter type that is not a FilterEnum name leaves filterEnum null; that
                // filter's items are cleared and never lit.
                filterEnum = FilterEnum.valueOf(filter.getType());
            } catch (Exception e) {

            }
            if (filter.getItems() == null) {
                continue;
            }

            for (Item item : filter.getItems()) {
                item.setIsShowLight(0);

                // With no filtered list in the request, every item simply stays cleared.
                if (f.getFiltered() == null) {
                    continue;
                }
                for (ParameterFiltered parameterFiltered : f.getFiltered()) {
                    // An item lights when its type equals a key in the matching entry; an entry of
                    // short type D with key 12 lights the item of type 12 in the filter whose
                    // short type is d.
                    if (filterEnum != null && parameterFiltered.getType().toLowerCase().equals(filterEnum.getShortType().toLowerCase())) {
                        if (parameterFiltered.getItems() != null) {
                            for (ParameterItem parameterItem : parameterFiltered.getItems()) {
                                if (parameterItem.getKey().equals(item.getType())) {
                                    item.setIsShowLight(1);
                                }
                            }
                        }
                    }
                    // Filters whose short type is aod or d also take lit items from an aod entry,
                    // so one aod key can light matching items in both filters.
                    if (filterEnum != null && ("aod".equals(filterEnum.getShortType()) || "d".equals(filterEnum.getShortType()))) {
                        if ("aod".equals(parameterFiltered.getType().toLowerCase())) {
                            if (parameterFiltered.getItems() != null) {
                                for (ParameterItem parameterItem : parameterFiltered.getItems()) {
                                    if (parameterItem.getKey().equals(item.getType())) {
                                        item.setIsShowLight(1);
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Clears every choice from the views, the items and the request. Filter entries of types l and
     * u are kept from the snapshot and all other entries are dropped. A fresh count is requested
     * last.
     */
    private void resetFilters() {
        hasFilterChosen = false;
        priceChanged = false;
        dateChanged = false;
        onSaleChosen = false;
        promotionChosen = false;
        // Every item of every filter is unlit, including those in hidden sections.
        for (Filter filter : searchModel.getFilters()) {
            for (Item item : filter.getItems()) {
                item.setIsShowLight(0);
            }
        }
        // clearChoices drops each grid's checked positions, and the adapters are then notified so
        // the rows redraw from the now unlit items.
        for (CityGridView grid : new CityGridView[]{cityGrid, productPatternGrid, diyGrid, districtGrid, providerBrandGrid,
                productLevelGrid, servicesTagGrid, departureDateGrid, suitPersonsGrid, lineCharGrid, specialProjectGrid,
                directFlightGrid, adHotelAreaGrid, hotelBrandGrid}) {
            if (grid != null) {
                grid.clearChoices();
            }
        }
        if (cityAdapter != null) {
            cityAdapter.notifyDataSetChanged();
        }
        if (productPatternAdapter != null) {
            productPatternAdapter.notifyDataSetChanged();
        }
        if (diyAdapter != null) {
            diyAdapter.notifyDataSetChanged();
        }
        if (districtAdapter != null) {
            districtAdapter.notifyDataSetChanged();
        }
        if (providerBrandGrid != null && providerBrandGrid.getAdapter() != null) {
            ((FilterItemAdapter) providerBrandGrid.getAdapter()).notifyDataSetChanged();
        }
        if (productLevelGrid != null && productLevelGrid.getAdapter() != null) {
            ((FilterItemAdapter) productLevelGrid.getAdapter()).notifyDataSetChanged();
        }
        if (servicesTagGrid != null && servicesTagGrid.getAdapter() != null) {
            ((FilterItemAdapter) servicesTagGrid.getAdapter()).notifyDataSetChanged();
        }
        if (departureDateAdapter != null) {
            departureDateAdapter.notifyDataSetChanged();
        }
        if (suitPersonsGrid != null && suitPersonsGrid.getAdapter() != null) {
            ((FilterItemAdapter) suitPersonsGrid.getAdapter()).notifyDataSetChanged();
        }
        if (lineCharGrid != null && lineCharGrid.getAdapter() != null) {
            ((FilterItemAdapter) lineCharGrid.getAdapter()).notifyDataSetChanged();
        }
        if (specialProjectGrid != null && specialProjectGrid.getAdapter() != null) {
            ((FilterItemAdapter) specialProjectGrid.getAdapter()).notifyDataSetChanged();
        }
        if (directFlightGrid != null && directFlightGrid.getAdapter() != null) {
            ((FilterItemAdapter) directFlightGrid.getAdapter()).notifyDataSetChanged();
        }
        if (this.adHotelAreaGrid != null && this.adHotelAreaGrid.getAdapter() != null) {
            ((FilterItemAdapter) adHotelAreaGrid.getAdapter()).notifyDataSetChanged();
        }
        if (this.hotelBrandGrid != null && this.hotelBrandGrid.getAdapter() != null) {
            ((FilterItemAdapter) hotelBrandGrid.getAdapter()).notifyDataSetChanged();
        }
        // Moves the bar to the no-limit stop without going through setPrice; the request's min and
        // max are cleared directly below.
        if (priceSeekBar != null) {
            priceSeekBar.setProgress(13);
            priceSummary = "不限";
        }
        promotionCheckBox.setChecked(false);
        onSaleCheckBox.setChecked(false);
        updatePriceSummary();
        startDateSetLayout.setVisibility(View.GONE);
        endDateSetLayout.setVisibility(View.GONE);
        startDateEmptyLayout.setVisibility(View.VISIBLE);
        endDateEmptyLayout.setVisibility(View.VISIBLE);
        startCalendarShown = false;
        endCalendarShown = false;
        calendarContainer.setVisibility(View.GONE);
        startPickerCalendar = Calendar.getInstance();
        endPickerCalendar = Calendar.getInstance();
        startCalendar = null;
        endCalendar = null;
        dateSummary = "";
        departureDateSummary = "";
        cityText.setText("");
        providerBrandText.setText("");
        districtText.setText("");
        productPatternText.setText("");
        diyText.setText("");
        productLevelText.setText("");
        servicesTagText.setText("");
        dateText.setText("");
        suitPersonsText.setText("");
        lineCharText.setText("");
        specialProjectText.setText("");
        directFlightText.setText("");
        hotelBrandText.setText("");
        adHotelAreaText.setText("");
        selectedNewDestinations.clear();

        // The request is cleared on the formal filter itself, without the sender's setters that
        // the handlers use.
        searchSender.getFilterAllFormal().setPromotion(0);
        searchSender.getFilterAllFormal().setMaxPrice(null);
        searchSender.getFilterAllFormal().setMinPrice(null);
        searchSender.getFilterAllFormal().setBeginDate(null);
        searchSender.getFilterAllFormal().setEndDate(null);
        searchSender.getFilterAllFormal().setFiltered(collectFilteredParams());

        refreshSubmitState();
    }

    /**
     * Picks from the snapshot the entries of type l or u that hold at least one item. && binds
     * tighter than ||, so the test reads (l and non-empty) or (u and non-empty). Returns a new
     * list holding the same entry objects.
     */
    private List<ParameterFiltered> collectFilteredParams() {
        List<ParameterFiltered> items = new ArrayList<>();
        for (ParameterFiltered item1 : searchFiltered.getFiltered()) {
            if (item1.getType().equals("l")
                    && item1.getItems().size() > 0
                    || item1.getType().equals("u")
                    && item1.getItems().size() > 0
                    ) {
                items.add(item1);
            }
        }
        return items;
    }

    /**
     * Does nothing until setFilterParameter has set the sender. It decides hasFilterChosen from
     * lit items, skipping ProductLine and TravelDays filters, and from the four non-item flags,
     * then colours the reset text. Finally it asks the sender for a count; the answer arrives in
     * the callback, where a success relabels the button and a zero count dims it and blocks
     * submit.
     */
    private void refreshSubmitState() {
        if (this.searchSender != null) {
            boolean existSelectedItems = false;
            for (Filter filter : searchModel.getFilters()) {
                if (TextUtils.equals(filter.getType(), FilterEnum.ProductLine.getType()) || TextUtils.equals(filter.getType(), FilterEnum.TravelDays.getType())) {
                    continue;
                }
                for (Item item : filter.getItems()) {
                    if (item.getIsShowLight() == 1) {
                        existSelectedItems = true;
                        // break leaves only the inner loop, so the scan continues through later
                        // filters with the same result.
                        break;
                    }
                }
            }
            if (existSelectedItems == false) {
                hasFilterChosen = false;
            } else {
                hasFilterChosen = true;
            }

            if (dateChanged || onSaleChosen || promotionChosen || priceChanged) {
                hasFilterChosen = true;
            }

            if (hasFilterChosen == false) {
                resetButton.setTextColor(Color.parseColor("#999999"));
            } else {
                resetButton.setTextColor(Color.parseColor("#333333"));
            }

            // The button update is posted to the view's queue, so it runs on the UI thread
            // whatever thread delivers the result. A failed or null count leaves the label and
            // canSubmit as they were.
            searchSender.simpleSend(new ApiRequest.TypedCallback<Integer>() {
                @Override
                public void onResult(boolean success, final Integer count) {
                    if (success && null != count) {
                        submitButton.post(new Runnable() {
                            @Override
                            public void run() {
                                submitButton.setText("全部" + count.toString() + "条线路");
                                if ("0".equals(count.toString())) {
                                    submitButton.getBackground().setAlpha(100);
                                    canSubmit = false;
                                } else {
                                    submitButton.setBackgroundColor(Color.parseColor("#ff7d13"));
                                    canSubmit = true;
                                }
                            }
                        });
                    }
                }
            }, false);
        }
    }

    /**
     * Handles taps in every filter grid. City and district taps first apply their own rules. Then,
     * for any grid, the checked positions are copied into isShowLight, the lit items become the
     * parameter list, the section summary is rebuilt, and the list goes to the sender under the
     * tapped item's short type before the count refreshes.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent instanceof CityGridView) {
            List<ParameterItem> parameterItems = new ArrayList<>();
            if (parent == cityGrid) {
                // Single choice by hand: every other row is unlit and unchecked, and the tapped
                // row flips, so tapping a lit row leaves no city chosen.
                for (int i = 0; i < cityAdapter.getCount(); i++) {
                    if (position != i) {
                        cityAdapter.getItem(i).setIsShowLight(0);
                        cityGrid.setItemChecked(i, false);
                    } else {
                        if (cityAdapter.getItem(i).getIsShowLight() == 0) {
                            cityGrid.setItemChecked(i, true);
                            cityAdapter.getItem(i).setIsShowLight(1);
                        } else {
                            cityAdapter.getItem(i).setIsShowLight(0);
                            cityGrid.setItemChecked(i, false);
                        }
                    }
                }
                // A city picked earlier in the city list may have no grid row. It is found in the
                // full filter by the summary name and unlit, so only the tapped city stays lit;
                // the lookup expects the departure filter in filterMap.
                if (cityAdapter.getItem(position).getIsShowLight() == 1) {
                    if (!TextUtils.isEmpty(cityText.getText())) {
                        List<Item> items = filterMap.get(FilterEnum.SaleDepartureStat.getType()).getItems();
                        for (Item item : items) {
                            if (item.getName().equals(cityText.getText().toString())) {
                                item.setIsShowLight(0);
                            }
                        }
                    }
                    cityText.setText(cityAdapter.getItem(position).getName());
                } else {
                    cityText.setText("");
                }
            }

            if (parent == districtGrid) {
                String districtTextString = districtText.getText().toString();
                // Lighting a district row also drops the same place if it was picked as a new
                // destination, matching a new-destination type to the row's value. It is unlit,
                // removed from selectedNewDestinations and cut from the summary, and then the
                // row's name is prepended.
                if (districtAdapter.getItem(position).getIsShowLight() == 0) {
                    districtGrid.setItemChecked(position, true);
                    districtAdapter.getItem(position).setIsShowLight(1);
                    Filter ndFilter = filterMap.get(FilterEnum.NewDestinationNavIDs.getType());
                    if (ndFilter != null) {
                        for (Item item : ndFilter.getItems()) {
                            if (item.getType().equals(districtAdapter.getItem(position).getValue())) {
                                if (item.getIsShowLight() == 1) {
                                    item.setIsShowLight(0);
                                    districtTextString = districtTextString.replace(item.getName(), "");
                                }
                                break;
                            }
                        }
                    }
                    if (selectedNewDestinations != null) {
                        for (ParameterItem parameterItem : selectedNewDestinations) {
                            if (parameterItem.getKey().equals(districtAdapter.getItem(position).getValue())) {
                                // The removal inside the for-each is followed at once by break, so
                                // the iterator is never advanced after the list changes.
                                selectedNewDestinations.remove(parameterItem);
                                break;
                            }
                        }
                    }
                    if (!districtTextString.contains(districtAdapter.getItem(position).getName())) {
                        districtTextString = districtAdapter.getItem(position).getName() + "、" + districtTextString;
                    }

                } else {
                    districtAdapter.getItem(position).setIsShowLight(0);
                    districtGrid.setItemChecked(position, false);
                    districtTextString = districtTextString.replace(districtAdapter.getItem(position).getName(), "");
                }
                // Rebuild the summary without empty parts, in reverse order
                String[] splits = districtTextString.split("、");
                districtTextString = "";
                // The text B、、A after a removal splits into B, empty and A. Skipping the empty
                // part and prepending gives A、B、, and cutting the trailing 、 gives A、B.
                for (int i = 0; i < splits.length; i++) {
                    if (TextUtils.isEmpty(splits[i])) {
                        continue;
                    }
                    districtTextString = splits[i] + "、" + districtTextString;
                }
                if (districtTextString.length() > 0) {
                    districtTextString = districtTextString.substring(0, districtTextString.length() - 1);
                }
                districtText.setText(districtTextString);
            }

            // The grid's checked positions decide isShowLight for the rows shown: each listed
            // position sets its item to match. For the city grid this also records the unchecks
            // made by hand above.
            SparseBooleanArray spa = ((CityGridView) parent).getCheckedItemPositions();
            Item itemClicked = (Item) ((CityGridView) parent).getAdapter().getItem(position);
            for (int i = 0; i < spa.size(); i++) {
                Item item = (Item) ((CityGridView) parent).getAdapter().getItem(spa.keyAt(i));
                if (spa.valueAt(i)) {
                    item.setIsShowLight(1);
                } else {
                    item.setIsShowLight(0);
                }
            }

            // Parameters come from the tagged full filter, so lit items outside the three shown
            // rows, such as cities picked in the list, are sent as well.
            if (parent.getTag() != null) {
                Filter filter = (Filter) parent.getTag();
                if (filter != null) {
                    for (Item item : filter.getItems()) {
                        if (item.getIsShowLight() == 1) {
                            parameterItems.add(new ParameterItem(item.getType(), item.getName()));
                        }
                    }
                }
            }

            // The district grid has no tag, so its parameters come from its adapter rows, plus the
            // selectedNewDestinations added below.
            if (parent == districtGrid) {
                if (districtGrid.getAdapter() != null) {
                    for (int i = 0; i < districtGrid.getAdapter().getCount(); i++) {
                        Item item = (Item) districtGrid.getAdapter().getItem(i);
                        if (item.getIsShowLight() == 1) {
                            parameterItems.add(new ParameterItem(item.getType(), item.getName()));
                        }
                    }
                }
            }

            if (parent == providerBrandGrid && parent.getTag() != null) {
                providerBrandText.setText(joinShownNames(((Filter) parent.getTag()).getItems()));
            }

            if (parent == productPatternGrid && parent.getTag() != null) {
                productPatternText.setText(joinShownNames(((Filter) parent.getTag()).getItems()));
            }

            if (parent == diyGrid && parent.getTag() != null) {
                diyText.setText(joinShownNames(((Filter) parent.getTag()).getItems()));
            }

            if (parent == productLevelGrid && parent.getTag() != null) {
                productLevelText.setText(joinShownNames(((Filter) parent.getTag()).getItems()));
            }

            if (parent == servicesTagGrid && parent.getTag() != null) {
                servicesTagText.setText(joinShownNames(((Filter) parent.getTag()).getItems()));
            }

            // Departure-date picks feed the date line instead of a text of their own.
            if (parent == departureDateGrid && parent.getTag() != null) {
                departureDateSummary = joinShownNames(((Filter) parent.getTag()).getItems());
                updateDateSummary();
            }

            if (parent == suitPersonsGrid && parent.getTag() != null) {
                suitPersonsText.setText(joinShownNames(((Filter) parent.getTag()).getItems()));
            }

            if (parent == lineCharGrid && parent.getTag() != null) {
                lineCharText.setText(joinShownNames(((Filter) parent.getTag()).getItems()));
            }

            if (parent == specialProjectGrid && parent.getTag() != null) {
                specialProjectText.setText(joinShownNames(((Filter) parent.getTag()).getItems()));
            }

            if (parent == directFlightGrid && parent.getTag() != null) {
                directFlightText.setText(joinShownNames(((Filter) parent.getTag()).getItems()));
            }

            if (parent == hotelBrandGrid && parent.getTag() != null) {
                hotelBrandText.setText(joinShownNames(((Filter) parent.getTag()).getItems()));
            }

            if (parent == this.adHotelAreaGrid && parent.getTag() != null) {
                this.adHotelAreaText.setText(joinShownNames(((Filter) parent.getTag()).getItems()));
            }

            if (parent == this.districtGrid) {
                parameterItems.addAll(this.selectedNewDestinations);
            }

            // All parameters of one grid are sent under the short type of the tapped item's enum.
            searchSender.setFiltered(itemClicked.getFilterEnum().getShortType(), parameterItems);
            refreshSubmitState();
        }
    }

    /**
     * Copies the request's fields into a new Filtered. The filtered list is a new ArrayList, so
     * adds and removes on the sender's list do not show here, but its entries are the same
     * objects.
     */
    private void copyFiltered(Filtered filtered) {
        searchFiltered = new Filtered();
        List<ParameterFiltered> parameterFilteredList = new ArrayList<>();
        parameterFilteredList.addAll(filtered.getFiltered());
        searchFiltered.setFiltered(parameterFilteredList);
        searchFiltered.setPageIndex(filtered.getPageIndex());
        searchFiltered.setPromotion(filtered.getPromotion());
        searchFiltered.setPageSize(filtered.getPageSize());
        searchFiltered.setSort(filtered.getSort());
        searchFiltered.setMaxPrice(filtered.getMaxPrice());
        searchFiltered.setMinPrice(filtered.getMinPrice());
        searchFiltered.setBeginDate(filtered.getBeginDate());
        searchFiltered.setEndDate(filtered.getEndDate());
    }

    /**
     * Puts the snapshot back as the sender's request, dropping every change made in the drawer
     * since setFilterParameter.
     */
    public void resumeFilterAll() {
        searchSender.setFilterAllFormal(searchFiltered);
    }

    public void setFilterCityListFragment(FilterCityListFragment cityListFragment) {
        this.cityListFragment = cityListFragment;
    }

    /**
     * Receives a filter edited in the city list panel and mirrors it into the grid, the summary
     * and the request. Only the departure-city and new-destination types are handled; any other
     * filter is ignored.
     */
    public void setFilter(Filter filter) {
        if (filter.getType().equals(FilterEnum.SaleDepartureStat.getType())) {
            Item selectedItem = null;
            cityText.setText("");
            // When several items are lit, the last one wins; with items 2 and 5 both lit, item 5
            // is chosen.
            for (int i = 0; i < filter.getItems().size(); i++) {
                if (filter.getItems().get(i).getIsShowLight() == 1) {
                    selectedItem = filter.getItems().get(i);
                }
            }
            if (selectedItem != null) {
                for (int i = 0; i < cityAdapter.getCount(); i++) {
                    if (selectedItem.getType().equals(cityAdapter.getItem(i).getType())) {
                        cityAdapter.getItem(i).setIsShowLight(1);
                        cityGrid.setItemChecked(i, true);
                    } else {
                        cityAdapter.getItem(i).setIsShowLight(0);
                        cityGrid.setItemChecked(i, false);
                    }
                }
                cityText.setText(selectedItem.getName());
            } else {
                for (int i = 0; i < cityAdapter.getCount(); i++) {
                    cityAdapter.getItem(i).setIsShowLight(0);
                    cityGrid.setItemChecked(i, false);
                }
                cityText.setText("");
            }
            List<ParameterItem> parameterItems = new ArrayList<>();
            if (selectedItem != null) {
                parameterItems.add(new ParameterItem(selectedItem.getType(), selectedItem.getName()));
            }
            // A type that is not a FilterEnum name returns before the count refresh.
            try {
                searchSender.setFiltered(FilterEnum.valueOf(filter.getType()).getShortType(), parameterItems);
            } catch (Exception e) {
                return;
            }
            refreshSubmitState();
        } else if (filter.getType().equals(FilterEnum.NewDestinationNavIDs.getType())) {
            selectedNewDestinations.clear();
            List<Item> selectedItems = new ArrayList<>();
            List<Item> list = new ArrayList<>();
            StringBuffer stringBuffer = new StringBuffer();
            for (Item item : filter.getItems()) {
                if (item.getIsShowLight() == 1) {
                    selectedItems.add(item);
                }
            }
            list.addAll(selectedItems);
            if (selectedItems.size() > 0) {
                for (int i = 0; i < districtAdapter.getCount(); i++) {
                    // A row ends lit when any selected item matches it: a mismatch unlights it,
                    // but a later match relights it and ends the inner loop. With picks X and Y
                    // and row Y, X unlights the row, then Y lights it and breaks, so it stays lit.
                    for (int j = 0; j < selectedItems.size(); j++) {
                        if (districtAdapter.getItem(i).getType().equals(selectedItems.get(j).getType())) {
                            districtAdapter.getItem(i).setIsShowLight(1);
                            districtGrid.setItemChecked(i, true);
                            // List.remove(Object) removes by equals, leaving in list only the
                            // picks that have no grid row.
                            list.remove(selectedItems.get(j));
                            break;
                        } else {
                            districtAdapter.getItem(i).setIsShowLight(0);
                            districtGrid.setItemChecked(i, false);
                        }
                    }
                }
            } else {
                for (int i = 0; i < districtAdapter.getCount(); i++) {
                    districtAdapter.getItem(i).setIsShowLight(0);
                    districtGrid.setItemChecked(i, false);
                }
            }

            for (Item item : list) {
                selectedNewDestinations.add(new ParameterItem(item.getType(), item.getName()));
            }

            for (Item item : selectedItems) {
                stringBuffer.append(item.getName() + "、");
            }
            if (stringBuffer.length() > 0) {
                stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            }
            districtText.setText(stringBuffer.toString());


            // The summary names every pick, but the parameters are split by each item's own enum:
            // ProductDistrict items go under that short type and all others under the
            // new-destination short type.
            List<ParameterItem> productDistrictParameteritems = new ArrayList<>();
            List<ParameterItem> newDestinationParameteritems = new ArrayList<>();
            for (Item item : selectedItems) {
                if (item.getFilterEnum().getType().equals(FilterEnum.ProductDistrict.getType())) {
                    productDistrictParameteritems.add(new ParameterItem(item.getType(), item.getName()));
                } else {
                    newDestinationParameteritems.add(new ParameterItem(item.getType(), item.getName()));
                }
            }
            try {
                searchSender.setFiltered(FilterEnum.ProductDistrict.getShortType(), productDistrictParameteritems);
                searchSender.setFiltered(FilterEnum.NewDestinationNavIDs.getShortType(), newDestinationParameteritems);
            } catch (Exception e) {
                return;
            }

            refreshSubmitState();
        }
    }

    /**
     * Joins the names of lit items with 、 and drops the trailing one. A null list gives null, and
     * a list with nothing lit gives an empty string.
     */
    private String joinShownNames(List<Item> items) {
        if (items == null) {
            return null;
        }
        StringBuffer departureDatesBuffer = new StringBuffer("");
        for (Item item : items) {
            if (item.getIsShowLight() == 1) {
                departureDatesBuffer.append(item.getName() + "、");
            }
        }
        if (departureDatesBuffer.length() > 0) {
            departureDatesBuffer.deleteCharAt(departureDatesBuffer.length() - 1);
        }
        return departureDatesBuffer.toString();
    }

    private Animation rotateOpenAnimation;
    private Animation rotateCloseAnimation;

    /**
     * Builds two linear half-turn rotations of 500 ms for the expand arrows, each run once and
     * pivoting at a quarter of the arrow's width and 40 percent of its height. fillAfter holds the
     * arrow at its end angle until setFilterParameter clears the animation.
     */
    private void initAnimations() {
        rotateOpenAnimation = new RotateAnimation(180f, 0f, Animation.RELATIVE_TO_SELF, 0.25f, Animation.RELATIVE_TO_SELF, 0.4f);
        rotateOpenAnimation.setFillAfter(true);
        rotateOpenAnimation.setDuration(500);
        rotateOpenAnimation.setRepeatCount(0);
        rotateOpenAnimation.setInterpolator(new LinearInterpolator());

        rotateCloseAnimation = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.25f, Animation.RELATIVE_TO_SELF, 0.4f);
        rotateCloseAnimation.setFillAfter(true);
        rotateCloseAnimation.setDuration(500);
        rotateCloseAnimation.setRepeatCount(0);
        rotateCloseAnimation.setInterpolator(new LinearInterpolator());
    }

    /**
     * Acts only while the arrow is shown. A grid holding more than three rows goes back to three
     * with the 180-to-0 rotation; otherwise it expands to every item with the 0-to-180 rotation.
     */
    private void toggleFilterGrid(ImageView arrow, CityGridView grid, Filter filter) {
        if (arrow.getVisibility() == View.VISIBLE) {
            if (grid.getCount() > 3) {
                if (rotateOpenAnimation != null) {
                    arrow.startAnimation(rotateOpenAnimation);
                }
                updateGridAdapter(grid, filter, false);
            } else {
                if (rotateCloseAnimation != null) {
                    arrow.startAnimation(rotateCloseAnimation);
                }
                updateGridAdapter(grid, filter, true);
            }
        }
    }

    /**
     * Keeps items whose names hold no ASCII digit, scanning each name from its end, so a name with
     * a 3 anywhere is dropped. Order is kept, and the input list is left as it was.
     */
    private List<Item> filterNonNumeric(List<Item> items) {
        List<Item> result = new ArrayList<>();
        for (Item item : items) {
            boolean containNumeric = false;
            int i = item.getName().length();
            while (--i >= 0) {
                char c = item.getName().charAt(i);
                if (c >= '0' && c <= '9') {
                    containNumeric = true;
                    break;
                }
            }
            if (!containNumeric) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Writes the price band label followed by the on-sale and promotion labels when those are
     * chosen; it does nothing while priceSummary is empty.
     */
    private void updatePriceSummary() {
        if (priceSummaryText != null && !TextUtils.isEmpty(priceSummary)) {
            String summary = priceSummary;
            if (onSaleChosen) {
                summary += "、限时特卖";
            }
            if (promotionChosen) {
                summary += "、优惠立减";
            }
            priceSummaryText.setText(summary);
        }
    }

    /**
     * Builds the date line from the chosen dates and the departure-date picks. When neither date
     * is set, dateSummary keeps its earlier value, which is why setFilterParameter and
     * resetFilters clear it to empty first.
     */
    private void updateDateSummary() {
        if (startCalendar != null && endCalendar != null) {
            dateSummary = "最早" + formatChineseDate(startCalendar) + "、最晚" + formatChineseDate(endCalendar);
        } else if (endCalendar != null) {
            dateSummary = "最晚" + formatChineseDate(endCalendar);
        } else if (startCalendar != null) {
            dateSummary = "最早" + formatChineseDate(startCalendar);
        }
        if (!TextUtils.isEmpty(departureDateSummary) && !TextUtils.isEmpty(dateSummary)) {
            dateText.setText(departureDateSummary + "、" + dateSummary);
        } else if (!TextUtils.isEmpty(dateSummary)) {
            dateText.setText(dateSummary);
        } else if (!TextUtils.isEmpty(departureDateSummary)) {
            dateText.setText(departureDateSummary);
        } else {
            dateText.setText("");
        }
    }

    /**
     * Swaps in a new adapter over all items or the first three. Filters with three or fewer items
     * are left alone, because their grid already shows every item.
     */
    private void updateGridAdapter(CityGridView grid, Filter filter, boolean showAll) {
        if (grid != null && filter != null && filter.getItems().size() > 3) {
            if (showAll) {
                grid.setAdapter(new FilterItemAdapter(getContext(), 1, filter.getItems(), grid));
            } else {
                grid.setAdapter(new FilterItemAdapter(getContext(), 1, filter.getItems().subList(0, 3), grid));
            }
        }
    }

    /**
     * Scrolls when the calendar's bottom, its window y plus the height set by the show call just
     * before, lies below the content layout's window y; the scroll amount is that height less 120
     * px. It must run after showStartCalendar or showEndCalendar so the height is current.
     */
    private void scrollToCalendar() {
        if (calendarContainer == null || contentLayout == null) {
            return;
        }
        int[] location = new int[2];
        calendarContainer.getLocationInWindow(location);
        int[] bottomLocation = new int[2];
        contentLayout.getLocationInWindow(bottomLocation);
        int calendarHeight = calendarContainer.getLayoutParams().height;
        if (bottomLocation[1] - (location[1] + calendarHeight) < 0) {
            scrollView.scrollBy(0, calendarHeight - 120);
        }
        LogUtil.d("日历位置", "y=" + location[1] + ", 日历高度=" + calendarContainer.getLayoutParams().height + "底部位置" + bottomLocation[1]);
    }
}
