/*
 * Drives the hybrid audio player through the same JSON commands an H5 page sends, using
 * Robolectric's fake MediaPlayer in place of real audio. Each command goes through
 * dispatchActions, and the main looper is then drained. The test reads two things: what the result
 * listener was told, and the "native_player_info" events that the player posts to
 * CtripEventCenter. The controller is a singleton, so every test releases it afterwards, and the
 * event list is cleared beforehand.
 */
package ctrip.android.tour.business.audioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.view.h5.plugin.H5BusinessJob;

/** The hybrid audio player's H5 commands (dispatchActions): play, pause, resume, seek, stop, and the ones it refuses. */
@RunWith(RobolectricTestRunner.class)
public class HybridAudioCommandsTest {

    private static final String URL = "https://audio.example/guide.mp3";

    /**
     * Each listener answer, in order, reduced to "ok" or "fail"; the matching result objects are
     * kept at the same index in payloads.
     */
    private final List<String> results = new ArrayList<>();
    private final List<JSONObject> payloads = new ArrayList<>();
    private final H5BusinessJob.BusinessResultListener listener = (code, result, extra) -> {
        results.add(code == H5BusinessJob.eBusinessResultCode.BusinessResultCode_Sucess ? "ok" : "fail");
        payloads.add(result);
    };
    private CtripBaseActivity activity;

    @Before
    public void setUp() {
        // ShadowMediaPlayer needs media info for a data source before it can be prepared. The
        // 60_000 ms given here is why the pause event reports a duration of 60.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // The event list is shared across tests, so it is emptied to leave only this test's events
        // for playerInfo to find.
        CtripEventCenter.SENT.clear();
        activity = Robolectric.buildActivity(CtripBaseActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // INSTANCE outlives the test, so releasing it is what lets the next test start with an
        // empty current URL.
        TourHybridAudioPlayerController.INSTANCE.release();
    }

    private void send(String json) throws Exception {
        TourHybridAudioUtilKt.dispatchActions(activity, new JSONObject(json), listener);
        // Work the command posts to the main looper has run once send returns, so asserts see its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Keeps only the events that carry the player-info prefix, in the order they were sent, and
     * holds the list's lock while copying them.
     */
    private static List<String> playerInfo() {
        List<String> out = new ArrayList<>();
        synchronized (CtripEventCenter.SENT) {
            for (String s : CtripEventCenter.SENT) if (s.startsWith("native_player_info ")) out.add(s);
        }
        return out;
    }

    @Test
    public void playPauseSeekResumeAndStopDriveThePlayer() throws Exception {
        // startTime 3 is the position the pause event later reports as progress 3.0.
        send("{\"cmd\":\"play\",\"data\":{\"url\":\"" + URL + "\",\"audioId\":\"a1\",\"scenicId\":\"s9\",\"startTime\":3}}");
        assertEquals("ok", results.get(0));
        assertEquals("s9", payloads.get(0).getString("scenicId"));
        assertEquals(URL, TourHybridAudioPlayerController.INSTANCE.getCurrentUrl());

        send("{\"cmd\":\"pause\"}");
        List<String> info = playerInfo();
        // The latest event is the one for the pause; its JSON starts after the prefix and a space.
        JSONObject paused = new JSONObject(info.get(info.size() - 1).substring("native_player_info ".length()));
        assertEquals(false, paused.getJSONObject("data").getBoolean("playing"));
        assertEquals("a1", paused.getJSONObject("data").getString("audioId"));
        assertEquals(60, paused.getJSONObject("data").getInt("duration"));
        assertEquals(3.0, paused.getJSONObject("data").getDouble("progress"), 0.01);

        // Seeking while paused to 12.5 s; the resume that follows reports playing true with
        // progress 12.5.
        send("{\"cmd\":\"seek\",\"data\":{\"currentTime\":12.5}}");
        send("{\"cmd\":\"resume\"}");
        assertEquals(true, new JSONObject(last(playerInfo())).getJSONObject("data").getBoolean("playing"));
        assertEquals(12.5, new JSONObject(last(playerInfo())).getJSONObject("data").getDouble("progress"), 0.01);

        send("{\"cmd\":\"stop\"}");
        // One answer each for play, pause, seek, resume and stop.
        assertEquals(List.of("ok", "ok", "ok", "ok", "ok"), results);
    }

    private static String last(List<String> info) {
        return info.get(info.size() - 1).substring("native_player_info ".length());
    }

    @Test
    public void commandsWithoutTheirParametersAreRefused() throws Exception {
        // The first play lacks a url and the second lacks an audioId. The empty object names no
        // cmd at all. All five answer fail, and the current URL stays empty, so nothing started.
        send("{\"cmd\":\"play\",\"data\":{\"audioId\":\"a1\"}}");
        send("{\"cmd\":\"play\",\"data\":{\"url\":\"" + URL + "\"}}");
        send("{\"cmd\":\"autoplayStart\",\"data\":{\"requestParams\":{\"pageid\":1,\"ver\":\"1\"}}}");
        send("{\"cmd\":\"autoPlayStart\"}");
        send("{}");
        assertEquals(List.of("fail", "fail", "fail", "fail", "fail"), results);
        assertEquals("", TourHybridAudioPlayerController.INSTANCE.getCurrentUrl());
    }

    @Test
    public void resumeBeforeAnyPlayAndAutoplayStopAnswerSuccessWithoutPlaying() throws Exception {
        // With no track loaded, resume and autoPlayStop still answer success, but no player-info
        // event is sent.
        send("{\"cmd\":\"resume\"}");
        send("{\"cmd\":\"autoPlayStop\"}");
        assertEquals(List.of("ok", "ok"), results);
        assertTrue(playerInfo().isEmpty());
    }
}
