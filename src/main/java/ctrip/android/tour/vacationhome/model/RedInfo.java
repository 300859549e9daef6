/*
 * A serializable wrapper around one RedEnvelopeInfo, reachable through the public field or through
 * its getter and setter.
 */
package ctrip.android.tour.vacationhome.model;

import java.io.Serializable;

public class RedInfo implements Serializable {

	public RedEnvelopeInfo RedEnvelope;

    public RedEnvelopeInfo getRedEnvelope() {
        return RedEnvelope;
    }

    public void setRedEnvelope(RedEnvelopeInfo redEnvelope) {
        RedEnvelope = redEnvelope;
    }
}
