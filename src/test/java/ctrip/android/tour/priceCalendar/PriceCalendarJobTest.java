package ctrip.android.tour.priceCalendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ctrip.android.bus.Bus;
import ctrip.android.tour.R;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.base.ui.ctcalendar.v2.CtripCalendarView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The price calendar opened from its Bus job, with prices from the server. */
@RunWith(RobolectricTestRunner.class)
public class PriceCalendarJobTest {
    private MockWebServer server;
    /**
     * Status for calendar data requests. Any value other than 200 is answered with a bare error
     * response and no body.
     */
    private volatile int calendarDataStatus = 200;
    private volatile int maxBookPerson = 9;
    /**
     * Stock sent for day1 in the price calendar reply. It shows up in day1's cell text, for
     * example "余5" at the default of 5.
     */
    private volatile int day1Inventory = 5;
    private volatile boolean recommendFails;
    private volatile boolean twoLines;
    private volatile boolean childBooking;
    /**
     * Request paths in arrival order. The dispatcher adds to this list on the server thread while
     * tests read it on the main thread, so every access locks on it. The same lock also guards
     * bodies.
     */
    private final List<String> paths = new ArrayList<>();
    /**
     * day1, day2 and end are yyyy-MM-dd strings filled in by setUp.
     */
    private String day1;
    private String day2;
    private String end;

