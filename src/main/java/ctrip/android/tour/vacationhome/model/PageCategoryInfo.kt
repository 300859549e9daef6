/*
 * Holds a sub-category block: its category list, plus the page, link and destination it points to;
 * every field starts null.
 */
package ctrip.android.tour.vacationhome.model

import java.io.Serializable

/**
 * 子品类Block信息
 */
class PageCategoryInfo : Serializable {
    var category: ArrayList<PageCategoryType>? = null      // 子品类信息
    var showPage: String? = null            // 展示页面
    var linkUrl: String? = null             // 跳转url
    var destId: String? = null              // 目的地ID
    var destName: String? = null            // 目的地名称

}
