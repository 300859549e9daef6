/*
 * Shows the audio player as one RecyclerView row and logs that the module was seen. The needsBind
 * flag, set in init, lets onBindViewHolder initialise the AudioPlayerView with the audio list just
 * once. Later binds of the same delegate leave the player as it is. The exposure event is logged
 * together with that first setup, so it is sent at most once.
 */
package ctrip.android.tour.vacationhome.delegate

import ctrip.android.tour.R
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.log.CTTourLogUtil
import ctrip.android.tour.vacationhome.component.audio.AudioPlayerView
import ctrip.android.tour.vacationhome.model.AudioPlayUnitInfo
import ctrip.android.tour.vacationhome.model.VacationHomeViewHolderType
import ctrip.android.tour.vacationhome.model.VacationHomeViewTypes
import ctrip.business.login.User
import ctrip.business.ubt.CtripActionLogUtil
import java.util.ArrayList
import java.util.HashMap

/**
 * 音频播放器模块
 */
class AudioPlayerDelegate(context: Context?, audioList: ArrayList<AudioPlayUnitInfo>?, buttonText: String?) : AdapterDelegate() {

	private var buttonText: String? = "精选"
	private var audioList: ArrayList<AudioPlayUnitInfo>? = null
	private var context: Context? = null
	private var inflater: LayoutInflater? = null
	/**
	 * Stops the exposure event from being logged more than once for this delegate.
	 */
	private var exposed: Boolean = false

	init {
		this.context = context
		this.buttonText = buttonText
		this.audioList = audioList
		this.inflater = LayoutInflater.from(context)
		viewType = VacationHomeViewHolderType.AudioPlyer
		// Without this, onBindViewHolder would never initialise the player.
		needsBind = true
	}

	override fun getItemViewType(position: Int): Int {
		return VacationHomeViewTypes.AUDIO_PLAYER
	}

	override fun onCreateViewHolder(group: ViewGroup?): RecyclerView.ViewHolder {
		return AudioViewHolder(inflater?.inflate(R.layout.item_audio_player, group, false))
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder?) {
		val audioHolder = holder as? AudioViewHolder
		// The flag is cleared before the null checks, so if the first bind has no AudioViewHolder
		// or a null list, later binds do not set the player up.
		if (needsBind == true) {
			needsBind = false
			if (audioHolder != null && audioList != null) {
				if (context != null) {
					// context is a mutable property and cannot be smart-cast, so the !! relies on
					// the check just above.
					audioHolder.playerView?.init(context!!, audioList)
				}
				
				if(!exposed) { //统计 听一听模块曝光
					val map: MutableMap<String?, Any?> = HashMap()
					CommonUtil.setBasicStatistics(map)
					map["pagetab"] = "vac"
					map["pagebu"] = "vac_home"
					map["pagecode"] = "vac_home"
					// Prefixing with an empty string turns a null user ID into the text "null".
					map["uid"] = "" + User.getUserID()
					// The module position is fixed at 1, unlike the advert row, which derives its
					// slot from the adapter position.
					map["pos"] = 1
					CtripActionLogUtil.logCode("c_vac_home_listentrip_radio_expo", map)
					CTTourLogUtil.e("nx","c_vac_home_listentrip_radio_expo   .................... " + map.toString() )
					exposed = true
				}
			}
		}
	}

	private inner class AudioViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {

		/**
		 * Null when the layout lacks this id or holds another view type; the player init is then
		 * skipped.
		 */
		val playerView: AudioPlayerView? = view?.findViewById(R.id.audio_player_view) as? AudioPlayerView
	}

}
