/*
 * Serializable city record used by the tour city selector, mapped field by field to capitalized
 * JSON keys through fastjson annotations.
 */
package ctrip.android.tour.business.citylist.model

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

/**
 * 选择器中使用的城市数据
 */
class CTTourCitySelectorCity: Serializable {
    @field:JSONField(name = "DepartureCityId")
    var departureCityId       : Int? =null
    @field:JSONField(name = "DepartureCityName")
    var departureCityName     : String? = null
    @field:JSONField(name = "DepartureEName")
    var departureEName        : String? = null
    @field:JSONField(name = "DisplayName")
    var displayName           : String? = null
    /**
     * The two Boolean flags default to false when their keys are absent, while every other field
     * stays null.
     */
    @field:JSONField(name = "IsInternal")
    var isInternal            : Boolean = false
    /**
     * Coordinates are kept as strings rather than numbers.
     */
    @field:JSONField(name = "Lat")
    var lat                   : String?= null
    @field:JSONField(name = "Lng")
    var lng                   : String? = null
    @field:JSONField(name = "PinYin")
    var pinYin                : String? = null
    @field:JSONField(name = "ProvinceId")
    var provinceId            : Int? = null
    @field:JSONField(name = "SaleCityId")
    var saleCityId            : Int? = null
    @field:JSONField(name = "SaleCityName")
    var saleCityName          : String? = null
    @field:JSONField(name = "IsHkMoTw")
    var isHkMoTw              : Boolean = false

    /**
     * Labels each value with its JSON key name rather than its property name.
     */
    override fun toString(): String {
        return "CTTourCitySelectorCity(DepartureCityId=$departureCityId, DepartureCityName=$departureCityName, DepartureEName=$departureEName, DisplayName=$displayName, IsInternal=$isInternal, Lat=$lat, Lng=$lng, PinYin=$pinYin, ProvinceId=$provinceId, SaleCityId=$saleCityId, SaleCityName=$saleCityName, IsHkMoTw=$isHkMoTw)"
    }


}
