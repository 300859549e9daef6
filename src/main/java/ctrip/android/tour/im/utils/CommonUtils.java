/*
 * Static helpers for the chat screens: user and group lookups through the chat client proxy, voice
 * playback with a bubble animation, mapping of chat messages to integer view types, clickable URL
 * and digit-run spans, call and confirm dialogs, cached avatar loading with an HTTP fallback,
 * group entry with a join prompt, small JSON readers and binding of a session-source panel. The
 * audio methods share one static animationDrawable, so only the latest playback's animation is
 * tracked. Avatar URLs go back through the caller's Handler rather than straight to the view.
 * Phone spans lead to showCallDialog, whose headless fragment receives the dialog's button events.
 */
package ctrip.android.tour.im.utils;

import ctrip.android.tour.R;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.http.CtripHTTPCallback;
import ctrip.android.http.CtripHTTPClient;
import ctrip.android.imlib.callback.CTChatPalyCallBack;
import ctrip.android.imlib.chatenum.MessageDirection;
import ctrip.android.imlib.chatenum.SysMessageType;
import ctrip.android.imlib.model.CTChatAudioMessage;
import ctrip.android.imlib.model.CTChatCardMessage;
import ctrip.android.imlib.model.CTChatCustomMessage;
import ctrip.android.imlib.model.CTChatCustomSysMessage;
import ctrip.android.imlib.model.CTChatGroupMember;
import ctrip.android.imlib.model.CTChatImageMessage;
import ctrip.android.imlib.model.CTChatLocationMessage;
import ctrip.android.imlib.model.CTChatMessageContent;
import ctrip.android.imlib.model.CTChatRemindMessage;
import ctrip.android.imlib.model.CTChatSysMessage;
import ctrip.android.imlib.model.CTChatTextMessage;
import ctrip.android.imlib.model.CTChatUserInfo;
import ctrip.android.imlib.service.CTChatMessage;
import ctrip.android.tour.business.component.LeftSlidingMenu;
import ctrip.android.tour.im.dialog.ConfirmDialog;
import ctrip.android.tour.im.dialog.ConfirmDialog.ConfirmDialogBuilder;
import ctrip.android.tour.im.model.UserIdentityDTO;
import ctrip.android.tour.im.model.UserInfoResult;
import ctrip.android.tour.im.model.VtmImChatSessionSourceGetInfo;
import ctrip.android.tour.im.activity.CTGroupChatActivity;
import ctrip.android.tour.sender.RequestSender;
import ctrip.android.tour.sender.request.JoinGroupSender;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.business.chat.CTChatClientProxy;
import ctrip.business.config.CtripConfig;
import ctrip.business.ubt.CtripActionLogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CommonUtils {

    public static int playState = 0;
    /**
     * Animation of the voice bubble that is currently playing, shared by every playback.
     * onPrepared and onResume replace it, onComplete stops it and sets it to null, and
     * stopPlayAnimation stops whatever it holds. Because it is static, starting a second playback
     * leaves the first bubble's animation unreachable from here.
     */
    private static AnimationDrawable animationDrawable;

    /**
     * Looks up a user through the chat client proxy and returns null if the call throws, so
     * callers must null-check; loadAvatar treats null as the cue to fall back to the network.
     */
    public static CTChatUserInfo getUserInfo2(String sid) {
        CTChatUserInfo userInfo = null;
        try {
            userInfo = CTChatClientProxy.getInstance("TL01").getUserInfo(sid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    /**
     * Same pattern as getUserInfo2 for a member of a group: any exception from the proxy is
     * printed and yields null.
     */
    public static CTChatGroupMember getGroupMember2(String gid, String sid) {
        CTChatGroupMember groupMember = null;
        try {
            groupMember = CTChatClientProxy.getInstance("TL01").getGroupMember(gid, sid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groupMember;
    }

    /**
     * 播放语音并播放动画
     *
     * @param activity
     * @param orientation
     * @param iv_audio_img
     * @param path
     */
    public static void playAudioWithAnimation(final Activity activity, final int orientation,
            final View iv_audio_img, final String path) {
        // Setup runs on the UI thread. Each player callback below posts back to the UI thread
        // again before touching the view, so view changes happen there whichever thread the player
        // reports on.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                int leftBgResId = R.anim.xml_left_play_audio_anim;
                int rightBgResId = R.anim.xml_right_play_audio_anim;
                int leftStopBgResId = R.drawable.ctrip_im_box_other3;
                int rightStopBgResId = R.drawable.ctrip_im_box_mine3;
                // An orientation of 0 selects the left-hand play animation and stop drawable;
                // every other value selects the right-hand pair.
                final int playResId = orientation == 0 ? leftBgResId : rightBgResId;
                final int stopResId = orientation == 0 ? leftStopBgResId : rightStopBgResId;

                // The player reports its life cycle through this callback. The animation starts
                // only once onPrepared fires, not when play is called.
                CTChatClientProxy.getInstance("TL01").play(activity, path, new CTChatPalyCallBack() {
                    @Override
                    public void onPrepared() {
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                iv_audio_img.setBackgroundResource(playResId);
                                // The cast holds only while playResId is an animation resource
                                // whose background inflates to an AnimationDrawable; any other
                                // resource would throw ClassCastException here.
                                animationDrawable = (AnimationDrawable) iv_audio_img
                                        .getBackground();
                                animationDrawable.start();
                            }
                        });
                    }

                    @Override
                    public void onComplete() {
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // The null check turns a repeated or late completion into a no-op.
                                // After stopping, ChatClipboard's release is called and the shared
                                // reference is cleared, so a later stopPlayAnimation does nothing.
                                if (animationDrawable != null) {
                                    animationDrawable.stop();
                                    iv_audio_img.setBackgroundResource(stopResId);
                                    ChatClipboard.getInstance(activity.getApplicationContext()).release();
                                    animationDrawable = null;
                                }
                            }
                        });
                    }

                    @Override
                    public void onPause() {
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // If completion already cleared the shared drawable, one is built
                                // from the play resource only so that stop() has a target, and the
                                // stop background then replaces it. Unlike onComplete, this leaves
                                // the reference set afterwards.
                                if (animationDrawable == null) {
                                    iv_audio_img.setBackgroundResource(playResId);
                                    animationDrawable = (AnimationDrawable) iv_audio_img
                                            .getBackground();
                                }
                                animationDrawable.stop();
                                iv_audio_img.setBackgroundResource(stopResId);
                            }
                        });

                    }

                    @Override
                    public void onResume() {
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (animationDrawable == null) {
                                    iv_audio_img.setBackgroundResource(playResId);
                                    animationDrawable = (AnimationDrawable) iv_audio_img
                                            .getBackground();
                                }
                                // The play background is set again unconditionally, so resuming
                                // always starts a fresh AnimationDrawable from its first frame and
                                // stores it as the shared reference.
                                iv_audio_img.setBackgroundResource(playResId);
                                animationDrawable = (AnimationDrawable) iv_audio_img
                                        .getBackground();
                                animationDrawable.start();
                            }
                        });

                    }

                    @Override
                    public void onStop() {
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // Same handling as onPause: make sure a drawable exists, stop it,
                                // then show the stop background.
                                if (animationDrawable == null) {
                                    iv_audio_img.setBackgroundResource(playResId);
                                    animationDrawable = (AnimationDrawable) iv_audio_img
                                            .getBackground();
                                }
                                animationDrawable.stop();
                                iv_audio_img.setBackgroundResource(stopResId);
                            }
                        });

                    }

                    @Override
                    public void onError() {
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // Errors end the animation exactly as a stop does; nothing else is
                                // reported to the view.
                                if (animationDrawable == null) {
                                    iv_audio_img.setBackgroundResource(playResId);
                                    animationDrawable = (AnimationDrawable) iv_audio_img
                                            .getBackground();
                                }
                                animationDrawable.stop();
                                iv_audio_img.setBackgroundResource(stopResId);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 停止语音播放动画
     *
     * @param orientation
     * @param iv_audio_img
     */
    public static void stopPlayAnimation(int orientation, View iv_audio_img) {
        int leftStopBgResId = R.drawable.ctrip_im_box_other3;
        int rightStopBgResId = R.drawable.ctrip_im_box_mine3;
        int stopResId = orientation == 0 ? leftStopBgResId : rightStopBgResId;
        // Acts only while a drawable is tracked. It stops the shared drawable, which may belong to
        // another bubble, and puts the stop background on the view passed in; the reference is not
        // cleared.
        if (animationDrawable != null) {
            animationDrawable.stop();
            iv_audio_img.setBackgroundResource(stopResId);
        }
    }

    /**
     * 获取消息类型
     *
     * @param chatMessage
     * @return 详解： 0x0000 : 不识别类型或时间消息 0x0001 : 对端文本/自定义消息 0x0002 : 系统消息 0x0003 :
     *         本端文本 0x0004 : 对端文本 0x0005 : 本端图片 0x0006 : 对端图片 0x0007 : 本端卡片 0x0008 :
     *         对端卡片 0x0009 : 本端提醒 0x000a : 对端提醒 0x000b : 本端位置 0x000c : 对端位置 0x000d :
     *         本端自定义消息 0x000f : 自定义系统消息 0x0010 : 对端语音 0x0011 : 本端语音 0x0012 : 顾问消息
     */
    public static int getMessageType(CTChatMessage chatMessage) {
        // Everything runs inside a try block, so a null message or any exception from the getters
        // yields 0x0000, the same value used for time messages and unknown types.
        try {
            CTChatMessageContent content = chatMessage.getContent();
            MessageDirection direction = chatMessage.getMessageDirection();
            String extendFeilds = chatMessage.getExtend();
            // The extend value is checked first, so a message marked counselor gets 0x0012
            // whatever its content or direction, even if it is a system message.
            if ("counselor".equals(extendFeilds)) {
                return 0x0012;
            }
            if (content instanceof CTChatSysMessage) {
                CTChatSysMessage sysMsg = (CTChatSysMessage) content;
                // Time separators map to 0x0000 and every other system message to 0x0002; custom
                // system messages take 0x000f. None of these depend on direction.
                return sysMsg.getType() == SysMessageType.SYS_TIME_DEFAULT ? 0x0000 : 0x0002;
            } else if (content instanceof CTChatCustomSysMessage) {
                return 0x000f;
            }
            // 发送者为当前用户时按本端发送处理
            String SenderJId = chatMessage.getSenderJId();
            // The stored direction is overridden when the sender JID equals the current user's
            // JID, ignoring case. A message stored as received but sent by the current user is
            // therefore classed as sent. An empty sender keeps the stored direction.
            if (!TextUtils.isEmpty(SenderJId)
                    && ChatUserUtil.getCurrentJid().equalsIgnoreCase(SenderJId)) {
                // 本端发送
                direction = MessageDirection.SEND;
            }
            if (direction == MessageDirection.SEND) {
                if (content instanceof CTChatTextMessage) {
                    return 0x0003;
                }else if (content instanceof CTChatImageMessage) {
                    return 0x0005;
                }else if (content instanceof CTChatCardMessage) {
                    return 0x0007;
                }else if (content instanceof CTChatRemindMessage) {
                    return 0x0009;
                }else if (content instanceof CTChatCustomMessage) {
                    CTChatCustomMessage customMessage = (CTChatCustomMessage) content;
                    String cusContent = customMessage.getContent();
                    // A sent custom message normally gets 0x000d. One whose text contains 打赏给微领队
                    // gets 0x0001, the same type as a received custom message; for example, a sent
                    // text ending in that phrase returns 0x0001.
                    if (TextUtils.isEmpty(cusContent)) {
                        return 0x000d;
                    } else {
                        if (cusContent
                                .indexOf(
                                        "打赏给微领队") != -1) {
                            return 0x0001;
                        }
                    }
                    return 0x000d;
                }else if (content instanceof CTChatLocationMessage) {
                    return 0x000b;
                }else if (content instanceof CTChatAudioMessage) {
                    return 0x0011;
                }
            }else {
                if (content instanceof CTChatTextMessage) {
                    return 0x0004;
                }else if (content instanceof CTChatImageMessage) {
                    return 0x0006;
                }else if (content instanceof CTChatCardMessage) {
                    return 0x0008;
                }else if (content instanceof CTChatRemindMessage) {
                    return 0x000a;
                }else if (content instanceof CTChatCustomMessage) {
                    return 0x0001;
                }else if (content instanceof CTChatLocationMessage) {
                    return 0x000c;
                }else if (content instanceof CTChatAudioMessage) {
                    return 0x0010;
                }
            }
        } catch (Exception e) {
        }
        return 0x0000;
    }

    public static void showCallDialog(CtripBaseActivityV2 ctripBaseActivityV2, String number) {
        // The dialog model uses the tag voip_common_dialog and carries the number as its body
        // text, with call and cancel labels taken from string resources.
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder =
                new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE,
                        "voip_common_dialog");
        builder.setPostiveText(ctripBaseActivityV2.getString(R.string.im_call))
                .setDialogContext(number).setNegativeText(
                        ctripBaseActivityV2.getString(R.string.im_cancel));
        builder.setBussinessCancleable(true).setBackable(false).setSpaceable(false);
        // Only one call fragment is kept under the tag work. An earlier IMCallFragment is removed
        // before a new one holding this number is added, so the positive button always dials the
        // number shown. commitAllowingStateLoss lets this run even after the activity has saved
        // its state.
        Fragment oldFragment = ctripBaseActivityV2.getSupportFragmentManager().findFragmentByTag("work");
        if (oldFragment instanceof IMCallFragment) {
            ctripBaseActivityV2.getSupportFragmentManager().beginTransaction().remove(oldFragment).commitAllowingStateLoss();
        }
        IMCallFragment fragment = new IMCallFragment();
        fragment.setCallNumber(number);
        ctripBaseActivityV2.getSupportFragmentManager().beginTransaction()
                .add(fragment, "work")
                .commitAllowingStateLoss();
        // The headless fragment is passed as the event handler, so the dialog's buttons reach its
        // onPositiveBtnClick and onNegtiveBtnClick.
        CtripDialogManager.showDialogFragment(ctripBaseActivityV2.getSupportFragmentManager(),
                builder.creat(), fragment, ctripBaseActivityV2);
    }

    /**
     * Fragment with no view that only receives the dialog's button events. setCallNumber must be
     * called before the positive click, or the URI becomes tel:null.
     */
    public static class IMCallFragment extends Fragment implements CtripHandleDialogFragmentEvent {
        private String callNumber;

        public void setCallNumber(String callNumber) {
            this.callNumber = callNumber;
        }

        @Override
        public void onPositiveBtnClick(String event) {
            Uri number = Uri.parse("tel:" + callNumber);
            Intent callIntent = null;
            // In the test environment ACTION_DIAL only opens the dialer with the number filled in.
            // Elsewhere ACTION_CALL places the call at once, which on Android needs the CALL_PHONE
            // permission. The intent is started from the application's current activity with
            // FLAG_ACTIVITY_NEW_TASK, not from the fragment.
            if (CtripConfig.isTestEnv()) {
                callIntent = new Intent(Intent.ACTION_DIAL, number);
            } else {
                callIntent = new Intent(Intent.ACTION_CALL, number);
            }

            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            CtripBaseApplication.getInstance().getCurrentActivity().startActivity(
                    callIntent);
        }

        @Override
        public void onNegtiveBtnClick(String event) {

        }
    }

    /**
     * Resolves an avatar URL in three steps: the caller's cacheMap, then the chat proxy's local
     * user info, then an HTTP POST to GetUserInfoByUid.json. Each step that finds a URL hands it
     * to postImageUrl instead of setting the image itself. Only a URL from the local lookup is
     * stored in cacheMap; a URL from the network is posted but not cached.
     */
    public static void loadAvatar(final HashMap<String, String> cacheMap, final Handler handler,
            final Context context, final ImageView iv_avatar_image, final String userId) {

        // A cache hit posts the stored URL and skips both lookups.
        if (cacheMap.containsKey(userId)) {
            String imgPath = cacheMap.get(userId);
            postImageUrl(handler, iv_avatar_image, imgPath);
        } else {
            CTChatUserInfo userInfo = getUserInfo2(userId);
            if (userInfo != null) {
                String usreAvaterPath = userInfo.getPortraitUrl();
                System.out.println("avatar-------->" + usreAvaterPath);
                // An empty portrait URL is treated like a missing user, so the network request
                // below still runs.
                if (!TextUtils.isEmpty(usreAvaterPath)) {
                    postImageUrl(handler, iv_avatar_image, usreAvaterPath);
                    cacheMap.put(userId, usreAvaterPath);
                    return;
                }
            }
            // The HTTP client is created on first use and then shared by every later avatar
            // request.
            if (httpClient == null) {
                httpClient = CtripHTTPClient.getNewClient();
            }
            HashMap<String, Object> param = new HashMap<String, Object>();
            param.put("uid", userId);
            // The uid is wrapped by GroupUtils.buildRequestParams and sent as the JSON body
            // string.
            JSONObject headId = GroupUtils.buildRequestParams(param);
            String url = CtripConfig.USER_INFO_URL_PREFIX + "GetUserInfoByUid.json";
            httpClient.asyncPost(url, headId.toString(), new CtripHTTPCallback() {

                @Override
                public void onResponse(Response response) {
                    try {
                        ChatLogUtils.log("o_chat_userinfosuccess", "type:normal|userid:" + userId);
                        // The body is decoded as UTF-8, and only the first user's portrait URL is
                        // used. Any exception while parsing is swallowed, so a bad response leaves
                        // the avatar untouched; a failed request is only logged.
                        byte[] responseBytes = response.body().bytes();
                        String responseText = new String(responseBytes, "utf-8");
                        UserInfoResult result = UserInfoResult.parse(responseText);
                        if (result != null && result.isSuccess()) {
                            UserInfoResult.Data data = result.getData();
                            if (data != null && data.isNotEmpty()) {
                                String url = data.getUser(0).getPortraitUrl();
                                if (!TextUtils.isEmpty(url)) {
                                    postImageUrl(handler, iv_avatar_image, url);
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onFailure(Request req, IOException exception) {
                    ChatLogUtils.log("o_chat_userinfofailure", "type:normal|userid:"
                            + userId);
                }
            });
        }
    }

    private static CtripHTTPClient httpClient = null;

    /**
     * Hands the URL to the caller's Handler rather than touching the view, so the image is set on
     * that handler's thread even when this is called from the HTTP callback. The handler must read
     * what as 0x0000, obj as the ImageView, and the URL from the bundle key url.
     */
    private static void postImageUrl(Handler handler, ImageView iv_avatar_image, String path) {
        Message msg = new Message();
        msg.what = 0x0000;
        msg.obj = iv_avatar_image;
        Bundle bundle = new Bundle();
        bundle.putString("url", path);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * 进入群聊
     * @param activity
     * @param seeingkey
     * @param gid
     * @param sid
     * @param nickname
     */
    public static void enterGroupChat(final Activity activity, String seeingkey,
            final String gid, final String sid, final String nickname) {
        // When the group being viewed (seeingkey) equals gid, the user is told they are already in
        // this group and nothing opens. An empty seeingkey always continues.
        if (!TextUtils.isEmpty(seeingkey) && seeingkey.equals(gid)) {
            Toast.makeText(activity, "您已在当前群...", Toast.LENGTH_SHORT)
                    .show();
        } else {
            // Membership is checked synchronously through the chat proxy. Members go straight to
            // the group chat; everyone else gets a join prompt.
            boolean isInGroup = CTChatClientProxy.getInstance("TL01").isInGroup(gid, sid);
            System.out.println("judgeBean--------->" + isInGroup);
            if (isInGroup) {
                Intent intent1 = new Intent(activity, CTGroupChatActivity.class);
                intent1.putExtra("gid", gid);
                intent1.putExtra("nickname", nickname);
                activity.startActivity(intent1);
            } else {
                ConfirmDialogBuilder dialog = new ConfirmDialogBuilder(activity);
                dialog.setMessage("是否加入该群");
                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.cancel();
                    }
                });
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.cancel();
                        JoinGroupSender requestJoin =
                                new JoinGroupSender(sid, gid);
                        // The join runs through JoinGroupSender. On success the chat opens with
                        // the same gid and nickname extras. On failure a retry toast is shown on
                        // the UI thread via runOnUiThread.
                        requestJoin.send(new RequestSender.ResponseCallback() {
                            @Override
                            public void onResult(boolean success, Object result) {
                                if (success) {
                                    Intent intent = new Intent(activity,
                                            CTGroupChatActivity.class);
                                    intent.putExtra("gid", gid);
                                    intent.putExtra("nickname", nickname);
                                    activity.startActivity(intent);
                                } else {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(activity, "加群失败,请重试...", Toast.LENGTH_SHORT)
                                                    .show();
                                        }
                                    });
                                }
                            }
                        });
                    }
                });
                dialog.create().show();
            }
        }
    }

    /**
     * 将显示文字中的文字和连接相关联
     *
     * @param context
     * @param textView
     * @param content
     */
    public static void linkifyText(Context context, TextView textView, String content) {

        // Set to 1 once any URL is linked. Digit runs are linked only while it stays 0, so a
        // message containing a URL gets no phone links at all.
        int linkFound = 0;

        SpannableString spannableString = new SpannableString(content);
        // Matches five or more consecutive digits: in 'call 12345678' the span covers 12345678,
        // while a four-digit run such as 1234 stays plain.
        String regex = "\\d{5}(\\d)*";
        String urlRegex = "(" +
                "[H|h][T|t][T|t][P|p][S|s]?|[W|w]{3}\\.)"
                + "[^ ]*"
                ;

        Pattern pattern = Pattern.compile(regex);
        Pattern urlPattern = Pattern.compile(urlRegex);

        Matcher phoneMatcher = pattern.matcher(content);
        Matcher urlMatcher = urlPattern.matcher(content);


        int index = 0;

        // find(index) resets the matcher and searches from index. The loop ends when no further
        // match exists or index passes the end of the text.
        while (index < content.length() && urlMatcher.find(index)) {
            linkFound = 1;
            // 链接
            String url = content
                    .substring(urlMatcher.start(), urlMatcher.end());
            // The span stores the URL with a url: prefix, which UrlSpan.onClick strips before
            // opening.
            spannableString.setSpan(new UrlSpan(context,
                    "url:" + url, Color.parseColor("#099fde")), urlMatcher.start(), urlMatcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The next search starts one character past the match. Because a URL match stops
            // before a space, the skipped character is normally that space.
            index = urlMatcher.end() + 1;
        }

        index = 0;
        if (linkFound == 0) {
            while (index < content.length() && phoneMatcher.find(index)) {
                String number = content
                        .substring(phoneMatcher.start(), phoneMatcher.end());
                spannableString.setSpan(new PhoneSpan(context,
                        "tel:" + number, Color.parseColor("#099fde")), phoneMatcher.start(), phoneMatcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // As with URLs, the search restarts one character after the run. The skipped
                // character cannot be a digit, since the greedy match already took every following
                // digit.
                index = phoneMatcher.end() + 1;
            }
        }
        // 设置文字
        textView.setText(spannableString);
        // 将连接设置到textView中进行更改为可选中
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Same URL matching and one-character skip as linkifyText, but links are drawn white and digit
     * runs are never linked.
     */
    public static void linkifyUrls(Context context, TextView textView, String content) {
        SpannableString spannableString = new SpannableString(content);
        String urlRegex = "(" +
                "[H|h][T|t][T|t][P|p][S|s]?|[W|w]{3}\\.)"
                + "[^ ]*"
                ;
        Pattern urlPattern = Pattern.compile(urlRegex);

        Matcher matcher = urlPattern.matcher(content);

        int index = 0;

        while (index < content.length() && matcher.find(index)) {
            // 连接
            String url = content
                    .substring(matcher.start(), matcher.end());

            spannableString.setSpan(new UrlSpan(context,
                    "url:" + url, Color.WHITE), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            index = matcher.end() + 1;
        }

        // 设置文字
        textView.setText(spannableString);
        // 将连接设置到textView中进行更改为可选中
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 设置listview高度
     *
     * @param context
     * @param listview
     */
    public static void adjustListViewHeight(Context context, ListView listview) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listview.getAdapter();
        // Sums the heights of all rows plus one divider between each pair, then fixes that as the
        // list's height so every row shows without scrolling. Example: three rows of 100 px with a
        // 2 px divider give 300 + 2 × 2 = 304 px.
        if (listAdapter != null) {
            int totalHeight = 0; // 初始化总高度
            for (int i = 0; i < listAdapter.getCount(); i++) {
                // getView gets no recycled view, so every row is inflated fresh just to be
                // measured.
                View listItem = listAdapter.getView(i, null, listview);
                // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural size
                // rather than one constrained by the list's width.
                listItem.measure(0, 0); // 计算子项高度
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }
            ViewGroup.LayoutParams params = listview.getLayoutParams();
            // With an empty adapter the loop adds nothing and the divider term is multiplied by
            // -1, so the height becomes minus one divider height.
            params.height =
                    totalHeight + (listview.getDividerHeight() * (listAdapter.getCount() - 1));
            // listview.getDividerHeight()获取子项间分隔符的高度
            // params.height设置ListView完全显示需要的高度
            listview.setLayoutParams(params);
        }
    }

    /**
     * Clickable span for a digit run. num holds the run with a tel: prefix, and textColor holds
     * the link color.
     */
    private static class PhoneSpan extends ClickableSpan {

        private String num;

        private int textColor;

        private Context context;

        private PhoneSpan(Context context, String num, int textColor) {
            this.num = num;
            this.textColor = textColor;
            this.context = context;
        }

        @Override
        public void onClick(View widget) {
            // The prefix is stripped in place, so later clicks find no prefix and reuse the bare
            // number. The context must be the activity type that showCallDialog takes, or the cast
            // throws ClassCastException.
            if (!TextUtils.isEmpty(num) && num.startsWith("tel:")) {
                num = num.substring(4);
            }
            showCallDialog((CtripBaseActivityV2) context, num);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(textColor);
            ds.setUnderlineText(true);
        }
    }

    /**
     * Clickable span for a URL; url is stored with a url: prefix.
     */
    private static class UrlSpan extends ClickableSpan {

        private String url;

        private int textColor;

        private Context context;

        private UrlSpan(Context context, String url, int textColor) {
            this.url = url;
            this.textColor = textColor;
            this.context = context;
        }

        @Override
        public void onClick(View widget) {
            if (!TextUtils.isEmpty(url) && url.startsWith("url:")) {
                url = url.substring(4);
            }

            if (!TextUtils.isEmpty(url) && url.length() >= 3
                    && url.substring(0, 3).equalsIgnoreCase("www")) {
                url = "http://" + url;
            }

            CtripH5Manager.openUrl(this.context, url, null);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(textColor);
            ds.setUnderlineText(true);
        }
    }

    /**
     * 解析json数据(网络)
     *
     * @param json
     * @param key
     * @return
     */
    public static String getJsonString(String json, String key) {
        // Returns the string value of key in a JSON object text. It returns an empty string when
        // the input is empty, is not a JSON object or lacks the key.
        String result = "";
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                result = object.getString(key);
            } catch (Exception e) {
                e.printStackTrace();
                result = "";
            }
        }
        return result;
    }

    /**
     * Returns 0 for empty input, invalid JSON or a missing or non-numeric key, so a failure cannot
     * be told apart from a stored zero. getInt also accepts a numeric string such as "3".
     */
    public static int getJsonInt(String json, String key) {
        int result = 0;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                result = object.getInt(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Same rules as getJsonInt for a long value: 0L on any failure.
     */
    public static long getLongValue(String json, String key) {
        long result = 0L;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                result = object.getLong(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * A null context is ignored, so the toast is skipped rather than failing.
     */
    public static void showToast(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showContactDialog(final Activity activity, String sessionId,
            String contactTel, final int closeWay, final boolean isFinish) {
        try {
            // sessionId is read as JSON. A missing or invalid productLine gives 0, which takes the
            // non-3 branches.
            int productId = getJsonInt(sessionId, "productLine");
            final ConfirmDialogBuilder dialog = new ConfirmDialogBuilder(activity);
            String des = "";
            if (!TextUtils.isEmpty(contactTel) && !contactTel.equals("null")) {
                if (productId == 3) {
                    contactTel = "4000000000";
                    des = "您好，目前旅行顾问全忙，相关咨询可邮件至service@mail.example并留下手机号。紧急事件可直接致电4000000000，谢谢。";
                } else {
                    des = "目前旅行顾问全忙，请您拨打" + contactTel + "进行产品咨询，谢谢。";
                }
            } else {
                if (productId == 3) {
                    contactTel = "4000000000";
                    des = "您好，目前旅行顾问全忙，相关咨询可邮件至service@mail.example并留下手机号。紧急事件可直接致电4000000000，谢谢。";
                } else {
                    contactTel = "10100000,4";
                    des = "目前旅行顾问全忙，请您拨打10100000转4进行产品咨询，谢谢。";
                }
            }
            dialog.setMessage(des);
            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.cancel();
                    // 收起键盘
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    // Cancel hides the soft keyboard, then finishes the activity when closeWay is
                    // 1 or isFinish is true.
                    if (closeWay == 1) {
                        activity.finish();
                    }
                    if (isFinish) {
                        activity.finish();
                    }
                }
            });
            // Copied into a final local so the listener can use the number chosen above.
            final String finalContactTel = contactTel;
            dialog.setPositiveButton("拨打电话", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    try {
                        // ACTION_DIAL opens the dialer without calling. The dialog closes only
                        // when closeWay is 2; otherwise it stays up, since it cannot be dismissed
                        // any other way.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + finalContactTel));
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (closeWay == 2) {
                        dialogInterface.cancel();
                    }
                }
            });
            ConfirmDialog dialog_form_one = dialog.create();
            // Back presses and outside touches are disabled, so only the buttons can close the
            // dialog.
            dialog_form_one.setCancelable(false);
            dialog_form_one.setCanceledOnTouchOutside(false);
            dialog_form_one.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like showContactDialog, except that the message and number come from the caller. Cancelling
     * with closeWay 1 logs an exit event before finishing; with any other closeWay the activity
     * stays open.
     */
    public static void showCallDialogWithLog(final Activity activity, String des,
            final String contactTel,
            final int closeWay, final long time, final int productId) {
        try {
            final ConfirmDialogBuilder dialog = new ConfirmDialogBuilder(activity);
            dialog.setMessage(des);
            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.cancel();
                    // 收起键盘
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    if (closeWay == 1) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("productid", productId);
                        // The logged time is the current time in whole seconds; for example,
                        // 12,345 ms becomes 12.
                        map.put("time", System.currentTimeMillis() / 1000);
                        CtripActionLogUtil.logCode("c_pkg_taim_exit_app", map);
                        activity.finish();
                    }
                }
            });
            dialog.setPositiveButton("电话咨询", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + contactTel));
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // As in showContactDialog, dialing leaves the dialog open unless closeWay is
                    // 2.
                    if (closeWay == 2) {
                        dialogInterface.cancel();
                    }
                }
            });
            ConfirmDialog dialog_form_one = dialog.create();
            dialog_form_one.setCancelable(false);
            dialog_form_one.setCanceledOnTouchOutside(false);
            dialog_form_one.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示确认对话框，确定后关闭页面
     *
     * @param activity
     * @param des
     * @param closeWay 为1时记录退出日志
     */
    public static void showConfirmDialog(final Activity activity, String des, final int closeWay,
                                         final long time, final int productId) {
        // A single button, wired as the negative one, hides the keyboard and always finishes the
        // activity. closeWay 1 only adds the exit log before finishing.
        final ConfirmDialogBuilder dialog = new ConfirmDialogBuilder(activity);
        dialog.setMessage(des);
        dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.cancel();
                // 收起键盘
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                if (closeWay == 1) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("productid", productId);
                    map.put("time", System.currentTimeMillis() / 1000);
                    CtripActionLogUtil.logCode("c_pkg_taim_exit_app", map);
                }
                activity.finish();
            }
        });
        ConfirmDialog dialog_form_one = dialog.create();
        dialog_form_one.setCancelable(false);
        dialog_form_one.setCanceledOnTouchOutside(false);
        dialog_form_one.show();
    }

    /**
     * Counts the time groups in a list. The first message opens group one, and a message opens a
     * new group when its received time differs by more than 60000 ms from the message that opened
     * the current group. A null or empty list gives 0.
     */
    public static int countTimeSections(List<CTChatMessage> messageList) {
        int result = 0;
        if (messageList != null && messageList.size() > 0) {
            // The first element seeds the timestamp even if it is a separator or has no content,
            // so it must not be null.
            long lastTimestamp = messageList.get(0).getReceivedTime();
            result = 1;
            for (CTChatMessage message : messageList) {
                // Null messages, messages without content and time-separator messages are skipped,
                // so separators already in the list never open a group.
                if (message != null && message.getContent() != null) {
                    if (message.getContent() instanceof CTChatSysMessage) {
                        CTChatSysMessage sysMsg = (CTChatSysMessage) message.getContent();
                        if (sysMsg.getType() == SysMessageType.SYS_TIME_DEFAULT) {
                            continue;
                        }
                    }
                    // Math.abs lets out-of-order times count too. Example: times 0, 30 s, 90 s and
                    // 100 s open groups at 0 and 90 s, so the result is 2; 30 s and 100 s fall
                    // within a minute of their group's start.
                    if (Math.abs(message.getReceivedTime() - lastTimestamp) > 60000) {
                        lastTimestamp = message.getReceivedTime();
                        result++;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 获取徽章
     *
     * @param RewardUserIdentitys 徽章json
     * @return list，解析失败时为null
     */
    public static ArrayList<UserIdentityDTO> parseUserIdentities(String RewardUserIdentitys) {
        // The argument is a JSON object whose RewardUserIdentitys field holds an array of identity
        // objects, and fastjson maps each one to UserIdentityDTO. A null or malformed argument, or
        // any exception, leaves the result null.
        ArrayList<UserIdentityDTO> list = null;
        try {
            com.alibaba.fastjson.JSONObject obj = JSON.parseObject(RewardUserIdentitys);
            String rewardStr = obj.getString("RewardUserIdentitys");
            System.out.println("VtmImGetUserIdentitySender----RewardUserIdentitys-->" + rewardStr);
            list = (ArrayList<UserIdentityDTO>) JSON.parseArray(rewardStr,
                    UserIdentityDTO.class);
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * 统一处理帐号来源的点击效果
     *
     * @param context 上下文
     * @param view    来源所在view
     * @param source  来源实体
     */
    public static void bindSessionSource(final Context context, View view,
            final VtmImChatSessionSourceGetInfo source) {
        // The view must contain every id looked up below; a missing one leaves a null reference,
        // which throws when used. The close button hides the whole sliding menu.
        final LeftSlidingMenu mMenu = (LeftSlidingMenu) view.findViewById(R.id.lsl_sessionSource);
        mMenu.setVerticalScrollBarEnabled(false);
        final TextView tv_source_type = (TextView) view.findViewById(R.id.tv_source_type);
        final TextView tv_tips = (TextView) view.findViewById(R.id.tv_tips);
        final TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        final TextView tv_location_m = (TextView) view.findViewById(R.id.tv_location_m);
        final TextView tv_link = (TextView) view.findViewById(R.id.tv_link);
        final ImageView iv_ok_icon_m = (ImageView) view.findViewById(R.id.iv_ok_icon_m);
        final ImageView iv_location_icon_m = (ImageView) view.findViewById(R.id.iv_location_icon_m);
        final RelativeLayout rl_tips_arrow = (RelativeLayout) view.findViewById(R.id.rl_tips_arrow);
        final LinearLayout ll_event_location = (LinearLayout) view.findViewById(
                R.id.ll_event_location);
        LinearLayout ll_close = (LinearLayout) view.findViewById(R.id.ll_close);
        ll_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenu.setVisibility(View.GONE);
            }
        });
        // A null source leaves every view as laid out, with only the close handler attached. No
        // branch sets a view back to VISIBLE, so anything hidden here stays hidden if the same
        // view is bound again.
        if (source != null) {
            boolean sameStar = source.isSameStar();
            boolean sameCity = source.isSameCity();
            // Both flags give the combined tip, one flag gives its own tip, and neither gives an
            // empty string.
            tv_tips.setText(sameCity && sameStar ? "来自相同城市的旅友、星座相同的旅友"
                    : sameCity ? "来自相同城市的旅友"
                    : sameStar ? "来自星座相同的旅友" : "");
            // Types other than 0x0001 to 0x0005 leave the rest of the panel untouched.
            int type = source.getSourceType();
            if (type == 0x0002) {  //来源于旅友结伴
                tv_source_type.setText("旅友结伴");
                String time = source.getTime();
                // An empty time hides both the content line and its icon.
                if (!TextUtils.isEmpty(time)) {
                    tv_content.setText(time);
                    tv_content.setSingleLine(true);
                } else {
                    iv_ok_icon_m.setVisibility(View.GONE);
                    tv_content.setVisibility(View.GONE);
                }
                String departureName = source.getDepartureName();
                String destinationName = source.getDestinationName();
                String location = "";
                // Departure alone or destination alone is shown as it is. With both, the text is
                // departure - destination, so A and B give A - B. With neither, the location icon
                // and text are hidden.
                if (!TextUtils.isEmpty(departureName)) {
                    location = departureName;
                }
                if (!TextUtils.isEmpty(destinationName)) {
                    location = destinationName;
                }
                if (!TextUtils.isEmpty(departureName) && !TextUtils.isEmpty(destinationName)) {
                    location = departureName + " - " + destinationName;
                }
                if (!TextUtils.isEmpty(location)) {
                    tv_location_m.setText(location);
                } else {
                    iv_location_icon_m.setVisibility(View.GONE);
                    tv_location_m.setVisibility(View.GONE);
                }
                // Type 0x0002 is the only type that keeps ll_event_location visible. The click
                // listener is attached even when the link is hidden, and it passes the captured
                // url to the H5 manager.
                final String url = source.getUrl();
                if (TextUtils.isEmpty(url)) {
                    tv_link.setVisibility(View.GONE);
                }
                tv_link.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CtripH5Manager.openUrl(context, url, null);
                    }
                });
            } else if (type == 0x0001) {  //来源于旅游圈
                tv_source_type.setText("旅游圈");
                String content = source.getContent();
                if (!TextUtils.isEmpty(content)) {
                    tv_content.setText(content);
                    // The check icon is hidden in both branches here. Content is capped at two
                    // lines, instead of the single line used for times.
                    iv_ok_icon_m.setVisibility(View.GONE);
                    tv_content.setMaxLines(2);
                } else {
                    iv_ok_icon_m.setVisibility(View.GONE);
                    tv_content.setVisibility(View.GONE);
                }
                ll_event_location.setVisibility(View.GONE);
                final String url = source.getUrl();
                if (TextUtils.isEmpty(url)) {
                    tv_link.setVisibility(View.GONE);
                }
                tv_link.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CtripH5Manager.openUrl(context, url, null);
                    }
                });
            } else if (type == 0x0003) {  //来源于旅友互助
                tv_source_type.setText("旅友互助");
                String title = source.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    tv_content.setText(title);
                    iv_ok_icon_m.setVisibility(View.GONE);
                    tv_content.setMaxLines(2);
                } else {
                    iv_ok_icon_m.setVisibility(View.GONE);
                    tv_content.setVisibility(View.GONE);
                }
                ll_event_location.setVisibility(View.GONE);
                final String url = source.getUrl();
                if (TextUtils.isEmpty(url)) {
                    tv_link.setVisibility(View.GONE);
                }
                tv_link.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CtripH5Manager.openUrl(context, url, null);
                    }
                });
            } else if (type == 0x0004) {  //来源于附近旅友
                tv_source_type.setText("附近旅友");
                // Nearby sessions always show a fixed sentence, left-aligned, whatever the
                // source's fields hold.
                tv_content.setText("来自附近旅友的会话");
                tv_content.setGravity(Gravity.LEFT);
                iv_ok_icon_m.setVisibility(View.GONE);
                ll_event_location.setVisibility(View.GONE);
                final String url = source.getUrl();
                if (TextUtils.isEmpty(url)) {
                    tv_link.setVisibility(View.GONE);
                }
                tv_link.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CtripH5Manager.openUrl(context, url, null);
                    }
                });
            } else if (type == 0x0005) {  //来源于群聊
                tv_source_type.setText("群聊");
                // The title is set even when it is empty, and the link is hidden with no click
                // listener.
                tv_content.setText(source.getTitle());
                iv_ok_icon_m.setVisibility(View.GONE);
                ll_event_location.setVisibility(View.GONE);
                tv_link.setVisibility(View.GONE);
            }
        }
    }
}
