package ctrip.android.tour.viewmodel.x;

import java.io.Serializable;

/**
 * The order part of a DIY recommendation (XDiyDetail.DiyOrderInfo); nothing in the module reads
 * its fields.
 */
public class XDiyOrderInfo implements Serializable {
}
