/*
 * Declares an empty Serializable type with no fields or methods.
 */
package ctrip.android.tour.viewmodel.citylist;

import java.io.Serializable;

public class Location implements Serializable {
}
