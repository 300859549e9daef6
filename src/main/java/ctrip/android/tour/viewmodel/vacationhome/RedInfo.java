/*
 * Wraps a single RedEnvelopeInfo in a serializable object; the getter returns the stored
 * reference, null until set.
 */
package ctrip.android.tour.viewmodel.vacationhome;

import java.io.Serializable;

/**
 * The Class RedInfo.
 */
public class RedInfo implements Serializable{
	
	/** The 	red envelope. */
	 
	public RedEnvelopeInfo RedEnvelope;

	
	public RedEnvelopeInfo getRedEnvelope() {
		return RedEnvelope;
	}

	public void setRedEnvelope(RedEnvelopeInfo redEnvelope) {
		RedEnvelope = redEnvelope;
	}

}
