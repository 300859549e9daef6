/*
 * Holds a page as two lists of floors, each floor carrying a template of key/value rows. Normal
 * floors can nest sub-floors of their own type, so they form a tree.
 */
package ctrip.android.tour.tangram.model

import java.io.Serializable

/**
 * Tangram page as returned by TangramGetPage: global floors (page header) and normal floors.
 */
class TangramModel : Serializable {
    var pageId: String? = null
    var pageName: String? = null
    /**
     * Entries of this list and of normalFloors may be null, so readers have to skip them.
     */
    var globalFloors: ArrayList<GlobalFloor?> = ArrayList()
    var normalFloors: ArrayList<NormalFloor?> = ArrayList()

    class Template : Serializable {
        var category: Int = 0
        var templateDataList: ArrayList<TemplateData> = ArrayList()
    }

    class GlobalFloor : Serializable {
        var floorId: Int = 0
        var name: String = ""
        var sort: Int = 0
        var template: Template = Template()
    }

    class NormalFloor : Serializable {
        var floorId: Int = 0
        var name: String = ""
        var sort: Int = 0
        var groupId: Int = 0
        var subFloors: ArrayList<NormalFloor?> = ArrayList()
        var template: Template = Template()
    }
}
