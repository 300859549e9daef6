package ctrip.android.tour.tangram;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ctrip.android.tour.business.config.RequestUrlsEnum;
import ctrip.android.tour.map.VacationMapActivity;
import ctrip.android.tour.tangram.test.TangramTestActivity;
import ctrip.android.tour.tangram.ui.TangramActivity;
import ctrip.android.tour.util.cache.CTTourDBCacheUtil;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TmpTangramSmokeScratch {
    static String rows(String... kv) {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < kv.length; i += 2) {
            if (i > 0) b.append(',');
            b.append("{\"columnKey\":\"").append(kv[i]).append("\",\"columnValue\":").append(com.alibaba.fastjson.JSON.toJSONString(kv[i + 1])).append('}');
        }
        return b.append(']').toString();
    }
    static String floor(int id, int sort, int cat, String rows) {
        return "{\"floorId\":" + id + ",\"name\":\"f" + id + "\",\"sort\":" + sort + ",\"template\":{\"category\":" + cat + ",\"templateDataList\":" + rows + "}}";
    }
    static void step(String name, Runnable r) {
        try { r.run(); System.out.println("STEP ok " + name); } catch (Throwable e) { System.out.println("STEP FAIL " + name + " " + e); e.printStackTrace(System.out); }
    }

    @Test
    public void smoke() throws Exception {
        String page = "{\"pageId\":\"p1\",\"globalFloors\":[" + floor(1, 0, 1, rows("pageTitle", "Tangram Title", "shareLink", "http://x/share", "customHeader", "0")) + "],\"normalFloors\":["
                + floor(2, 1, 2, rows("height", "20", "backgroundColor", "#FF0000")) + ","
                + floor(3, 2, 3, rows("bannerImageLink", "http://img/1.png", "clickLinkHttp", "http://x/ad")) + ","
                + floor(4, 3, 11, rows("title", "Floor Title", "showMore", "1", "moreText", "more")) + ","
                + floor(5, 4, 14, rows("lineNumber", "1", "screenNumber", "1", "iconNumber", "4", "iconStyle", "0", "iconContentList", "[{\"image\":\"i\",\"title\":\"T1\"},{\"title\":\"T2\"}]")) + ","
                + floor(6, 5, 15, rows("displayType", "1", "cardList", "[{\"cardImage\":\"c\",\"tagText\":\"tag\"},{},{}]")) + ","
                + floor(7, 6, 17, rows("hint", "search here")) + ","
                + floor(8, 7, 20, rows("config", "[{\"destName\":\"D1\",\"sections\":[{\"destName\":\"S1\"}]}]")) + ","
                + floor(9, 8, 21, rows("backgroundImageLink", "http://img/h.png", "imageWidth", "750", "imageHeight", "300", "hotList", "[]"))
                + "]}";
        CTTourDBCacheUtil.Companion.getInstance().put(RequestUrlsEnum.TangramGetPage.getEnvUrl() + "_tangram_get_page_p1", page);
        CTTourDBCacheUtil.Companion.getInstance().put(RequestUrlsEnum.TangramGetContent.getEnvUrl() + "_tangram_get_content" + ctrip.android.tour.tangram.helper.DimenUtil.DimenHelper.md5Of(new org.json.JSONArray("[\"t1\"]")),
                "{\"tokenContentList\":[{\"isFinished\":true,\"token\":\"t1\",\"productInfoList\":[{\"productId\":1,\"name\":\"Prod\",\"price\":99,\"persons\":20,\"productScore\":4.5,\"productSource\":1}]}]}");
        step("tangram", () -> {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TangramActivity.class);
            intent.putExtra("pageId", "p1");
            TangramActivity a = Robolectric.buildActivity(TangramActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView rv = a.findViewById(ctrip.android.tour.R.id.tangram_recycler_view);
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 20000);
            System.out.println("TANGRAM items=" + rv.getAdapter().getItemCount() + " children=" + rv.getChildCount() + " title=" + ((TextView) a.findViewById(ctrip.android.tour.R.id.tangram_title)).getText());
            for (int i = 0; i < rv.getChildCount(); i++) System.out.println("  child " + i + " " + rv.getChildAt(i).getClass().getSimpleName() + " h=" + rv.getChildAt(i).getHeight());
        });
        step("test activity", () -> {
            TangramTestActivity t = Robolectric.buildActivity(TangramTestActivity.class).setup().get();
            t.findViewById(ctrip.android.tour.R.id.enterBtn).performClick();
        });
        step("map", () -> {
            Intent mi = new Intent(RuntimeEnvironment.getApplication(), VacationMapActivity.class);
            mi.putExtra("destCityId", 2); mi.putExtra("lat", 31.2); mi.putExtra("lng", 121.4);
            VacationMapActivity m = Robolectric.buildActivity(VacationMapActivity.class, mi).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("MAP center=" + m.getMapCenter().latitude + " zoom=" + m.getMapZoomLevel());
            m.findViewById(ctrip.android.tour.R.id.quick_filter).performClick();
        });
    }
}
