/*
 * Shows a score from half a star to five stars as a row of five star images. Each of the three
 * constructors inflates a layout into the view itself and binds its five ImageViews to tv1 through
 * tv5, so setRankNum can be called any time after construction. setRankNum first resets all five
 * images to the undefined star. It then marks full and half stars only when the value is an exact
 * half step from 0.5 to 5.0; any other value leaves every star undefined.
 */
package ctrip.android.tour.aroundTravel.component

import ctrip.android.tour.R
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

class StarRankView : LinearLayout {

    /**
     * Last value passed to setRankNum; it is only read back within that method, so changing it
     * directly does not refresh the stars.
     */
    private var rank: Float = 0f

    /**
     * 设置排名
     */
    fun setRankNum(rankNum: Float) {
        rank = rankNum
        Log.d("StarRankView", "rankNum = $rank")
        val num = rank
        Log.d("StarRankView", "set color")
        // 刷新排名显示
        tv1?.setImageResource(R.drawable.sharetour_rank_golden_star_undefined)
        tv2?.setImageResource(R.drawable.sharetour_rank_golden_star_undefined)
        tv3?.setImageResource(R.drawable.sharetour_rank_golden_star_undefined)
        tv4?.setImageResource(R.drawable.sharetour_rank_golden_star_undefined)
        tv5?.setImageResource(R.drawable.sharetour_rank_golden_star_undefined)
        // Matching is by exact float equality, so only the ten listed values draw stars. For 2.5f,
        // tv1 and tv2 turn full, tv3 turns half, and tv4 and tv5 keep the undefined image from the
        // reset. For 0f, 3.3f or 6f no branch runs and all five stay undefined.
        when (num) {
            0.5f -> {
                tv1?.setImageResource(R.drawable.sharetour_rank_golden_star_half)
            }
            1.0f -> {
                tv1?.setImageResource(R.drawable.sharetour_rank_golden_star_full)
            }
            1.5f -> {
                tv1?.setImageResource(R.drawable.sharetour_rank_golden_star_full)
                tv2?.setImageResource(R.drawable.sharetour_rank_golden_star_half)
            }
            2.0f -> {
                tv1?.setImageResource(R.drawable.sharetour_rank_golden_star_full)
                tv2?.setImageResource(R.drawable.sharetour_rank_golden_star_full)
            }
            2.5f -> {
                tv1?.setImageResource(R.drawable.sharetour_rank_golden_star_full)
                tv2?.setImageResource(R.drawable.sharetour_rank_golden_star_full)
                tv3?.setImageResource(R.drawable.sharetour_rank_golden_star_half)
            }
            3.0f -> {
                tv1?.setImageResource(R.drawable.sharetour_rank_golden_star_full)
                tv2?.setImageResource(R.drawable.sharetour_rank_golden_star_full)
                tv3?.setImageResource(R.drawable.sharetour_rank_golden_star_full)
            }
            3.5f -> {
                tv1?.setImageResource(R.drawable.sharetour_rank_golden_star_full)
                tv2?.setImageResource(R.drawable.sharetour_rank_golden_star_full)
                tv3?.setImageResource(R.drawable.sharetour_rank_golden_star_full)
                tv4?.setImageResource(R.drawable.sharetour_rank_golden_star_half)
            }
            4.0f -> {
                tv1?.setImageResource(R.drawable.sharetour_rank_golden_star_full)
                tv2?.setImageResource(R.drawable.sharetour_rank_golden_star_full)
                tv3?.setImageResource(R.drawable.sharetour_rank_golden_star_full)
                tv4?.setImageResource(R.drawable.sharetour_rank_golden_star_full)
            }
            4.5f -> {
                tv1?.setImageResource(R.drawable.sharetour_rank_golden_star_full)
                tv2?.setImageResource(R.drawable.sharetour_rank_golden_star_full)
                tv3?.setImageResource(R.drawable.sharetour_rank_golden_star_full)
                tv4?.setImageResource(R.drawable.sharetour_rank_golden_star_full)
                tv5?.setImageResource(R.drawable.sharetour_rank_golden_star_half)
            }
            5.0f -> {
                tv1?.setImageResource(R.drawable.sharetour_rank_golden_star_full)
                tv2?.setImageResource(R.drawable.sharetour_rank_golden_star_full)
                tv3?.setImageResource(R.drawable.sharetour_rank_golden_star_full)
                tv4?.setImageResource(R.drawable.sharetour_rank_golden_star_full)
                tv5?.setImageResource(R.drawable.sharetour_rank_golden_star_full)
            }
        }
    }

    /**
     * Star images in fill order: any rank fills tv1 first and then each next one up to tv5. They
     * are null until initViews runs, which is why setRankNum uses safe calls.
     */
    var tv1: ImageView? = null
    var tv2: ImageView? = null
    var tv3: ImageView? = null
    var tv4: ImageView? = null
    var tv5: ImageView? = null

    /**
     * Every constructor ends in initViews, so the children exist however the view is created,
     * whether from code or from a layout file through the two-argument form.
     */
    constructor(context: Context?) : super(context) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    /**
     * 初始化视图
     */
    private fun initViews() {
        // Passing this as the root attaches the inflated children to this LinearLayout, so the
        // findViewById calls below search them. The layout must hold rank_tv1 to rank_tv5 as
        // ImageViews; a missing or differently typed id makes the cast throw during construction.
        LayoutInflater.from(context).inflate(R.layout.sharetour_home_ranking_star_layout, this)
        tv1 = findViewById<View>(R.id.rank_tv1) as ImageView
        tv2 = findViewById<View>(R.id.rank_tv2) as ImageView
        tv3 = findViewById<View>(R.id.rank_tv3) as ImageView
        tv4 = findViewById<View>(R.id.rank_tv4) as ImageView
        tv5 = findViewById<View>(R.id.rank_tv5) as ImageView
    }

}
