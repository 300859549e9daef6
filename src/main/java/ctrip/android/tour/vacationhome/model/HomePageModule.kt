package ctrip.android.tour.vacationhome.model

class HomePageModule {
    companion object {
        /**
         * Module type keys, readable from anywhere but assignable only inside this class.
         */
        var  product = "product"
            private set
        var  advert = "advert"
            private set
        var  guide = "guide"
            private set
        var  ranking = "ranking"
            private set
        var  senicSpot = "senicspot"
            private set
        var  wanle = "wanle"
            private set

        /**
         * Product types of local day tours (wanle) and of scenic-spot tickets (senicspot).
         */
        fun dayTourType(): String = wanle
        fun ticketType(): String = senicSpot
    }

    /**
     * The block types a flow card may have.
     */
    object BlockTypes {
        fun product(): String = HomePageModule.product
        fun advert(): String = HomePageModule.advert
        fun guide(): String = HomePageModule.guide
        fun ranking(): String = HomePageModule.ranking
    }
}
