/*
 * Holds two strings for the standalone home search box, a default copy text and a search value;
 * both are stored and returned unchanged and read null until set.
 */
package ctrip.android.tour.viewmodel.vacationhome;

import java.io.Serializable;

/**
 * 
 * <produt> NewTour</produt>
 * <module> 独立首页搜索框文案及关键字</module>
 */
public class SearchDefaultCopyInfo implements Serializable{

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
