/*
 * Opens TangramActivity with a pageId extra against a getPage reply built with TangramPageTest's
 * row, floor and page helpers. Each test waits until the RecyclerView has the expected number of
 * floors laid out, then checks texts, links recorded in CtripH5Manager.OPENED_URLS, pager
 * movement, hot-area touches, or the failure status. setUp starts a fresh server and empties the
 * recorded URLs before each test, so every URL assertion sees only its own test's clicks.
 */
package ctrip.android.tour.tangram;

import static ctrip.android.tour.tangram.TangramPageTest.floor;
import static ctrip.android.tour.tangram.TangramPageTest.page;
import static ctrip.android.tour.tangram.TangramPageTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import ctrip.android.tour.R;
import ctrip.android.tour.tangram.ui.TangramActivity;
import ctrip.android.view.h5.CtripH5Manager;

/** Floors of a Tangram page: advert and graphic cards with their links, a hot-area image, and the documented failure of an anchor floor. */
@RunWith(RobolectricTestRunner.class)
public class TangramFloorsTest {

    private MockServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockServer().start();
        // OPENED_URLS is static and outlives a test, so it is emptied here to keep an earlier
        // test's links out of this one's assertion.
        CtripH5Manager.OPENED_URLS.clear();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * One graphic-card entry: image URL and tag derived from the tag, plus the hybrid link a tap
     * should open.
     */
    private static JSONObject card(String tag, String link) {
        JSONObject c = new JSONObject();
        c.put("cardImage", "https://img.example/" + tag + ".jpg");
        c.put("tagText", tag);
        c.put("clickLinkHybrid", link);
        return c;
    }

