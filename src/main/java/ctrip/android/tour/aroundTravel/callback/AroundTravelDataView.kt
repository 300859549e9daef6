/*
 * Defines the rendering operations a screen implements to show around-travel content:
 * destinations, topic rankings, adverts, special sales, icon grids, albums, product tabs and hot
 * scenic spots. Implementers get model lists, must clear or notify their delegate views, remove
 * the second-kill view on request and report a page start time.
 */
package ctrip.android.tour.aroundTravel.callback

import ctrip.android.tour.aroundTravel.model.Advertisement
import ctrip.android.tour.aroundTravel.model.AlbumInfo
import ctrip.android.tour.aroundTravel.model.DestinationInfo
import ctrip.android.tour.aroundTravel.model.HotScenicItemModel
import ctrip.android.tour.aroundTravel.model.Icon
import ctrip.android.tour.aroundTravel.model.ProductInfo
import ctrip.android.tour.aroundTravel.model.SpecialSaleInfo
import ctrip.android.tour.aroundTravel.model.TopicRankingInfo

interface AroundTravelDataView {

    fun initDestinationView(listDestinationInfo: List<DestinationInfo>)

    fun initTopicRankingView(topicRankingInfos: List<TopicRankingInfo>)

    fun initAdvertView(advertList: List<Advertisement>)

    fun initSpecialSaleView(specialSaleInfoList: List<SpecialSaleInfo>?)

    fun initTenGrids(icons: List<Icon>)

    fun initSecondKillView(data: String?)

    /**
     * This is the only member here that returns a value, a Long start time.
     */
    fun pageStartTime(): Long

    fun removeSecondKillView()

    fun luckDrawView(popInfo: String)

    fun clearAddDelegateView()

    fun initAlbumsView(topAlbums: ArrayList<AlbumInfo>, albums: ArrayList<AlbumInfo>)

    fun clearDelegateView()

    fun notifyAllDelegate()

    fun AdRoastingV2()

    /**
     * Receives two string lists plus a map from string keys to mutable ProductInfo lists, all as
     * concrete Java collection types.
     */
    fun initProductTab(
        listStr: ArrayList<String>,
        map: HashMap<String, MutableList<ProductInfo>>,
        listTab: ArrayList<String>
    )

    fun HotScenic(scenics: ArrayList<HotScenicItemModel>?)

}
