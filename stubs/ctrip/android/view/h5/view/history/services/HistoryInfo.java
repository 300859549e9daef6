// Stand-in for the host app's browsing-history entry.
package ctrip.android.view.h5.view.history.services;

import java.io.Serializable;

public class HistoryInfo implements Serializable {
    public String title;
    public String detailURL;
    public String imageURL;
}
