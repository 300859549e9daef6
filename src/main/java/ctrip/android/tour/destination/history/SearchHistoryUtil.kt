package ctrip.android.tour.destination.history

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.tour.destination.model.HistorySearchModel
import ctrip.android.tour.destination.model.HistorySearchModelType
import ctrip.android.tour.util.CTTourSearchJumpUtil
import ctrip.android.tour.util.cache.CTTourDBCacheUtil
import ctrip.android.view.h5.CtripH5Manager

/**
 * Reads, opens and clears the search history that CTTourSearchJumpUtil.saveHistorySearch keeps:
 * one list under HISTORY_KEY, and for "around" one list a category under HISTORY_KEY_around<category>.
 */
object SearchHistoryUtil {

    private fun historyKey(type: String?, category: String?): String {
        return if (TextUtils.equals(type, "around")) {
            CTTourSearchJumpUtil.HISTORY_KEY + "_" + type + category
        } else {
            CTTourSearchJumpUtil.HISTORY_KEY
        }
    }

    @JvmStatic
    fun getHistory(type: String?, category: String?): ArrayList<HistorySearchModel>? {
        return CTTourDBCacheUtil.getInstance()
            .getAsObject(historyKey(type, category), HistorySearchModel::class.java) as? ArrayList<HistorySearchModel>
    }

    @JvmStatic
    fun getHistoryDisplayNames(type: String?, category: String?): List<String> {
        val names = ArrayList<String>()
        getHistory(type, category)?.forEach {
            if (it.displayName != null) {
                names.add(it.displayName!!)
            }
        }
        return names
    }

    @JvmStatic
    fun clearHistory(type: String?, category: String?) {
        CTTourDBCacheUtil.getInstance().remove(historyKey(type, category))
    }

    /**
     * Opens a history entry again the way it was saved: a theme entry opens the theme page, a
     * product entry its detail page, any other entry the search page for the keyword.
     */
    @JvmStatic
    @JvmOverloads
    fun openHistorySearch(kwd: String?, searchType: String?, source: String?, category: String?, context: Context,
                          defaultTab: String?, isOnResult: Boolean, isFromAssociation: Boolean = false) {
        val type = searchType ?: "all"
        val model = getHistory(type, category)?.firstOrNull { TextUtils.equals(it.displayName, kwd) }
        if (context is Activity && model?.type == HistorySearchModelType.Theme) {
            CTTourSearchJumpUtil.openTheme(context, type, category)
        } else if (context is Activity && model?.type == HistorySearchModelType.SearchDetail && kwd?.toIntOrNull() != null) {
            CTTourSearchJumpUtil.openSearchDetail(context, type, category, kwd.toInt(), 0)
        } else if (context is CtripBaseActivity) {
            CTTourSearchJumpUtil.open(context, type, kwd, null, null, defaultTab, null, "hist", null, category, isOnResult, null, isFromAssociation)
        } else if (!TextUtils.isEmpty(model?.url)) {
            CtripH5Manager.openUrl(context, model?.url, null)
        }
    }
}
