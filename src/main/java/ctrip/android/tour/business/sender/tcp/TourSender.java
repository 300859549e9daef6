/*
 * Tour base type for senders, adding nothing to the inherited Sender.
 */
package ctrip.android.tour.business.sender.tcp;

import ctrip.android.basebusiness.sotp.Sender;

abstract public class TourSender extends Sender {
}
