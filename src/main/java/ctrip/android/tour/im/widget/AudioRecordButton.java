/*
 * Drives a hold-to-talk voice recording button by routing gestures to the chat client proxy. A
 * long press sets the recording flag, stops any playing audio, prepares a recording and registers
 * a screen-state receiver. onTouchEvent then uses the touch position to move the shared state
 * between recording and cancel, and on release either finishes or cancels the recording. Going to
 * screen-off also finishes the recording. Both end paths unregister the receiver and reset the
 * state and flag.
 */
package ctrip.android.tour.im.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import ctrip.android.imlib.callback.CTChatAudioFinishRecorderCallBack;
import ctrip.business.chat.CTChatClientProxy;

public class AudioRecordButton extends Button {

    /**
     * Set only by the long-click listener and cleared by resetState; move and release handling do
     * nothing with the recording while it is false.
     */
    private boolean recording;// 是否开始录音

    private static final int STATE_NORMAL = 1;// 正常
    /**
     * 按钮状态
     */
    private int state = STATE_NORMAL;
    private static final int STATE_RECODING = 2;// 录制中
    private static final int STATE_CANCLE = 4;// 想要取消

    /**
     * Handed to prepareRecord at the moment of the long press, so setting a new callback later
     * does not affect a recording already prepared.
     */
    private CTChatAudioFinishRecorderCallBack audioFinishCallback;
    // 长按录音时监听锁屏，锁屏即结束录音
    ScreenStateReceiver screenReceiver = null;
    private Context context;

    public AudioRecordButton(Context context) {
        this(context, null);
    }

    public AudioRecordButton(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // One receiver instance is created here and reused for every register/unregister cycle.
        screenReceiver = new ScreenStateReceiver();

        // 长按开始录音
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Raised before preparing, so MOVE events from this point on are checked for the
                // cancel gesture.
                recording = true;
                // 录音之前，关闭正在播放的声音
                CTChatClientProxy.getInstance("TL01").stop();
                CTChatClientProxy.getInstance("TL01").prepareRecord(context, audioFinishCallback);
                // 注册锁屏广播
                registerScreenReceiver();
                return false;
            }
        });
    }


    public void setAudioFinishRecorderListener(
            CTChatAudioFinishRecorderCallBack audioFinishCallback) {

        this.audioFinishCallback = audioFinishCallback;

    }


    /**
     * 根据手势更新按钮的背景
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are relative to this view and truncated to whole pixels for isOutOfBounds.
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (action) {
            // Every press shows the recording state, even before the long press has started a
            // recording.
            case MotionEvent.ACTION_DOWN:
                // 已经开始录音
                updateState(STATE_RECODING);
                break;

            case MotionEvent.ACTION_MOVE:
                if (recording) {
                    // 根据坐标判断 上滑取消

                    if (isOutOfBounds(x, y)) {
                        updateState(STATE_CANCLE);
                    } else {
                        updateState(STATE_RECODING);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release with no recording in progress only restores the normal look and skips
                // the send/cancel logic.
                if (!recording) {
                    resetState();
                    return super.onTouchEvent(event);
                }
                // A release in the cancel state, or a gesture cancelled by a parent, discards the
                // recording. A release in any other state sends it.
                if (state == STATE_CANCLE || action == MotionEvent.ACTION_CANCEL) {

                    CTChatClientProxy.getInstance("TL01").cancelRecord(context);
                } else {

                    CTChatClientProxy.getInstance("TL01").finishRecord(context);
                }
                // Unregister before resetState so the receiver cannot end the same recording a
                // second time.
                unregisterListener();
                resetState();
                break;

            default:
                break;
        }

        return super.onTouchEvent(event);

    }

    /**
     * 还原状态 和标志位
     */
    private void resetState() {
        recording = false;
        updateState(STATE_NORMAL);
    }

    /**
     * 是否超过项目的范围
     */
    private boolean isOutOfBounds(int x, int y) {

        // The horizontal bounds are exact, while vertically the finger may stray 50 px beyond
        // either edge; with a height of 100, y = -30 still counts as recording but y = -60
        // switches to cancel.
        if (x < 0 || x > getWidth()) {
            return true;
        }

        if (y < -50 || y > getHeight() + 50) {
            return true;
        }

        return false;
    }

    private void updateState(int state) {

        // Repeated MOVE events in one state cause no repeated showRecording or wantToCancleRecord
        // calls.
        if (this.state != state) {
            this.state = state;
            switch (this.state) {
                case STATE_NORMAL:
                    setBackgroundResource(1677852731);
                    setText(1678180410);
                    break;

                case STATE_RECODING:
                    setBackgroundResource(1677852732);
                    setText(1678180411);
                    CTChatClientProxy.getInstance("TL01").showRecording(context);
                    break;
                case STATE_CANCLE:
                    // The cancel state reuses the recording background and differs only in text
                    // and the proxy call.
                    setBackgroundResource(1677852732);
                    setText(1678180410);
                    CTChatClientProxy.getInstance("TL01").wantToCancleRecord(context);
                    break;
                default:
                    break;
            }

        }

    }

    @Override
    public boolean onPreDraw() {
        // Defer to the TextView pre-draw handling so the drawing pass proceeds.
        return super.onPreDraw();
    }

    // ********************以下为----》长按特殊处理的代码***************************

    /**
     * 解除侦听
     */
    public void unregisterListener() {
        try {
            // Unregistering a receiver that is not registered throws, so the catch makes a second
            // call harmless, for example a release after screen-off has already unregistered.
            context.unregisterReceiver(screenReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * 注册锁屏广播
     */
    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        // Three actions are registered, but only SCREEN_OFF causes any work in onReceive.
        filter.addAction("android.intent.action.SCREEN_ON");
        filter.addAction("android.intent.action.SCREEN_OFF");
        filter.addAction("android.intent.action.USER_PRESENT");
        context.registerReceiver(screenReceiver, filter);
    }


    private class ScreenStateReceiver extends BroadcastReceiver {

        /**
         * 判断是点亮屏还是锁屏。
         */
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
                // Screen-off sends the recording instead of discarding it and uses the button's
                // own context rather than the broadcast one. Because resetState clears the flag, a
                // later release goes through the not-recording branch.
                CTChatClientProxy.getInstance("TL01").finishRecord(AudioRecordButton.this.context);
                unregisterListener();
                resetState();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
            }
        }
    }
}
