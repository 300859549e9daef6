/*
 * Holds two strings, searchValue and defaultCopyWriter. Each has a bare getter and setter with no
 * checks, and each stays null until its setter is called.
 */
package ctrip.android.tour.viewmodel.destination;

import java.io.Serializable;

public class DestinationSearchDefault implements Serializable {
    String searchValue;
    String defaultCopyWriter;

    public String getDefaultCopyWriter() {
        return defaultCopyWriter;
    }

    public void setDefaultCopyWriter(String defaultCopyWriter) {
        this.defaultCopyWriter = defaultCopyWriter;
    }

    public String getSearchValue() {
        return searchValue;
    }

    public void setSearchValue(String searchValue) {
        this.searchValue = searchValue;
    }
}
