/*
 * Serializable search-block model holding one SearchDefaultCopyInfo and reporting the Search kind
 * through getType.
 */
package ctrip.android.tour.independentTravel.model;

import ctrip.android.tour.vacationhome.model.SearchDefaultCopyInfo;

import java.io.Serializable;

/**
 * 搜索
 */
public class SearchInfo implements Serializable {

    /**
     * Null until setCopyInfo runs; getType returns Search whether or not it is set.
     */
    SearchDefaultCopyInfo copyInfo;

    public ViewHolderType getType() {
        return ViewHolderType.Search;
    }

    public SearchDefaultCopyInfo getCopyInfo() {
        return copyInfo;
    }

    public void setCopyInfo(SearchDefaultCopyInfo mCopyInfo) {
        this.copyInfo = mCopyInfo;
    }
}
