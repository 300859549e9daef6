package ctrip.android.tour.tangram.model

import java.io.Serializable

/**
 * Product group bound to a product floor; its token is sent to TangramGetContent.
 */
class BindProductGroup : Serializable {
    var token: String = ""
}
