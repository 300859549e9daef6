/*
 * Holds one floor's layout type, position, title and optional normal-floor or product
 * configuration.
 */
package ctrip.android.tour.tangram.model

class FloorData {
    var layoutType: Int = 0
    var position: Int = 0
    var normalFloor: TangramModel.NormalFloor? = null
    var productConfig: ProductFloorConfig? = null
    var floorTitle = ""
}