    private Activity open(String pageId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TangramActivity.class).putExtra("pageId", pageId);
        // setup() takes the activity through create, start and resume; the page request is
        // asynchronous, so callers wait on the server afterwards.
        return Robolectric.buildActivity(TangramActivity.class, intent).setup().get();
    }

    /**
     * Measures and lays out the list at an exact 1080×4000 so its adapter binds views;
     * getChildCount counts only laid-out children. Calling this inside an await poll re-lays out
     * each round, so floors that arrived since the last round show up.
     */
    private static RecyclerView laidOut(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.tangram_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    @Test
    public void advertAndGraphicCardFloorsShowTheirCardsAndOpenTheirLinks() throws Exception {
        JSONArray cards = new JSONArray();
        cards.add(card("海岛", "https://m.example/island"));
        cards.add(card("古镇", "https://m.example/town"));
        cards.add(card("雪山", "https://m.example/snow"));
        // Floor of category 3 carries a banner image and link; floor of category 15 takes its card
        // list as a JSON string inside a row value.
        server.answer("16035/getPage", page(null,
                floor(1, 1, 3, row("bannerImageLink", "https://img.example/banner.jpg"),
                        row("clickLinkHybrid", "https://m.example/banner")),
                floor(2, 2, 15, row("displayType", "1"), row("showTag", "1"), row("cardList", cards.toJSONString()))));
        final Activity activity = open("88");
        // Two children means both floors are bound.
        assertTrue(MockServer.await(() -> laidOut(activity).getChildCount() == 2));

        RecyclerView list = laidOut(activity);
        List<String> texts = MockServer.texts(list);
        // Passing the list as the message prints every collected text if a tag is missing.
        assertTrue(texts.toString(), texts.contains("海岛") && texts.contains("古镇") && texts.contains("雪山"));

        // The banner opens on a click on the whole floor item, the card floor only through the tap
        // layer of its first card. So the expected order is banner, then island.
        list.getChildAt(0).performClick();
        list.getChildAt(1).findViewById(R.id.layout_click_1).performClick();
        assertEquals("[https://m.example/banner, https://m.example/island]", CtripH5Manager.OPENED_URLS.toString());
    }

    @Test
    public void departureSearchAndIconGridFloorsShowTheirContent() throws Exception {
        JSONArray icons = new JSONArray();
        for (String t : new String[]{"跟团游", "自由行"}) {
            JSONObject icon = new JSONObject();
            icon.put("title", t);
            icon.put("image", "https://img.example/" + t + ".png");
            icon.put("clickLinkHybrid", "https://m.example/" + t);
            icons.add(icon);
        }
        // Category 17 is the search floor, category 14 the icon grid.
        server.answer("16035/getPage", page(null,
                floor(1, 1, 17, row("hint", "搜索目的地"), row("searchHybridUrl", "https://m.example/search")),
                floor(2, 2, 14, row("iconNumber", "4"), row("iconContentList", icons.toJSONString()))));
        final Activity activity = open("66");
        assertTrue(MockServer.await(() -> laidOut(activity).getChildCount() == 2));

        RecyclerView list = laidOut(activity);
        android.widget.TextView hint = list.getChildAt(0).findViewById(R.id.tv_search_hint);
        // The search text is set as a hint, which texts() would not collect, so it is read
        // directly.
        assertEquals("搜索目的地", hint.getHint().toString());
        list.getChildAt(0).findViewById(R.id.ll_search_hint).performClick();
        assertEquals("[https://m.example/search]", CtripH5Manager.OPENED_URLS.toString());

        View grid = list.getChildAt(1);
        // The grid is measured and laid out on its own at full width, with height left to its
        // content up to 1000 px, before its titles are read.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        List<String> texts = MockServer.texts(grid);
        assertTrue(texts.toString(), texts.contains("跟团游") && texts.contains("自由行"));
    }

    @Test
    public void iconGridOfThreePagesGoesOnFromItsLastPageToItsFirst() throws Exception {
        JSONArray icons = new JSONArray();
        // Twelve untitled-link icons, four per screen by iconNumber, over three screens by
        // screenNumber.
        for (int i = 0; i < 12; i++) {
            JSONObject icon = new JSONObject();
            icon.put("title", "T" + i);
            icons.add(icon);
        }
        // Only the iconContentList row carries JSON; iconNumber and screenNumber are plain numeric
        // strings.
        server.answer("16035/getPage", page(null, floor(1, 1, 14, row("iconNumber", "4"), row("screenNumber", "3"),
                row("iconContentList", icons.toJSONString()))));
        final Activity activity = open("55");
        assertTrue(MockServer.await(() -> laidOut(activity).getChildCount() == 1));
        android.support.v4.view.ViewPager pager = laidOut(activity).getChildAt(0).findViewById(R.id.autoslide_viewpager);
        // An auto step from the last page: SlideHandler sets the page after it.
        pager.setCurrentItem(3, false);
        // ViewPager clamps setCurrentItem to the adapter's last position. Index 3, one past the
        // third page's index 2, can only stay current if the adapter offers more positions than
        // pages, letting the grid step on from its last page.
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void aTapBesideTheHotAreaAfterACancelledTouchOpensNothing() throws Exception {
        // In image coordinates of a 750×300 picture, this area is the left half: x 0 to 375, full
        // height.
        JSONObject area = new JSONObject();
        area.put("startLeft", 0);
        area.put("startTop", 0);
        area.put("width", 375);
        area.put("height", 300);
        JSONArray links = new JSONArray();
        // Only the hybrid link has a value; the native and http links stay empty.
        for (String[] kv : new String[][]{{"clickLinkNative", ""}, {"clickLinkHybrid", "https://m.example/left"}, {"clickLinkHttp", ""}}) {
            JSONObject link = new JSONObject();
            link.put("key", kv[0]);
            link.put("value", kv[1]);
            links.add(link);
        }
        area.put("linkUrls", links);
        JSONArray hotList = new JSONArray();
        hotList.add(area);
        server.answer("16035/getPage", page(null, floor(1, 1, 21, row("backgroundImageLink", "https://img.example/hot.jpg"),
                row("imageWidth", "750"), row("imageHeight", "300"), row("hotList", hotList.toJSONString()))));
        final Activity activity = open("77");
        assertTrue(MockServer.await(() -> laidOut(activity).getChildCount() == 1));
        View image = laidOut(activity).getChildAt(0).findViewById(R.id.hot_area_image);
        // The image is stretched to the screen width, so image pixels scale by width/750. On a
        // 1080 px screen, for example, the scale is 1.44: the area ends at 540, x 100 becomes 144
        // (inside) and x 600 becomes 864 (outside).
        float scale = activity.getResources().getDisplayMetrics().widthPixels / 750f;

        // A touch on the area that a scrolling parent takes over, then a tap on the right half.
        touch(image, MotionEvent.ACTION_DOWN, 100 * scale);
        touch(image, MotionEvent.ACTION_CANCEL, 100 * scale);
        touch(image, MotionEvent.ACTION_DOWN, 600 * scale);
        touch(image, MotionEvent.ACTION_UP, 600 * scale);
        assertEquals("[]", CtripH5Manager.OPENED_URLS.toString());
    }

    private static void touch(View view, int action, float x) {
        // Advances the main looper 600 ms before each event, so tasks delayed by the previous
        // event run first and every event carries a later uptime.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 50, 0);
        // Calling onTouchEvent directly exercises the view's own handling, skipping
        // dispatchTouchEvent and any touch listener.
        view.onTouchEvent(event);
        event.recycle();
    }

    /**
     * Known: AnchorModel's field defaults call Color.parseColor("") (blank literals kept as they are), so building an anchor
     * navigation floor (category 9) throws; TangramPageSender catches it and reports failure, and the page shows the
     * load-failed status instead of floors. Product (10) and multi-tab (16) floors fail the same way.
     */
    @Test
    public void pageWithAnAnchorFloorShowsTheLoadFailedStatus() throws Exception {
        // A category-9 floor with one style row is enough to trigger the failure.
        server.answer("16035/getPage", page(null, floor(1, 1, 9, row("anchorStyle", "1"))));
        final Activity activity = open("99");
        final android.widget.TextView status = activity.findViewById(R.id.tangram_status);
        // Waits for the status text to equal the load-failed string.
        assertTrue(MockServer.await(() -> activity.getString(R.string.tour_tangram_load_failed).contentEquals(status.getText())));
        assertEquals(View.VISIBLE, status.getVisibility());
        // No floor is laid out when the page fails.
        assertEquals(0, laidOut(activity).getChildCount());
    }
}
