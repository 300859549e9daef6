package ctrip.android.tour.business.citylist.model

import java.io.Serializable

/**
 * 选择器中使用的城市数据
 */
class CTTourCitySelectorCity: Serializable {
    var DepartureCityId       : Int? =null
    var DepartureCityName     : String? = null
    var DepartureEName        : String? = null
    var DisplayName           : String? = null
    /**
     * The two flags default to false, so an unset value reads as false, while the Int? ids stay
     * null.
     */
    var IsInternal            : Boolean = false
    var Lat                   : String?= null
    var Lng                   : String? = null
    var PinYin                : String? = null
    var ProvinceId            : Int? = null
    var SaleCityId            : Int? = null
    var SaleCityName          : String? = null
    var IsHkMoTw              : Boolean = false

    /**
     * Lists every field; keep it in step when adding or renaming one.
     */
    override fun toString(): String {
        return "CTTourCitySelectorCity(DepartureCityId=$DepartureCityId, DepartureCityName=$DepartureCityName, DepartureEName=$DepartureEName, DisplayName=$DisplayName, IsInternal=$IsInternal, Lat=$Lat, Lng=$Lng, PinYin=$PinYin, ProvinceId=$ProvinceId, SaleCityId=$SaleCityId, SaleCityName=$SaleCityName, IsHkMoTw=$IsHkMoTw)"
    }


}
