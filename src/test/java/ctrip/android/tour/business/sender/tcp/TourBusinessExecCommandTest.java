/*
 * Runs the singleton command executor on business request entities, with a mock HTTP server named
 * in the tour.server property. A search request model is sent to the server path for its service
 * code and flagged as protocol buffer, and its JSON reply comes back as a map with response state
 * "0". A bean with another service code gets state "1" and error 91002, and the server receives
 * nothing.
 */
package ctrip.android.tour.business.sender.tcp;

import static org.junit.Assert.assertEquals;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ctrip.android.tour.tcp.sender.search.requestmodel.SearchRequestModel;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.CtripBusinessBean;

@RunWith(RobolectricTestRunner.class)
public class TourBusinessExecCommandTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty("tour.server", server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void searchListCodeIsSentToTheServer() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"total\":3}"));
        SearchRequestModel search = new SearchRequestModel();

        BusinessRequestEntity entity = request(search);
        // execCommand returns synchronously, so the request is already recorded when takeRequest
        // runs.
        BusinessResponseEntity response = TourBusinessExecCommand.getInstance().execCommand(entity);

        RecordedRequest sent = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/sotp/40000010", sent.getPath());
        // The same entity that was passed in is read back, so execCommand sets the protocol-buffer
        // flag on the caller's entity.
        assertEquals(true, entity.isProtocolBuffer());
        assertEquals("0", response.getResponseState());
        // The reply body is parsed into a map, so the 3 in the JSON comes back as an integer value
        // under "total".
        assertEquals(3, ((Map<?, ?>) response.getResponseBean()).get("total"));
    }

    @Test
    public void otherCodesFailWithoutCallingTheServer() {
        // An anonymous subclass whose instance initializer sets realServiceCode to a code other
        // than the one the search model is routed to.
        CtripBusinessBean other = new CtripBusinessBean() {
            {
                realServiceCode = "40000011";
            }
        };

        BusinessResponseEntity response = TourBusinessExecCommand.getInstance().execCommand(request(other));

        assertEquals("1", response.getResponseState());
        assertEquals(91002, response.getErrorCode());
        // Zero recorded requests shows that the other code is rejected before any network call.
        assertEquals(0, server.getRequestCount());
    }

    /**
     * Wraps a bean in an entity from getInstance. The first test inspects that same entity
     * afterwards.
     */
    private static BusinessRequestEntity request(CtripBusinessBean bean) {
        BusinessRequestEntity entity = BusinessRequestEntity.getInstance();
        entity.setRequestBean(bean);
        return entity;
    }
}
