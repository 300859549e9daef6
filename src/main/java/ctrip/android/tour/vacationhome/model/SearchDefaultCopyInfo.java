/*
 * Serializable bean holding two strings, defaultCopyWriter and searchValue, through plain getters
 * and setters; it adds no checks, so either value may be null.
 */
package ctrip.android.tour.vacationhome.model;

import java.io.Serializable;

public class SearchDefaultCopyInfo implements Serializable {

    private String defaultCopyWriter;
    private String searchValue;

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
