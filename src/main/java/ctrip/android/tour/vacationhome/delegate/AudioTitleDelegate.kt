/*
 * Shows the audio module's title text as one RecyclerView row. As in the player row, needsBind is
 * set in init and cleared on the first bind. The title is therefore written into the TextView only
 * once per delegate.
 */
package ctrip.android.tour.vacationhome.delegate

import ctrip.android.tour.R
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ctrip.android.tour.vacationhome.model.VacationHomeViewHolderType
import ctrip.android.tour.vacationhome.model.VacationHomeViewTypes

/**
 * 音频播放模块标题
 */
class AudioTitleDelegate(context: Context?, title: String?, buttonText: String?) : AdapterDelegate() {

	private var buttonText: String? = "精选"
	private var title: String? = ""
	private var context: Context? = null
	private var inflater: LayoutInflater? = null
	
	init {
		this.context = context
		this.title = title
		this.buttonText = buttonText
		this.inflater = LayoutInflater.from(context)
		viewType = VacationHomeViewHolderType.AudioTitle
		// Without this, onBindViewHolder would never write the title.
		needsBind = true
	}

	override fun getItemViewType(position: Int): Int {
		return VacationHomeViewTypes.AUDIO_TITLE
	}

	override fun onCreateViewHolder(group: ViewGroup?): RecyclerView.ViewHolder {
		return TitleViewHolder(inflater?.inflate(R.layout.item_audio_title, group, false))
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder?) {
		val titleHolder = holder as? TitleViewHolder
		// Later binds, including onto a recycled holder, leave whatever text the view already
		// shows.
		if (needsBind == true) {
			needsBind = false
			// A null title shows as empty text.
			titleHolder?.titleView?.text = title ?: ""
		}
	}

	private inner class TitleViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {

		/**
		 * Null when the layout lacks this id or holds another view type; setting the text is then
		 * skipped.
		 */
		val titleView: TextView? = view?.findViewById(R.id.tv_title) as? TextView
	}
	
}
