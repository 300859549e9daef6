// Stand-in for the host app's reverse-geocoded address of a location fix.
package ctrip.android.location;

import java.io.Serializable;

public class CTGeoAddress implements Serializable {
    public CTCoordinate2D coordinate;
    public String formattedAddress;
    public String country;
    public String province;
    public String city;
}
