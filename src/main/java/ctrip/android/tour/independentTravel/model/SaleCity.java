/*
 * Empty Serializable type with no fields, held by PopularProductInfoItem as saleCity.
 */
package ctrip.android.tour.independentTravel.model;

import java.io.Serializable;

public class SaleCity implements Serializable {

}
