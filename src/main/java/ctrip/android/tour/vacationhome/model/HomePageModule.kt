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
    }
}
