package ctrip.android.tour.vacationhome.component.audio

/**
 * What the player's show view asks of the player: the buttons of the audio card.
 */
interface PlayerViewListener {
    fun playNextAudio()
    fun playLastAudio()
    fun pauseCurAudio()
    fun startAudioPlayer()
    fun reStartAudioPlayer()
}
