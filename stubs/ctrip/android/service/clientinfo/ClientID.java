// Stand-in for the host app's client id: a random id made once and kept for the process
// (system property tour.clientId overrides it).
package ctrip.android.service.clientinfo;

import java.util.UUID;

public class ClientID {
    private static String clientId;

    public static synchronized String getClientID() {
        if (clientId == null) {
            String given = System.getProperty("tour.clientId");
            clientId = given != null ? given : UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        }
        return clientId;
    }
}
