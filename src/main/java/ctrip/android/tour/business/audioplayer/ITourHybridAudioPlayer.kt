package ctrip.android.tour.business.audioplayer

import android.media.AudioAttributes
import android.media.MediaPlayer

/**
 * 系统播放控件接口。
 */
interface ITourHybridAudioPlayer {
    //region 基础功能
    /**
     * 设置音频流的路径
     * @param path String
     */
    fun setDataSource(path: String)

    /**
     * 异步的方式装载流媒体文件，与setDataSource和setOnPreparedListener组合使用。
     */
    fun prepareAsync()

    /**
     * 音频播放控制，执行该函数后，音乐会真正的开始播放。
     */
    fun start()

    /**
     * 退出播放
     */
    fun release()

    /**
     * 暂停
     */
    fun pause()

    /**
     * 重置对象
     */
    fun reset()

    /**
     * 是否正在播放
     */
    fun isPlaying(): Boolean

    /**
     * 停止播放
     */
    fun stop()

    /**
     * 得到音频的时长 以MS为单位
     */
    fun getDuration(): Int
    //endregion

    //region 增加功能
    /**
     * 获取当前播放时长。
     */
    fun getCurrentPosition(): Double

    /**
     * 时间定位。
     */
    fun seekTo(millisecond: Double)

    /**
     * 是否需要循环播放。
     */
    fun setLooping(looping: Boolean)

    /**
     * 设置音频流类型--外放,听筒。
     */
    fun setAudioStreamType(streamtype: Int)

    /**
     * 专门设置播放类型的，也是听筒还是外放的。
     * @param attributes
     */
    fun setAudioAttributes(attributes: AudioAttributes)
    //endregion

    //region 回调
    /**
     * 流媒体缓冲监听
     */
    fun setOnBufferingUpdateListener(listener: MediaPlayer.OnBufferingUpdateListener)

    /**
     * 播放完成回调
     */
    fun setOnCompletionListener(listener: MediaPlayer.OnCompletionListener)

    /**
     * 准备资源 --> 该方法和prepareAsync组合使用
     */
    fun setOnPreparedListener(listener: MediaPlayer.OnPreparedListener)

    /**
     * 设置错误监听器
     */
    fun setOnErrorListener(listener: MediaPlayer.OnErrorListener)
    //endregion
}
