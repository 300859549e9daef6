/*
 * Opens the native destination list with a params map while MockServer serves the destination page
 * and the default search text. The menu has two categories: the first with two hot keys that carry
 * URLs, the second with one key and no URL. Tests wait for the left tabs, the cards and the hint
 * to fill, then check the posted search type and the card texts. They follow clicks on a card, the
 * second tab, the search box and the back icon through to the link opened or the activity
 * finishing.
 */
package ctrip.android.tour.destination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ctrip.android.tour.R;
import ctrip.android.tour.tangram.MockServer;
import ctrip.android.view.h5.CtripH5Manager;

/** The native destination list (DestinationActivity): left categories and right cards from GetVHomeDestPage, a card opening its search. */
@RunWith(RobolectricTestRunner.class)
public class DestinationActivityTest {

    private MockServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockServer().start();
        CtripH5Manager.OPENED_URLS.clear();
        // The hot keys of one category fill a single card: the first key appears as des_name and
        // the second as title_view.
        server.answer("13517/GetVHomeDestPage", "{\"Data\":{\"navigationMenu\":["
                + "{\"name\":\"热门\",\"category\":1,\"hotKey\":[{\"text\":\"三亚\",\"url\":\"https://m.ctrip.com/webapp/tours/d-sanya-61/l3\"},"
                + "{\"text\":\"丽江\",\"url\":\"https://m.ctrip.com/webapp/tours/d-lijiang-32\"}]},"
                + "{\"name\":\"海岛\",\"category\":2,\"hotKey\":[{\"text\":\"巴厘岛\"}]}]}}");
        // Its searchValue, not a text field, becomes the search box hint.
        server.answer("10043/GetSearchDefaultCopyWriter.json", "{\"Data\":{\"searchValue\":\"搜索海岛\"}}");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private Activity open(String... params) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < params.length; i += 2) map.put(params[i], params[i + 1]);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent(host, DestinationActivity.class).putExtra("params", map);
        return Robolectric.buildActivity(DestinationActivity.class, intent).setup().get();
    }

    private static String tabTitle(ViewGroup tabs, int i) {
        return ((TextView) tabs.getChildAt(i).findViewById(R.id.des_left_title_tv)).getText().toString();
    }

    @Test
    public void showsCategoriesAndCardsAndACardOpensItsSearch() throws Exception {
        final Activity activity = open("searchType", "tour");
        final ViewGroup tabs = activity.findViewById(R.id.left_title_container);
        final ViewGroup cards = activity.findViewById(R.id.content_layout);
        final TextView search = activity.findViewById(R.id.search_txtView);
        // The tabs and cards come from one request and the hint from another, and they finish at
        // different times, so all three are awaited together.
        assertTrue(MockServer.await(() -> tabs.getChildCount() == 2 && cards.getChildCount() == 1
                && search.getHint() != null && "搜索海岛".equals(search.getHint().toString())));

        assertEquals("热门", tabTitle(tabs, 0));
        assertEquals("海岛", tabTitle(tabs, 1));
        JSONObject body = JSON.parseObject(server.request("13517/GetVHomeDestPage").getBody().readUtf8());
        // The searchType param from the intent is posted as SearchType.
        assertEquals("tour", body.getString("SearchType"));
        View card = cards.getChildAt(0);
        assertEquals("三亚", ((TextView) card.findViewById(R.id.des_name)).getText().toString());
        assertEquals("丽江", ((TextView) card.findViewById(R.id.title_view)).getText().toString());

        // The opened search carries kwd percent-encoded. Its poid 61, poitype d and filter l3
        // match the first hot key's URL path, which holds d-, 61 and l3 in that order.
        card.findViewById(R.id.item_layout).performClick();
        String url = CtripH5Manager.OPENED_URLS.get(0);
        assertTrue(url, url.startsWith("ctrip://wireless/tour_vacation_search?") && url.contains("kwd=%E4%B8%89%E4%BA%9A")
                && url.contains("poid=61") && url.contains("poitype=d") && url.contains("filter=l3") && url.contains("searchtype=tour"));

        // Choosing the second tab replaces the cards in the same container, so index 0 now shows
        // that tab's only key.
        tabs.getChildAt(1).performClick();
        assertEquals("巴厘岛", ((TextView) cards.getChildAt(0).findViewById(R.id.des_name)).getText().toString());
    }

    @Test
    public void theSearchBoxOpensTheAssociationPage() throws Exception {
        final Activity activity = open("searchType", "diy", "curTab", "3");
        // No server reply is needed: the click opens the association page at once and passes on
        // the intent's searchType, diy.
        activity.findViewById(R.id.search_txtView).performClick();
        String url = CtripH5Manager.OPENED_URLS.get(0);
        assertTrue(url, url.contains("initialPage=VacationAssociate") && url.contains("searchType=diy"));
    }

    @Test
    public void theNavBarBackIconClosesThePage() throws Exception {
        final Activity activity = open("searchType", "tour");
        // The top-bar back icon finishes the activity.
        activity.findViewById(R.id.cttourtopbarview_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
