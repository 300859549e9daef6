/*
 * Describes one tab by id, name and url, all nullable.
 */
package ctrip.android.tour.destination.model

import java.io.Serializable

class Tab: Serializable{
    var tabId: String?=null
    var tabName: String?=null
    var tabUrl: String?=null
}
