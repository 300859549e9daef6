/*
 * Holds one category tab, its blocks and more-link.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable

class PageCategoryTabsInfo : Serializable{
    var tabId: String? = null
    var tabName: String? = null
    var blocks: ArrayList<PageCategoryBlockInfo>? = null
    /**
     * Same type as its owner, so tabs can nest; null ends the chain.
     */
    var hotLines: PageCategoryTabsInfo? = null
    var linkMoreUrl: String? = null
}
