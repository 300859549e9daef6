/*
 * Displays one advertisement block in a RecyclerView as an adapter delegate. The constructors
 * store the context and ad list and set needsBind. onCreateViewHolder inflates the advert layout
 * into an AdViewHolder, and onBindViewHolder fills that holder only once. Binding sorts the ads
 * and shows one row of two images or two rows of four, based on the list size. Each image is sized
 * to half the screen width, loads its picture, and gets a click listener that opens the ad link
 * and logs a trace event.
 */
package ctrip.android.tour.aroundTravel.delegate

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import ctrip.android.tour.R
import ctrip.android.tour.aroundTravel.model.Advertisement
import ctrip.android.tour.aroundTravel.model.ErrorCodes
import ctrip.android.tour.aroundTravel.utils.AroundTravelUtil
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.image.CTTourImageLoader
import ctrip.android.view.h5.CtripH5Manager
import ctrip.business.ubt.CtripActionLogUtil
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap


 class AroundAdvertAdapter:AdapterDelegate {


     /**
      * The inflater is created only when a context is given. AdViewHolder needs a non-null view,
      * so onCreateViewHolder depends on a context having been supplied.
      */
     private var context: Context? = null
     private var inflater: LayoutInflater? = null
     /**
      * This list is replaced through setAdvertList and is sorted in place by onBindViewHolder.
      */
     private var advertList: List<Advertisement>? = null
        /************ construction ************/
        constructor()
        constructor(context: Context?) {
            this.context = context
            if (context != null) {
                inflater = LayoutInflater.from(context)
            }
            // This is the same value getItemViewType returns for every position.
            viewType = ErrorCodes.DelegateType.advertType()
            needsBind = true
        }
        constructor(context: Context?, advertList: List<Advertisement>?) {
            this.context = context
            if (context != null) {
                inflater = LayoutInflater.from(context)
            }
            viewType = ErrorCodes.DelegateType.advertType()
            this.advertList = advertList
            needsBind = true
        }

     /**
      * Only the list is swapped here and needsBind is not reset, so once a bind has succeeded,
      * onBindViewHolder does not redraw the new list.
      */
     public fun setAdvertList(advertList: List<Advertisement>?) {
         this.advertList = advertList

     }

        /************ override func ************/

        //获取 view type 标签
        override fun getItemViewType(position: Int): Int {
            return ErrorCodes.DelegateType.advertType()
        }

        //创建 ViewHolder
        override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder? {
            return AdViewHolder(inflater?.inflate(R.layout.item_around_advert, parent, false))
        }


        //ViewHolder 绑定数据
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder?) {
            val h = holder as? AdViewHolder
            // size stays -1 for a null list. The guard below therefore returns for a null or empty
            // list, for a holder that is not an AdViewHolder, or when binding has already
            // happened.
            var size = -1
            if (advertList != null){
                size = advertList?.size ?: -1
            }
            // 只绑定一次
            if (size > 0 && h != null && needsBind) {
                if ( needsBind) {
                    // The flag is cleared only on the path that has data, so a bind attempt with
                    // no ads still leaves the one-time bind available.
                    needsBind = false
                }
            } else {
                return
            }
            // Example: a 1080 px screen where 1 dp equals 3 px gives widthPixels 1077. That makes
            // height 1077 / 4.5 = 239.33, stored later as 239, and each image 1077 / 2 = 538 px
            // wide.
            val widthPixels = CommonUtil.getScreenWidth(context) - CommonUtil.dp2px(context, 1f)
            val height = widthPixels / 4.5
            // Sorting uses Advertisement's natural order, and ad i of the sorted list fills image
            // slot i.
            Collections.sort(advertList)




            var imgViewList = ArrayList<ImageView>()
                val listSize = advertList?.size ?: 0
                // With 2 or 3 ads, only the first row of two images shows, so a third ad gets no
                // slot. Exactly 4 ads show both rows. Any other count leaves imgViewList empty, so
                // neither loop below runs and the layouts keep their current visibility.
                if( listSize>=2 &&listSize<4){
                        h.getLayout1()?.setVisibility(View.VISIBLE)
                        h.getLayout2()?.setVisibility(View.GONE)
                        imgViewList.add(h.getImageView1()!!)
                        imgViewList.add(h.getImageView2()!!)
                }else if(advertList?.size==4){

                    h.getLayout1()?.setVisibility(View.VISIBLE)
                    h.getLayout2()?.setVisibility(View.VISIBLE)
                    imgViewList.add(h.getImageView1()!!)
                    imgViewList.add(h.getImageView2()!!)
                    imgViewList.add(h.getImageView3()!!)
                    imgViewList.add(h.getImageView4()!!)

                }



            //清除旧数据
                for ( i in 0..imgViewList.size-1) {
                    // The old drawable and listener are cleared so a reused view shows no stale
                    // picture or click target while the new image loads.
                    imgViewList.get(i).setImageDrawable(null)
                    imgViewList.get(i).setOnClickListener(null)

                }


            //重新赋值

            for ( i in 0..imgViewList.size-1 ){

                var layoutParams: ViewGroup.LayoutParams?
                    layoutParams = imgViewList.get(i).layoutParams;
                if(layoutParams!=null ){
                    layoutParams!!.width = widthPixels/2
                }

                if(layoutParams!=null ){
                    layoutParams!!.height = height.toInt()
                }


                // Assigning the params back makes the new width and height apply to the view.
                imgViewList.get(i).layoutParams = layoutParams

                // A fixed fallback image URL is used when the ad at this index is missing or has
                // no img.
                CTTourImageLoader.displaySmallImage(imgViewList.get(i), advertList?.getOrNull(i)?.img?:"http://images.example/VacationH5Pic/group_travel/index/around_pic.png")
                // clickUrl is captured per loop pass, so each listener opens its own ad's link.
                // pos and kwd are read back from the view tags.
                val clickUrl = advertList?.getOrNull(i)?.linkUrl

                imgViewList.get(i).setTag(R.id.arountravel_click_pos, i)
                imgViewList.get(i).setTag(R.id.arountravel_click_kwd, advertList?.getOrNull(i)?.desc)
                imgViewList.get(i).setOnClickListener(object : View.OnClickListener{
                    override fun onClick(view: View?) {

                        val pos = view?.getTag(R.id.arountravel_click_pos) as Int
                        val kwd =  view?.getTag(R.id.arountravel_click_kwd) as String?

                            CtripH5Manager.openUrl(
                                context,
                                clickUrl,
                                null
                            )
                        val paramsS = HashMap<String, Any?>()
                        (AroundTravelUtil.putCityParams(paramsS,CurrentCityManager.getCurrentCityModel()))
                        paramsS["kwd"] = kwd
                        // The tag holds a zero-based index, but the log is one-based. For example,
                        // the third image logs pos 3.
                        paramsS["pos"] = pos + 1


                        val data: MutableMap<String, Any?> = HashMap()
                        data["data"] = paramsS
                        CtripActionLogUtil.logTrace("o_around_home_opt_click", data)
                    }
                })

            }


        }

        /************ ViewHolder ************/
        private class AdViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
            /**
             * Each view is looked up with a safe cast, so a missing id gives null. The bind code
             * uses !! on the image views, so the layout must contain every image id that the
             * current ad count uses.
             */
            private val imageView1: ImageView?
            private val imageView2: ImageView?

            private val imageView3: ImageView?
            private val imageView4: ImageView?

            private val layout1: LinearLayout?
            private val layout2: LinearLayout?


            fun getImageView1(): ImageView? {
                return imageView1
            }
            fun getImageView2(): ImageView? {
                return imageView2
            }

            fun getImageView3(): ImageView? {
                return imageView3
            }

            fun getImageView4(): ImageView? {
                return imageView4
            }

            fun getLayout1(): LinearLayout? {
                return layout1
            }
            fun getLayout2(): LinearLayout? {
                return layout2
            }

            init {
                imageView1  = itemView?.findViewById<ImageView?>(R.id.item_around_advert_image) as? ImageView
                imageView2  = itemView?.findViewById<ImageView?>(R.id.item_around_advert_image1) as? ImageView

                imageView3  = itemView?.findViewById<ImageView?>(R.id.item_around_advert_image2) as? ImageView
                imageView4  = itemView?.findViewById<ImageView?>(R.id.item_around_advert_image3) as? ImageView

                layout1  = itemView?.findViewById<LinearLayout?>(R.id.item_around_advert_layout1) as? LinearLayout
                layout2  = itemView?.findViewById<LinearLayout?>(R.id.item_around_advert_layout2) as? LinearLayout


            }
        }

    }
