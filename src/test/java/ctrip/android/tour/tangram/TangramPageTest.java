package ctrip.android.tour.tangram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import ctrip.android.bus.Bus;
import ctrip.android.tour.R;
import ctrip.android.tour.tangram.ui.TangramActivity;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.business.schema.CtripSchemaURL;

/**
 * tour_tangram: the page opened from its page name, its floors from getPage (the hot-area image as high as its ratio gives, as wide as
 * the screen, each area opening its own link; every point of a graphic card opening its link), and the page request's failure path.
 */
@RunWith(RobolectricTestRunner.class)
public class TangramPageTest {

    private MockServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockServer().start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Both key and value are strings; numbers and nested lists go in as their string forms.
     */
    static JSONObject row(String key, String value) {
        JSONObject o = new JSONObject();
        o.put("columnKey", key);
        o.put("columnValue", value);
        return o;
    }

    /**
     * Sort is kept apart from id, so a page can list floors in an order other than their ids, as
     * in headerAndTitlePage, where floor 20 has sort 2 and floor 10 has sort 1.
     */
    static JSONObject floor(int id, int sort, int category, JSONObject... rows) {
        JSONObject template = new JSONObject();
        template.put("category", category);
        JSONArray list = new JSONArray();
        for (JSONObject r : rows) list.add(r);
        template.put("templateDataList", list);
        JSONObject f = new JSONObject();
        f.put("floorId", id);
        f.put("sort", sort);
        f.put("template", template);
        return f;
    }

    /**
     * A null header leaves globalFloors as an empty array rather than absent; normal floors keep
     * the order given.
     */
    static String page(JSONObject header, JSONObject... floors) {
        JSONObject page = new JSONObject();
        JSONArray globals = new JSONArray();
        if (header != null) globals.add(header);
        page.put("globalFloors", globals);
        JSONArray normal = new JSONArray();
        for (JSONObject f : floors) normal.add(f);
        page.put("normalFloors", normal);
        return page.toJSONString();
    }

    /**
     * A header floor (category 1) plus two normal floors. Tests expect two list children from it,
     * since the header's pageTitle goes to the title view and not into the list.
     */
    static String headerAndTitlePage() {
        return page(floor(1, 0, 1, row("pageTitle", "夏日特卖")),
                floor(20, 2, 11, row("title", "热门目的地"), row("subtitle", "精选")),
                floor(10, 1, 2));
    }

