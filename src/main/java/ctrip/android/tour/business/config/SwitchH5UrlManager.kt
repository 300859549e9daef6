/*
 * Redirects routing requests to configured H5 pages. parseUrl gates on the app version, then
 * matches the schema page name or the business name against the keys of a configured URL map. It
 * passes the matched URL, with any forwarded query, to openH5Url. True means a page was opened;
 * false leaves routing to the caller.
 */
package ctrip.android.tour.business.config

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import ctrip.android.view.h5.CtripH5Manager
import ctrip.business.schema.CtripSchemaURL

object SwitchH5UrlManager {
    @JvmStatic
    fun parseUrl(context: Context?, bizName: String, param: Array<Any?>): Boolean {
        if (context != null) {
            // A missing or non-numeric version returns false. A version equal to
            // homeSwitchH5MaxVersion still proceeds; only a larger one is refused.
            if ((TourConfig.Version?.toIntOrNull() ?: return false) > TourDynamicConfigModel.getInstance().homeSwitchH5MaxVersion) {
                return false
            }
            if (TextUtils.equals(bizName, "tour/handleURL")) {
                if (param.size < 2) {
                    return false
                }
                // Requires param[0] to be a CtripSchemaURL and param[1] a Uri; these hard casts
                // throw if the types differ.
                val schemaURL = param[0] as CtripSchemaURL
                val uri = param[1] as Uri
                for (entry in TourDynamicConfigModel.getInstance().homeSwitchH5UrlsList.entries) {
                    // The first entry whose key is a substring of the page name wins, so with
                    // overlapping keys the map's iteration order decides.
                    if (schemaURL.formatedPageName.contains(entry.key)) {
                        return openH5Url(
                            entry.value,
                            uri.query,
                            context
                        )
                    }
                }
                return false
            }

            var queryH5 = ""
            if (param.isNotEmpty()) {
                val schema = param[0] as? String
                // Keeps everything after the first "?". With no schema or no "?", queryH5
                // stays empty.
                if (!TextUtils.isEmpty(schema) && schema?.indexOf("?") != -1) {
                    schema?.indexOf("?")?.let {
                        queryH5 = schema.substring(it + 1)
                    }
                }
            }
            for (entry in TourDynamicConfigModel.getInstance().homeSwitchH5UrlsList.entries) {
                if (bizName.contains(entry.key)) {
                    return openH5Url(
                        entry.value,
                        queryH5,
                        context
                    )
                }
            }
        }
        return false
    }

    private fun openH5Url(url: String?, query: String?, context: Context): Boolean {
        var url = url
        return if (url == null || url.isEmpty()) {
            false
        } else {
            if (url.contains("?") && query != null && query.isNotEmpty()) {
                url = "$url&$query"
            } else if (query != null && query.isNotEmpty()) {
                // The URL has no query part yet, so start one
                url = "$url?$query"
            }
            CtripH5Manager.openUrl(context, url, null)
            true
        }
    }

}
