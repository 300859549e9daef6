/*
 * Drives banner carousel paging from messages posted to this handler. Message 3 schedules a what=1
 * message on the banner delegate's carousel handler after 5000 ms, message 1 moves the view pager
 * one page forward, and message 4 sets the page index from arg1. The fragment is held weakly, so
 * once it has been collected every message is ignored.
 */
package ctrip.android.tour.vacationDetailNew.component;

import android.os.Handler;
import android.os.Message;

import ctrip.android.tour.vacationDetailNew.VacationDetailNewFragment;

import java.lang.ref.WeakReference;

public class BannerHandler extends Handler {

    private String tag = "BANNER";
    private WeakReference<VacationDetailNewFragment> fragmentRef;
    /**
     * Page index kept between messages. It starts at 0, grows by one on each message 1, and is
     * replaced by arg1 on message 4.
     */
    private int currentIndex = 0;

    public BannerHandler(VacationDetailNewFragment fragment){
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        final VacationDetailNewFragment fragment = fragmentRef.get();
        if(fragment != null && fragment.getMBannerDelegate() != null && fragment.getMBannerDelegate().carouselHandler != null){
            //已开始轮播时，先移除尚未处理的切换消息，只保留新的
            if(fragment.getMBannerDelegate().carouselHandler.hasMessages(1) && currentIndex != 0){
                fragment.getMBannerDelegate().carouselHandler.removeMessages(1);
            }
            switch (msg.what) {
                case 3:{//开始轮播banner
                    fragment.getMBannerDelegate().carouselHandler.sendEmptyMessageDelayed(1, 5000);
                    break;
                }
                case 1: {//切换到下一页
                    currentIndex = currentIndex + 1;
                    fragment.getMBannerDelegate().viewPager.setCurrentItem(currentIndex);
                    break;
                }
                case 4:{//调整banner位置到index
                    currentIndex = msg.arg1;
                    break;
                }
                default:
                    break;
            }
        }
    }
}