    private Intent openFromPageName(String url) {
        // A plain host activity supplies Bus with a context and records the activity the handler
        // starts; the null check fails the test when the URL leads to no start.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bus.callData(host, "tour/handleURL", new CtripSchemaURL(url), Uri.parse(url));
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    private Activity start(Intent intent) {
        ActivityController<TangramActivity> controller = Robolectric.buildActivity(TangramActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Same exact 1080×4000 pass as the floors test, so the child count reflects bound floors each
     * time it is polled.
     */
    private static int childCount(Activity activity) throws Exception {
        RecyclerView list = activity.findViewById(R.id.tangram_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getChildCount();
    }

    @Test
    public void pageNameOpensTheScreenWhichShowsHeaderAndFloors() throws Exception {
        server.answer("16035/getPage", page(floor(1, 0, 1, row("pageTitle", "夏日特卖")),
                floor(20, 2, 11, row("title", "热门目的地"), row("subtitle", "精选")), floor(10, 1, 2),
                floor(30, 3, 21, row("backgroundImageLink", "https://img.example/hot.jpg"), row("imageWidth", "750"), row("imageHeight", "300"))));
        Intent intent = openFromPageName("ctrip://wireless/tour_tangram?pageId=321");
        assertEquals(TangramActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("321", intent.getStringExtra("pageId"));

        final Activity activity = start(intent);
        // Three normal floors and three children, which confirms the header floor is not a list
        // child.
        assertTrue(MockServer.await(() -> childCount(activity) == 3));
        // 750 by 300 gives a height-to-width ratio of 0.4. On a 1080 px screen that is 432 px,
        // truncated to an int the same way as here.
        assertEquals((int) (0.4 * activity.getResources().getDisplayMetrics().widthPixels), activity.findViewById(R.id.hot_area_image).getHeight());

        // The page request body is read back as JSON. saleChannelId 5 is sent even though the URL
        // carries only pageId.
        JSONObject body = JSONObject.parseObject(server.request("16035/getPage").getBody().readUtf8());
        assertEquals("321", body.getString("pageId"));
        assertEquals("5", body.getString("saleChannelId"));
        assertEquals("夏日特卖", ((TextView) activity.findViewById(R.id.tangram_title)).getText().toString());
        List<String> texts = MockServer.texts(activity.findViewById(R.id.tangram_recycler_view));
        assertTrue(texts.toString(), texts.contains("热门目的地"));
        // The status view is GONE once floors load.
        assertEquals(View.GONE, activity.findViewById(R.id.tangram_status).getVisibility());
    }

    /**
     * A 375-wide, 300-high area at the given left edge of a 750-wide image, whose only non-empty
     * link is clickLinkHttp. Lefts 0 and 375 therefore give the two halves.
     */
    static String hotArea(int left, String link) {
        return "{\"startLeft\":" + left + ",\"startTop\":0,\"width\":375,\"height\":300,\"linkUrls\":[{\"key\":\"clickLinkNative\",\"value\":\"\"},"
                + "{\"key\":\"clickLinkHybrid\",\"value\":\"\"},{\"key\":\"clickLinkHttp\",\"value\":\"" + link + "\"}]}";
    }

    /** On a 320dp screen, with tags longer than their card (they keep to one line, so the card stays the square of its tap layer); real fonts measure the tags. */
    @Test
    @Config(qualifiers = "w320dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void floorsTakeTheScreenWidthAndTheTouchedHotAreaOrGraphicCardOpensItsLink() throws Exception {
        // The hot-area floor gets two half-width areas; the card floor's first and third cards are
        // empty objects, so only the second has a link and tags.
        server.answer("16035/getPage", page(floor(1, 0, 1, row("pageTitle", "夏日特卖")), floor(20, 1, 11, row("title", "热门目的地")),
                floor(30, 2, 21, row("backgroundImageLink", "https://img.example/hot.jpg"), row("imageWidth", "750"), row("imageHeight", "300"),
                        row("hotList", "[" + hotArea(0, "https://m.example/left") + "," + hotArea(375, "https://m.example/right") + "]")),
                floor(40, 3, 15, row("showTag", "1"), row("showSubTag", "1"),
                        row("cardList", "[{},{\"clickLinkHybrid\":\"https://m.example/card2\",\"tagText\":\"三亚海岛五日自由行精选线路\",\"subTagText\":\"含往返机票和五星酒店\"},{}]"))));
        final Activity activity = start(openFromPageName("ctrip://wireless/tour_tangram?pageId=21"));
        // Polls for the image's laid-out width rather than a child count, because this test relies
        // on the activity's own layout at the configured screen size.
        assertTrue(MockServer.await(() -> activity.findViewById(R.id.hot_area_image) != null
                && activity.findViewById(R.id.hot_area_image).getWidth() > 0));
        int screen = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(screen, activity.findViewById(R.id.tangram_recycler_view).getWidth());
        View image = activity.findViewById(R.id.hot_area_image);
        assertEquals(screen, image.getWidth());

        CtripH5Manager.OPENED_URLS.clear();
        // Three quarters across falls in the right half, whose area links to the right URL.
        float x = image.getWidth() * 0.75f, y = image.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("[https://m.example/right]", CtripH5Manager.OPENED_URLS.toString());

        // getRight and getBottom are in the parent's coordinates, so the corner pixel of card_2 is
        // sent to the floor. The floor's dispatch then has to find the card at its very edge,
        // which holds only if the tap layer covers the card's whole square.
        View card = activity.findViewById(R.id.card_2), cardFloor = (View) card.getParent();
        x = card.getRight() - 1;
        y = card.getBottom() - 1;
        cardFloor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        cardFloor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The result of await is not asserted here; the equality check after it reports the
        // failure.
        MockServer.await(() -> CtripH5Manager.OPENED_URLS.size() == 2);
        assertEquals("[https://m.example/right, https://m.example/card2]", CtripH5Manager.OPENED_URLS.toString());
    }

    @Test
    public void failedPageRequestShowsTheRetryStatusAndATapAsksAgain() throws Exception {
        // Every getPage request gets 500 until the answer is replaced.
        server.fail("16035/getPage", 500);
        final Activity activity = start(openFromPageName("ctrip://wireless/tour_tangram?pageId=404"));
        final TextView status = activity.findViewById(R.id.tangram_status);
        assertTrue(MockServer.await(() -> activity.getString(R.string.tour_tangram_load_failed).contentEquals(status.getText())));
        assertEquals(View.VISIBLE, status.getVisibility());

        // Putting the same fragment again replaces the 500, so the retry request gets a real page.
        server.answer("16035/getPage", headerAndTitlePage());
        status.performClick();
        // Two children, from headerAndTitlePage's two normal floors.
        assertTrue(MockServer.await(() -> childCount(activity) == 2));
        assertEquals(View.GONE, status.getVisibility());
    }

    @Test
    public void aLoadedPageIsShownFromTheCacheWhenTheNextRequestFails() throws Exception {
        server.answer("16035/getPage", headerAndTitlePage());
        final Activity first = start(openFromPageName("ctrip://wireless/tour_tangram?pageId=77"));
        assertTrue(MockServer.await(() -> childCount(first) == 2));

        // The first load for pageId 77 has filled the cache; every later request now fails.
        server.fail("16035/getPage", 500);
        final Activity second = start(openFromPageName("ctrip://wireless/tour_tangram?pageId=77"));
        // Checked right after start with no waiting: the cached page is already bound before any
        // reply.
        assertEquals(2, childCount(second));
        // Waits until the second request reaches the server, then idles 300 ms so its 500 reply is
        // handled. The cached floors and title must survive that failure.
        assertTrue(MockServer.await(() -> server.requests.size() == 2));
        MockServer.idleFor(300);
        assertEquals(2, childCount(second));
        assertEquals("夏日特卖", ((TextView) second.findViewById(R.id.tangram_title)).getText().toString());
    }
}
