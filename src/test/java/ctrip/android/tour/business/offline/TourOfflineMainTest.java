package ctrip.android.tour.business.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.bus.Bus;
import ctrip.android.tour.R;
import ctrip.android.tour.tangram.MockServer;
import ctrip.business.imageloader.CtripImageLoader;

/**
 * Offline consultation from TourOfflineMain.start(activity, url): the floating lead panel, the channel dialog, the intention form,
 * the WeChat dialog, the phone channel, and the inputs it refuses; the lead goes to 10291/CreateTrackOrder.
 */
@RunWith(RobolectricTestRunner.class)
public class TourOfflineMainTest {

    /**
     * The JSON is appended unencoded after this prefix.
     */
    private static final String PREFIX = "ctrip://wireless/tour_offline?data=";
    private static final String WECHAT = "\"weChat\":{\"title\":\"加微信咨询\",\"wxNum\":\"tour_wx\",\"wxImage\":\"https://img.example/qr.png\"}";
    /**
     * Tracking fields shared by every lead-producing channel in these tests.
     */
    private static final String TRACK = "\"trackType\":\"T1\",\"trackSBUType\":\"GT\",\"trackSubChannel\":\"app\",\"saleMode\":\"S\"";

    private MockServer server;
    private CtripBaseActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new MockServer().start();
        // Phone tests read the last recorded call, so calls from earlier tests must go.
        Bus.ABSENT_CALLS.clear();
        activity = Robolectric.buildActivity(CtripBaseActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void start(String json) {
        TourOfflineMain.start(activity, PREFIX + json);
        // Panels and dialogs are shown through the main looper, so it is drained before any
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View panel() {
        // Returns null once the panel has been removed.
        return activity.getWindow().getDecorView().findViewWithTag("tour_offline_floating_dialog");
    }

    private JSONObject sentTrack() {
        // Only the trackInfoType part of the lead body is checked.
        return JSON.parseObject(server.request("10291/CreateTrackOrder").getBody().readUtf8()).getJSONObject("trackInfoType");
    }

    @Test
    public void theFloatingPanelSendsTheLeadWithTheTypedPhone() throws Exception {
        server.answer("10291/CreateTrackOrder", "{\"ResponseStatus\":{\"Ack\":\"Success\"}}");
        start("{\"supernatant\":{\"title\":\"咨询旅行专家\",\"dest\":\"三亚\",\"productId\":\"88\"," + TRACK + "}}");
        ViewGroup panel = (ViewGroup) panel();
        // The panel's children by index: 1 is the title, 3 is the phone field and 4 is the submit
        // button.
        assertEquals("咨询旅行专家", ((TextView) panel.getChildAt(1)).getText().toString());

        View submit = panel.getChildAt(4);
        submit.performClick();
        // An empty phone gives a toast and sends no request.
        assertEquals(activity.getString(R.string.tour_offline_dialog_phone_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests.isEmpty());

        ((EditText) panel.getChildAt(3)).setText("13800138000");
        submit.performClick();
        // A successful lead closes the panel, off the main thread, so the test polls.
        assertTrue(MockServer.await(() -> panel() == null));
        JSONObject track = sentTrack();
        assertEquals("13800138000", track.getJSONObject("orderUserType").getString("contactPhone"));
        assertEquals("三亚", track.getJSONObject("trackOrderType").getJSONObject("trackProductType").getString("destName"));
        assertEquals("88", track.getJSONObject("trackOrderType").getJSONObject("trackProductType").getString("productId"));
        assertEquals("Wireless", track.getString("trackFromType"));
        // createDate is sent as /Date(millis+0800)/.
        assertTrue(track.getJSONObject("trackJobType").getString("createDate").matches("/Date\\(\\d+\\+0800\\)/"));
    }

    @Test
    public void aDelayedPanelWaitsForItsStartTime() {
        // startTime 3 holds the panel back until the clock has moved 3 seconds.
        start("{\"supernatant\":{\"title\":\"t\",\"startTime\":3," + TRACK + "}}");
        assertNull(panel());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotNull(panel());
        // Starting again while a panel is shown leaves one panel in the content view, not two.
        start("{\"supernatant\":{\"title\":\"t\"," + TRACK + "}}");
        assertEquals(1, countPanels((ViewGroup) activity.findViewById(android.R.id.content)));
    }

    private static int countPanels(ViewGroup content) {
        int n = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            if ("tour_offline_floating_dialog".equals(content.getChildAt(i).getTag())) n++;
        }
        return n;
    }

    private View intentionForm() {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("offline_int");
        return dialog == null ? null : dialog.getView();
    }

    @Test
    public void theIntentionFormChecksItsFieldsThenSendsTheLead() throws Exception {
        server.answer("10291/CreateTrackOrder", "{\"ResponseStatus\":{\"Ack\":\"Success\"}}");
        // Name and time are listed as optional fields, and the group opens only the intention
        // form.
        start("{\"intention\":{\"title\":\"预约专家\",\"productId\":\"66\",\"optional\":[\"name\",\"time\"]," + TRACK + "},\"group\":[\"intention\"]}");
        View form = intentionForm();
        assertNotNull(form);
        assertEquals("预约专家", ((TextView) form.findViewById(R.id.tv_title)).getText().toString());

        ((EditText) form.findViewById(R.id.phoneEditText)).setText("1380013");
        form.findViewById(R.id.tv_button).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.nameInvalidInputTips).getVisibility());
        assertEquals(activity.getString(R.string.tour_offline_dialog_phone_invalid),
                ((TextView) form.findViewById(R.id.phoneInvalidInputTips)).getText().toString());
        assertNull(server.request("10291/CreateTrackOrder"));

        ((EditText) form.findViewById(R.id.nameEditText)).setText("王五");
        ((EditText) form.findViewById(R.id.phoneEditText)).setText("13800138000");
        form.findViewById(R.id.tv_button).performClick();
        // Success closes the form and sends the lead; both are awaited together because they
        // happen asynchronously.
        assertTrue(MockServer.await(() -> activity.getSupportFragmentManager().findFragmentByTag("offline_int") == null
                && server.request("10291/CreateTrackOrder") != null));
        JSONObject track = sentTrack();
        assertEquals("王五", track.getJSONObject("orderUserType").getString("contactName"));
        assertEquals("66", track.getJSONObject("trackOrderType").getJSONObject("trackProductType").getString("productId"));
        assertNotNull(track.getString("inputTime"));
        assertNotNull(track.getString("overTime"));
        // After the lead, the follow-up dialog is shown under this tag.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("oofline_proceids"));
    }

