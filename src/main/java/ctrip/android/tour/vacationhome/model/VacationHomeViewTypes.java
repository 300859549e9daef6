package ctrip.android.tour.vacationhome.model;

/**
 * RecyclerView item view types of the home feed. Each value is distinct, and none equals the
 * footer type of VacationRecyclerAdapter (12333) or the fixed flow-card types (1037 to 1041).
 * DEST_CLUSTER and DEST_GRID are bases to which DestUnitDelegate adds position * 10.
 */
public class VacationHomeViewTypes {
    public static final int AD_VIEW_STUB = 1;
    public static final int LOCAL_GUIDE_V2 = 2;
    public static final int NAVIGATION_GRID_VIEW = 3;
    public static final int AROUND_STORE = 4;
    public static final int STRATEGY_CARD = 5;
    public static final int HAND_IN_HAND = 6;
    public static final int MARKETING = 7;
    public static final int PRODUCT_CARD = 8;
    public static final int ADVERT_UNIT = 9;
    public static final int SIX_SECURITY = 10;
    public static final int LIMITED_TIME_SALE = 11;
    public static final int PLAY_OVERSEA = 12;
    public static final int SELECT_BAR = 13;
    public static final int AUDIO_PLAYER = 14;
    public static final int AUDIO_TITLE = 15;
    public static final int SELECT_BAR_V3 = 16;
    public static final int PLAY_MAINLAND = 17;
    public static final int TOP_BANNER = 18;
    public static final int TOP_NEWS = 19;
    public static final int OVERSEA = 20;
    public static final int TYPE_DATA_STREAM_TICKET = 21;
    public static final int TYPE_DATA_STREAM_GUIDE = 22;
    /** Mainland hot places (LocalPlayDelegate). */
    public static final int LOCAL_PLAY = 23;
    /** Travel calendar (CalendarMonthDelegate). */
    public static final int CALENDAR_MONTH = 24;
    public static final int MARKETING_CARD = 25;
    public static final int FLOOR_EXACT = 26;
    public static final int RECOMMEND_FLOOR = 27;
    public static final int TYPE_RECOMMEND_TABS = 28;
    public static final int VacationHomeAlbumCard = 29;
    public static final int DEST_CLUSTER = 100000;
    public static final int DEST_GRID = 200000;
}