    @Before
    public void setUp() throws Exception {
        // Cleared so that URLs opened by earlier tests are not counted in this test's assertions.
        CtripH5Manager.OPENED_URLS.clear();
        Calendar c = Calendar.getInstance();
        // day1 is three days after today, day2 is four days after, and end is 64 days after,
        // because the 60 is added on top of day2.
        c.add(Calendar.DAY_OF_MONTH, 3);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        day1 = f.format(c.getTime());
        c.add(Calendar.DAY_OF_MONTH, 1);
        day2 = f.format(c.getTime());
        c.add(Calendar.DAY_OF_MONTH, 60);
        end = f.format(c.getTime());
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                synchronized (paths) { paths.add(path); }
                // Reads a clone of the body buffer, so the recorded request keeps its own body
                // unread.
                String b = request.getBody().clone().readUtf8();
                // Each body is stored after the last path segment, for example
                // "RecommendXSearchPrice {...}", which lastBody matches by prefix.
                synchronized (paths) { bodies.add(path.substring(path.lastIndexOf('/') + 1) + " " + b); }
                if (path.contains("pricecalendarv2")) {
                    // Day prices: day1 costs 1999 with day1Inventory in stock, and day2 costs 2599
                    // with 20 in stock. With twoLines, day1 also lists per-product prices: 1999
                    // for product 201 and 2999 for product 202.
                    return json("{\"productId\":123,\"departureCityId\":2,\"dailyMinPrices\":["
                            + "{\"date\":\"" + day1 + "\",\"price\":1999,\"inventory\":" + day1Inventory
                            + (twoLines ? ",\"productPrices\":[{\"productId\":201,\"price\":1999,\"inventory\":5},{\"productId\":202,\"price\":2999,\"inventory\":5}]" : "") + "},"
                            + "{\"date\":\"" + day2 + "\",\"price\":2599,\"inventory\":20}],"
                            + "\"minPrice\":{\"priceRemark\":\"remark\"}}");
                }
                if (path.contains("GetCalendarDataInfo")) {
                    if (calendarDataStatus != 200) return new MockResponse().setResponseCode(calendarDataStatus);
                    // Calendar data carrying maxBookPerson as the booking maximum. twoLines adds
                    // tour group products 201 and 202, whose descriptions become the line names.
                    // childBooking adds isChildBook.
                    return json("{\"Data\":{\"BasicInfo\":{\"productId\":123,\"departureId\":2},"
                            + "\"BookInfo\":{\"maxBookPerson\":" + maxBookPerson + ",\"minBookPerson\":1,\"childBook\":true" + (childBooking ? ",\"isChildBook\":true" : "") + "}"
                            + (twoLines ? ",\"TourGroupInfo\":{\"tourGroupProductInfo\":[{\"productId\":201,\"sortNumber\":1,\"description\":\"经典线\",\"productShortInfo\":{\"maxPersonQuantity\":9,\"minPersonQuantity\":1}},"
                            + "{\"productId\":202,\"sortNumber\":2,\"description\":\"豪华线\",\"productShortInfo\":{\"maxPersonQuantity\":9,\"minPersonQuantity\":1}}]}" : "") + "}}");
                }
                if (path.contains("RecommendXSearchPrice")) {
                    if (recommendFails) return new MockResponse().setResponseCode(500);
                    // A successful recommended price with a total of 3998.00 and an adult price of
                    // 1999.
                    return json("{\"Data\":{\"ShoppingId\":\"s1\",\"PriceDetail\":{\"totalPrice\":{\"totalPrice\":\"3998.00\",\"save\":0}},"
                            + "\"PriceInfo\":{\"totalPrice\":{\"adultPrice\":1999}}},\"ResponseStatus\":{\"Ack\":\"Success\"}}");
                }
                // Any other path gets an empty JSON object.
                return json("{}");
            }
        });
        server.start();
        // Unlike the photo test, this URL keeps its trailing slash.
        System.setProperty("tour.server", server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // Cleared so the property does not carry over into other test classes run in the same JVM.
        System.clearProperty("tour.server");
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    /**
     * Runs up to 250 rounds of 20 ms, about five seconds, idling the main looper each round. When
     * any recorded path contains pathPart it calls settle and returns. A path recorded earlier
     * also counts as a match, which is why tests clear paths before waiting for a second request
     * of the same kind. On timeout it returns quietly and leaves the later assertions to fail.
     */
    private void waitFor(String pathPart) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (paths) {
                for (String p : paths) if (p.contains(pathPart)) { settle(); return; }
            }
            Thread.sleep(20);
        }
    }

    /** Lets the reply of a received request reach its callback on the main looper. */
    private void settle() throws InterruptedException {
        // Fifteen rounds of 30 ms, about 450 ms in all.
        for (int i = 0; i < 15; i++) { Thread.sleep(30); shadowOf(Looper.getMainLooper()).idle(); }
    }

    private Activity openCalendar(String query) {
        // A plain host activity gives Bus a context and records the activity that Bus starts.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bus.callData(host, "tour/vacation_price_calendar", "ctrip://wireless/tour_vacation_pricecalendar?" + query);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull("the calendar screen starts", next);
        assertEquals(PriceCalendarActivity.class.getName(), next.getComponent().getClassName());
        // The calendar is built from the exact intent Bus produced, so the query parameters reach
        // it as the job packed them.
        return Robolectric.buildActivity(PriceCalendarActivity.class, next).setup().get();
    }

    @Test
    public void opensFromBusAndShowsPrices() throws Exception {
        Activity calendar = openCalendar("pdid=123&scid=2&dcid=2&istour=true&startdate=" + day1 + "&enddate=" + end);
        waitFor("pricecalendarv2");
        // Extra idling after the reply, about one second, lets the calendar draw its day cells
        // before their texts are collected.
        for (int i = 0; i < 20; i++) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle(); }
        CtripCalendarView view = calendar.findViewById(R.id.priceCalendarView);
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        // A cell's text is the date without dashes, the price, and the stock. day2 at stock 20
        // shows no stock, so its text ends in a space.
        assertTrue(texts.toString(), texts.contains(day1.replace("-", "") + " ¥1999 余5"));
        assertTrue(texts.toString(), texts.contains(day2.replace("-", "") + " ¥2599 "));
    }

    @Test
    public void linkWithOnlyStartDateShowsItsMonthsPrices() throws Exception {
        // Without an enddate the link still leads to both day1 and day2 prices being shown.
        Activity calendar = openCalendar("pdid=123&scid=2&dcid=2&istour=true&startdate=" + day1);
        waitFor("pricecalendarv2");
        for (int i = 0; i < 20; i++) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle(); }
        List<String> texts = new ArrayList<>();
        collect(calendar.findViewById(R.id.priceCalendarView), texts);
        assertTrue(texts.toString(), texts.contains(day1.replace("-", "") + " ¥1999 余5"));
        assertTrue(texts.toString(), texts.contains(day2.replace("-", "") + " ¥2599 "));
    }

    @Test
    public void linkWithoutDatesAsksFromToday() throws Exception {
        openCalendar("pdid=123&scid=2&dcid=2&istour=true");
        waitFor("pricecalendarv2");
        // The date is built the same way setUp builds day1, but from today, and must appear as
        // verifyBeginDate.
        String today = "\"verifyBeginDate\":\"" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + "\"";
        String sent = "";
        // Polls the bodies up to 100 times at 50 ms each until one of them contains today's date.
        for (int i = 0; i < 100 && !sent.contains(today); i++) {
            Thread.sleep(50);
            synchronized (paths) { sent = bodies.toString(); }
        }
        // Besides today's date, the bodies must carry no empty verifyBeginDate and no empty
        // StartDate.
        assertTrue(sent, sent.contains(today) && !sent.contains("\"verifyBeginDate\":\"\"") && !sent.contains("\"StartDate\":\"\""));
    }

    @Test
    public void pickedDateAndNumbersLeadToBookingPage() throws Exception {
        Activity calendar = openCalendar("pdid=123&scid=2&dcid=2&istour=true&startdate=" + day1 + "&enddate=" + end);
        waitFor("pricecalendarv2");
        for (int i = 0; i < 20; i++) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle(); }
        CtripCalendarView view = calendar.findViewById(R.id.priceCalendarView);
        Calendar pick = Calendar.getInstance();
        pick.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day1));
        view.selectDate(pick);
        waitFor("RecommendXSearchPrice");
        // The price request that follows the date pick must carry day1's calendar price of 1999
        // and its departure date.
        String recommendBody = lastBody("RecommendXSearchPrice");
        assertTrue(recommendBody, recommendBody.contains("\"CalendarPrice\":1999") && recommendBody.contains("\"DepartureDate\":\"" + day1 + "\""));
        View adult = calendar.findViewById(R.id.tvPriceCalendarAdultNum);
        TextView adultNumber = adult.findViewById(R.id.numberText);
        String before = adultNumber.getText().toString();
        // Cleared so the next waitFor matches only the request sent after the plus tap, not the
        // one from the date pick.
        synchronized (paths) { paths.clear(); }
        adult.findViewById(R.id.plusButton).performClick();
        waitFor("RecommendXSearchPrice");
        // One plus tap raises the adult count by one, and the new price request carries that
        // count.
        assertEquals(String.valueOf(Integer.parseInt(before) + 1), adultNumber.getText().toString());
        assertTrue(lastBody("RecommendXSearchPrice").contains("\"AdultCount\":" + (Integer.parseInt(before) + 1)));
        // Cleared so that only a URL opened by the next button is counted.
        CtripH5Manager.OPENED_URLS.clear();
        calendar.findViewById(R.id.layout_pc_bottom_button_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, CtripH5Manager.OPENED_URLS.size());
        String url = CtripH5Manager.OPENED_URLS.get(0);
        assertTrue(url, url.startsWith("ctrip://wireless/tour_vacation_book?"));
        // The booking link must carry the picked date.
        assertTrue(url, url.contains(day1));
    }

    /** A date picked and shown with its price, as the booking tests start. */
    private Activity openAndPickDay1() throws Exception {
        // Same link and waits as pickedDateAndNumbersLeadToBookingPage, up to and including the
        // first price request after the pick.
        Activity calendar = openCalendar("pdid=123&scid=2&dcid=2&istour=true&startdate=" + day1 + "&enddate=" + end);
        waitFor("pricecalendarv2");
        for (int i = 0; i < 20; i++) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle(); }
        Calendar pick = Calendar.getInstance();
        pick.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day1));
        ((CtripCalendarView) calendar.findViewById(R.id.priceCalendarView)).selectDate(pick);
        waitFor("RecommendXSearchPrice");
        return calendar;
    }

    @Test
    public void calendarDataFailureToastsAndClosesThePage() throws Exception {
        // Calendar data fails with 500; the page must show the load-failure toast and finish.
        calendarDataStatus = 500;
        Activity calendar = openCalendar("pdid=123&scid=2&dcid=2&istour=true&startdate=" + day1 + "&enddate=" + end);
        waitFor("GetCalendarDataInfo");
        for (int i = 0; i < 20; i++) { Thread.sleep(30); shadowOf(Looper.getMainLooper()).idle(); }
        assertEquals("oops... 页面加载失败了，请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(calendar.isFinishing());
    }

    @Test
    public void adultBoxStopsAtTheBookingMaximum() throws Exception {
        // With a maximum of 3, four plus taps must stop at 3. The minus button then reads as
        // selected and the plus button as not selected.
        maxBookPerson = 3;
        Activity calendar = openAndPickDay1();
        View adult = calendar.findViewById(R.id.tvPriceCalendarAdultNum);
        for (int i = 0; i < 4; i++) { adult.findViewById(R.id.plusButton).performClick(); shadowOf(Looper.getMainLooper()).idle(); }
        assertEquals("3", ((TextView) adult.findViewById(R.id.numberText)).getText().toString());
        assertTrue(adult.findViewById(R.id.minusButton).isSelected());
        assertTrue(!adult.findViewById(R.id.plusButton).isSelected());
    }

    @Test
    public void infantToggleKeepsTheAdultCountForTheNextVisit() throws Exception {
        childBooking = true;
        Activity calendar = openAndPickDay1();
        View adult = calendar.findViewById(R.id.tvPriceCalendarAdultNum);
        adult.findViewById(R.id.plusButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One tap from the default of two adults gives 3; moreTravellersThanStockDoNotBook asserts
        // that default.
        assertEquals("3", ((TextView) adult.findViewById(R.id.numberText)).getText().toString());
        calendar.findViewById(R.id.rl_chose_infant).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A second calendar is opened in the same test. Its adult box must start at 3, the count
        // kept from the first visit after the infant toggle.
        Activity again = openAndPickDay1();
        assertEquals("3", ((TextView) again.findViewById(R.id.tvPriceCalendarAdultNum).findViewById(R.id.numberText)).getText().toString());
    }

    @Test
    public void moreTravellersThanStockDoNotBook() throws Exception {
        // A stock of one against the default two adults: the next button must open no booking URL
        // and must show the stock toast instead.
        day1Inventory = 1;
        Activity calendar = openAndPickDay1();
        assertEquals("2", ((TextView) calendar.findViewById(R.id.tvPriceCalendarAdultNum).findViewById(R.id.numberText)).getText().toString());
        CtripH5Manager.OPENED_URLS.clear();
        calendar.findViewById(R.id.layout_pc_bottom_button_next).performClick();
        // Idles about 200 ms so that any booking link or toast has time to appear.
        for (int i = 0; i < 10; i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
        assertTrue(CtripH5Manager.OPENED_URLS.toString(), CtripH5Manager.OPENED_URLS.isEmpty());
        assertEquals("库存仅剩1，请调整出行人数", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedPriceRequestToastsAndBlocksBooking() throws Exception {
        recommendFails = true;
        Activity calendar = openAndPickDay1();
        // Lets the failed price reply's toast be posted before it is read.
        for (int i = 0; i < 10; i++) { Thread.sleep(30); shadowOf(Looper.getMainLooper()).idle(); }
        assertEquals("价格获取失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        CtripH5Manager.OPENED_URLS.clear();
        calendar.findViewById(R.id.layout_pc_bottom_button_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CtripH5Manager.OPENED_URLS.toString(), CtripH5Manager.OPENED_URLS.isEmpty());
    }

    @Test
    public void pickedLineAsksForItsProductAndPrice() throws Exception {
        twoLines = true;
        Activity calendar = openCalendar("pdid=123&scid=2&dcid=2&istour=true&startdate=" + day1 + "&enddate=" + end);
        waitFor("pricecalendarv2");
        for (int i = 0; i < 20; i++) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle(); }
        Calendar pick = Calendar.getInstance();
        pick.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day1));
        // Cleared before the pick so that waitFor sees only the price request for the line chosen
        // afterwards.
        synchronized (paths) { paths.clear(); }
        ((CtripCalendarView) calendar.findViewById(R.id.priceCalendarView)).selectDate(pick);
        shadowOf(Looper.getMainLooper()).idle();
        List<TextView> names = new ArrayList<>();
        // Searches the whole window for product 202's description, which must appear exactly once.
        findTexts(calendar.getWindow().getDecorView(), "豪华线", names);
        assertEquals(1, names.size());
        View item = names.get(0);
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        item.performClick();
        waitFor("RecommendXSearchPrice");
        String body = lastBody("RecommendXSearchPrice");
        // Choosing product 202 must send its product id and its 2999 price from the day prices.
        assertTrue(body, body.contains("\"ProductId\":202") && body.contains("\"CalendarPrice\":2999"));
    }

    /**
     * Depth-first search that collects every TextView whose text matches the given text exactly.
     */
    private static void findTexts(View view, String text, List<TextView> out) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) out.add((TextView) view);
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) findTexts(((ViewGroup) view).getChildAt(i), text, out);
    }

    /**
     * Entries are "lastSegment body", in arrival order, guarded by the lock on paths.
     */
    private final List<String> bodies = new ArrayList<>();

    /**
     * Scans from the newest entry so the latest request of that kind is returned; returns null
     * when none matches.
     */
    private String lastBody(String part) {
        synchronized (paths) {
            for (int i = bodies.size() - 1; i >= 0; i--) if (bodies.get(i).startsWith(part)) return bodies.get(i);
        }
        return null;
    }

    /**
     * Collects every TextView's text depth-first, each parent before its children.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