    @Test
    public void aFailedLeadRequestShowsTheFailureToast() throws Exception {
        // A 500 answer ends in the failure toast, and the panel stays for another try.
        server.fail("10291/CreateTrackOrder", 500);
        start("{\"supernatant\":{\"title\":\"t\"," + TRACK + "}}");
        ViewGroup panel = (ViewGroup) panel();
        ((EditText) panel.getChildAt(3)).setText("13800138000");
        panel.getChildAt(4).performClick();
        String fail = activity.getString(R.string.tour_offline_reserve_fail);
        assertTrue(MockServer.await(() -> fail.equals(ShadowToast.getTextOfLatestToast())));
        assertNotNull(panel());
    }

    @Test
    public void thePhoneChannelHandsTheNumberToTheCallBundle() {
        // The phone data is a JSON string, handed unchanged as the first argument of the
        // call/consultwidget bundle call.
        start("{\"phone\":{\"data\":\"{\\\"tel\\\":\\\"95010\\\"}\"},\"group\":[\"phone\"]}");
        Bus.Call call = Bus.ABSENT_CALLS.get(Bus.ABSENT_CALLS.size() - 1);
        assertEquals("call/consultwidget", call.bizName);
        assertEquals("{\"tel\":\"95010\"}", call.args[0]);
    }

    /**
     * Checks that a row in the combined picker is visible and that its second child shows the
     * given word, then returns the row for clicking.
     */
    private View combinedRow(int id, int word) {
        View row = activity.getSupportFragmentManager().findFragmentByTag("offline_combined").getView().findViewById(id);
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals(activity.getString(word), ((TextView) ((ViewGroup) row).getChildAt(1)).getText().toString());
        return row;
    }

