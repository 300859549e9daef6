/*
 * Sends openCityList through tour/call_native_data_from_crn and checks the depart-city page it
 * opens and the answers the listener gets. Each pick arrives as the city-selected broadcast, and
 * the main looper is idled so the receiver has run before results is read.
 */
package ctrip.android.tour.bus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.view.h5.CtripH5Manager;

/** tour/call_native_data_from_crn: the CRN side asks for the city list and gets the picked city back. */
@RunWith(RobolectricTestRunner.class)
public class TourBusCityListTest {

    private Activity host;
    /**
     * One data array per listener call; the result code is dropped.
     */
    private final List<Object[]> results = new ArrayList<>();
    private final BusObject.AsyncCallResultListener listener = new BusObject.AsyncCallResultListener() {
        @Override
        public void asyncCallResult(String resultCode, Object... data) {
            results.add(data);
        }
    };

    @Before
    public void setUp() {
        FreshCity.reset();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // OPENED_URLS is static, so clearing it makes get(0) this test's first open.
        CtripH5Manager.OPENED_URLS.clear();
    }

    private void broadcast(String cityInfo) {
        Intent intent = new Intent("ctrip.tour.callback.cityselected");
        if (cityInfo != null) intent.putExtra("cityinfo", cityInfo);
        host.sendBroadcast(intent);
        // Without idling, the broadcast would still be queued when the assertions run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openCityListOpensTheDepartCityPageAndHandsThePickedCityOnce() {
        Bus.asyncCallData(host, "tour/call_native_data_from_crn", listener, "openCityList");
        assertEquals("/rn_tour_depart/_crn_config?CRNModuleName=CTTourApp&CRNType=1&navBarStyle=white"
                + "&initialPage=departCityPage&pageFrom=null&sourceType=0&oversea=0", CtripH5Manager.OPENED_URLS.get(0));

        broadcast("{\"cityId\":7}");
        broadcast("{\"cityId\":8}");
        // Only the first pick is answered: the wait ends with city 7, and the city 8 broadcast
        // adds nothing.
        assertEquals(1, results.size());
        assertArrayEquals(new Object[]{"{\"cityId\":7}"}, results.get(0));
    }

    @Test
    public void aBroadcastWithoutCityInfoEndsTheWaitWithoutAnAnswer() {
        Bus.asyncCallData(host, "tour/call_native_data_from_crn", listener, "openCityList");
        // A broadcast without the cityinfo extra ends the wait with no listener call, so the later
        // city 7 pick also goes unanswered.
        broadcast(null);
        broadcast("{\"cityId\":7}");
        assertTrue(results.isEmpty());
    }

    @Test
    public void otherKeysOpenNothing() {
        // Keys other than openCityList open no page and leave the broadcast unanswered.
        Bus.asyncCallData(host, "tour/call_native_data_from_crn", listener, "getSomething");
        broadcast("{\"cityId\":7}");
        assertTrue(CtripH5Manager.OPENED_URLS.isEmpty());
        assertTrue(results.isEmpty());
    }
}
