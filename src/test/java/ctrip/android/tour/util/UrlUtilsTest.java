/*
 * Pins UrlUtils query handling by exact strings: parsing a URL into a map, building a query from a
 * map, and replacing, removing or adding one parameter.
 */
package ctrip.android.tour.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlUtilsTest {

    @Test
    public void splitQueryDropsEmptyPairsKeepsFirstOfRepeatedKeyAndNeverThrows() {
        // Trace: a=1 is kept, b= is dropped as empty, the later a=2 loses to the first a, and name
        // comes back percent-decoded, leaving two entries.
        Map<String, String> query = UrlUtils.splitQuery("ctrip://wireless/tour_vacation_home?a=1&b=&a=2&name=%E4%B8%8A%E6%B5%B7");
        assertEquals(2, query.size());
        assertEquals("1", query.get("a"));
        assertEquals("上海", query.get("name"));
        // A URI with no query part gives an empty map and no exception.
        assertTrue(UrlUtils.splitQuery("mailto:someone").isEmpty());
    }

    @Test
    public void jointUrlSkipsEmptyPairsAndAddsQuestionMarkOnlyWhenMissing() {
        // LinkedHashMap keeps insertion order, which the expected strings depend on.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("id", "7");
        map.put("empty", "");
        map.put("city", "2");
        assertEquals("https://m.example/p?id=7&city=2", UrlUtils.jointUrl("https://m.example/p", map));
        // A base that already ends with a question mark gets no second one.
        assertEquals("https://m.example/p?id=7&city=2", UrlUtils.jointUrl("https://m.example/p?", map));
        // With false as the third argument no question mark is added, so the pairs follow the
        // given base directly.
        assertEquals("&id=7&city=2", UrlUtils.jointUrl("&", map, false));
        // An empty base gives an empty result even though the map holds pairs.
        assertEquals("", UrlUtils.jointUrl("", map));
    }

    @Test
    public void replaceParamRewritesAnExistingParamAndAppendsAMissingOne() {
        assertEquals("ctrip://wireless/tour_search?tab=126",
                UrlUtils.replaceParam("ctrip://wireless/tour_search?tab=1", "tab", "126"));
        // A key not yet in the query is appended after an ampersand, and the existing tab stays as
        // it was.
        assertEquals("ctrip://wireless/tour_search?tab=1&curtab=126",
                UrlUtils.replaceParam("ctrip://wireless/tour_search?tab=1", "curtab", "126"));
    }

    @Test
    public void removeParamKeepsTheUrlAndTheOtherParams() {
        assertEquals("https://m.example/p?b=2", UrlUtils.removeParam("https://m.example/p?a=1&b=2", "a"));
    }

    @Test
    public void addParamStartsTheQueryOnlyWhenThereIsNone() {
        assertEquals("https://m.example/p?k=v", UrlUtils.addParam("https://m.example/p", "k", "v"));
    }
}