    @Test
    public void twoChannelsShowTheirWordsAndEachOpensItsDialog() {
        // Two channels in group open the combined picker, with one row each.
        String both = "{\"phone\":{\"data\":\"95010\"},\"intention\":{\"title\":\"预约专家\",\"productId\":\"66\",\"optional\":[\"name\"]," + TRACK + "},\"group\":[\"phone\",\"intention\"]}";
        start(both);
        combinedRow(R.id.tour_offline_phone_layout, R.string.cttour_offline_icon_text_phone);
        combinedRow(R.id.tour_offline_intention_layout, R.string.cttour_offline_icon_text_intention).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(intentionForm());
        // Started again because opening the intention form closed the picker; the phone row then
        // passes its plain data "95010".
        start(both);
        combinedRow(R.id.tour_offline_phone_layout, R.string.cttour_offline_icon_text_phone).performClick();
        assertEquals("95010", Bus.ABSENT_CALLS.get(Bus.ABSENT_CALLS.size() - 1).args[0]);
    }

    /** The view as laid out on the screen: shown, with room, and with the given text when one is given. */
    private static View shown(View root, int id, String text) {
        View view = root.findViewById(id);
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        if (text != null) assertEquals(text, ((TextView) view).getText().toString());
        return view;
    }

    private View dialogView(String tag) {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog == null ? null : dialog.getView();
    }

    @Test
    public void theWeChatRowShowsBesideThePhoneRowAndOpensTheWeChatDialog() {
        start("{\"phone\":{\"data\":\"95010\"}," + WECHAT + ",\"group\":[\"phone\",\"weChat\"]}");
        View combined = dialogView("offline_combined");
        shown(combined, R.id.tour_offline_phone_layout, null);
        shown(combined, R.id.tour_offline_wechat_layout, null).performClick();
        // The WeChat dialog replaces the picker only after the clock moves on, so 100 ms are
        // advanced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNotNull(dialogView(TourOffLineWeChatInfoDialog.TAG));
        assertNull(dialogView("offline_combined"));
    }

    @Test
    public void theWeChatAndIntentionDialogsShowTheirContentAndTheirButtonsWork() throws Exception {
        start("{" + WECHAT + ",\"group\":[\"weChat\"]}");
        View wx = dialogView(TourOffLineWeChatInfoDialog.TAG);
        shown(wx, R.id.tv_wechat_title, "加微信咨询");
        shown(wx, R.id.iv_wechat_qr, null);
        // The QR image URL reaches the image loader.
        assertTrue(CtripImageLoader.requestedUrls.contains("https://img.example/qr.png"));
        shown(wx, R.id.tv_wechat_save, "保存二维码");
        // Copying puts the WeChat number on the clipboard, closes the WeChat dialog and opens the
        // proceeding dialog.
        shown(wx, R.id.tv_wechat_copy, "复制微信号").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("tour_wx", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertNull(dialogView(TourOffLineWeChatInfoDialog.TAG));
        View next = dialogView(TourOfflineProceedingDialog.TAG);
        shown(next, R.id.content_text, activity.getString(R.string.offline_consult_dialog_content));
        shown(next, R.id.right_button, activity.getString(R.string.offline_consult_dialog_right_btn));

        server.answer("10291/CreateTrackOrder", "{\"ResponseStatus\":{\"Ack\":\"Success\"}}");
        start("{\"intention\":{\"title\":\"预约专家\",\"productId\":\"66\",\"optional\":[\"name\"]," + TRACK + "},\"group\":[\"intention\"]}");
        View form = intentionForm();
        shown(form, R.id.tv_title, "预约专家");
        ((EditText) shown(form, R.id.nameEditText, null)).setText("王五");
        ((EditText) shown(form, R.id.phoneEditText, null)).setText("13800138000");
        // Drained so the clear button, shown once the name has text, is laid out.
        shadowOf(Looper.getMainLooper()).idle();
        shown(form, R.id.nameClear, "清除");
        shown(form, R.id.tv_button, "提交").performClick();
        assertTrue(MockServer.await(() -> server.request("10291/CreateTrackOrder") != null));
    }

    @Test
    public void badInputOpensNothing() {
        // Without a title the intention form does not open.
        start("{\"intention\":{\"productId\":\"66\",\"optional\":[\"name\"]," + TRACK + "},\"group\":[\"intention\"]}");
        assertNull(intentionForm());
        // The four starts are, in order: an unknown channel, a URL without the data prefix, and
        // data that is not JSON.
        start("{\"group\":[\"fax\"]}");
        TourOfflineMain.start(activity, "ctrip://short");
        start("not json");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(panel());
        // None of these starts left a panel or any fragment behind.
        assertFalse(activity.getSupportFragmentManager().getFragments().size() > 0);
    }
}
