/*
 * Describes one product hit, and getTagColor turns its pattern id into a label and a colour.
 */
package ctrip.android.tour.destination.model

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

class ProductResponseType : Serializable{

    var productId:Int? = null
    var productName:String? = null
    var minPrice:Double? = null
    var productPatternId:Int? = null

    /**
     * Stops fastjson from writing getTagColor's result as a tagColor property when this object is
     * serialised.
     */
    @JSONField(serialize = false)
   fun getTagColor():HashMap<String,String>{
       // This starting text is overwritten by whichever branch runs.
       var content = "跟团游"
        // The id is widened to Double, so null matches no number and falls to else. Example: 2
        // gives #6e9dd2 with 自由行, while null or 6 gives the default #f67e79 with 跟团游, the same as
        // 1.
        val color = when(productPatternId?.toDouble()){
            1.0 ->{//跟团
                content = "跟团游"
                "#f67e79"
            } 2.0 ->{//自由行
                content = "自由行"
                "#6e9dd2"
            }3.0 ->{//半自助游
                content = "半自助游"
                "#e3b04b"
            }4.0 ->{//私家团
                content = "私家团"
                "#e38ab6"
            }5.0 ->{//游学
                content = "游学"
                "#51a677"
            }30.0 ->{//景酒
                content = "景酒"
                "#78a3d6"
            }else -> {
                content = "跟团游"
                "#f67e79"
            }
        }
        // Builds a new map on each call with the keys color and content.
        return hashMapOf("color" to color,"content" to content)
    }

}
