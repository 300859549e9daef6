package ctrip.android.tour.im.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import ctrip.android.bus.Bus;
import ctrip.android.imkit.BaseActivity;
import ctrip.android.imkit.fragment.BaseFragment;
import ctrip.android.imkit.manager.ChatUserManager;
import ctrip.android.imkit.viewmodel.ImkitChatMessage;
import ctrip.android.imlib.service.CTChatMessage;
import ctrip.android.tour.R;
import ctrip.android.tour.business.config.TourConfig;
import ctrip.android.tour.business.request.ApiRequest;
import ctrip.android.tour.im.adapter.ChatMenuAdapter;
import ctrip.android.tour.im.request.ChatQueueService;
import ctrip.android.tour.im.request.ChatRequestService;
import ctrip.android.tour.im.request.RobotMenuService;
import ctrip.android.tour.im.request.MenuDetailService;
import ctrip.android.tour.im.request.RobotQuestionService;
import ctrip.android.tour.im.callback.ChatCallback;
import ctrip.android.tour.im.fragment.CTSingleChatFragment;
import ctrip.android.tour.im.model.MenuInfoDTO;
import ctrip.android.tour.im.model.ProductInfo;
import ctrip.android.tour.im.model.SummaryInfo;
import ctrip.android.tour.im.utils.ChatSpKeys;
import ctrip.android.tour.im.utils.CommonUtils;
import ctrip.android.tour.im.request.RobotRequestService;
import ctrip.android.tour.util.abtest.TourABTestUtil;
import ctrip.android.tour.util.cache.TourSharedPreferencesUtil;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Implements ChatCallback so ChatMenuAdapter can send taps on list entries back to menuOnClick and
 * robotOnClick. The fields below are shared by the UI thread, the request callbacks, the robot2
 * executor and the countdown thread, which is why so much of the flow is held as instance state.
 */
public class CTSingleChatActivity extends BaseActivity implements ChatCallback {

    /**
     * Values copied from the intent in readIntentExtras. comeFrom becomes an empty string when the
     * extra is missing, and comeFrom and backTarget are forwarded to the fragment under the same
     * keys they were read from.
     */
    private String comeFrom = "";
    private String backTarget = "";
    private String offlinePushFlag = "";

    /**
     * Chat partner and header details, also filled by readIntentExtras. For robot2, title,
     * description, avatar, banner and jump URL are overwritten from productInfo when it was
     * parsed, and uid ends up as the fragment's chatId.
     */
    private String nickname = "";
    private String uid = "";
    private String homeUrl = "";
    private String groupId = "";
    private String textTitle = "";
    private String textDesc = "";
    private String style = "";
    private String avatarUrl = "";
    private String jumpUrl = "";
    private String isCounselor = "";
    private String banner = "";
    private String mateListUrl = "";

    /**
     * uri holds the raw "Uri" extra. CommonUtils reads it as JSON for productId, productLine,
     * scene, banner and destination ids, and it is passed to every request factory. robotType
     * picks the flow: "robot", "robot2", or anything else, including null, for the plain chat.
     */
    private String uri = "";
    private String robotType = "";
    private int productLine;
    private int productId;
    private int sceneId = 0;
    private boolean exitLogPending = false;
    /**
     * Set only after a typed question gets a non-null answer. Menu taps that request a human or
     * carry an aid log it as the question in place of the tapped entry's own text.
     */
    private String lastQuestion;
    /**
     * True when initPage created the wait dialog before loading info. startChat clears it, and
     * onDestroy still calls exitChat while it is true, so leaving before the chat opens logs the
     * pending exit trace.
     */
    private boolean showWaitDialog = false;
    /**
     * Countdown for the non-robot2 transfer. transferToHuman resets it to 30, and the countdown
     * thread decrements it once per second; only reaching exactly 0 ends the wait.
     */
    private int waitSeconds = 30;
    /**
     * Keeps the countdown loop running and gates further polls and the final startChat call. The
     * outcomes that end a transfer (agent found, service closed, error, cancel, timeout, destroy)
     * set it to false, and transferToHuman sets it back to true.
     */
    private boolean waiting = true;
    /**
     * Created lazily by transferToHuman and reused for every non-robot2 poll. The countdown
     * timeout and the wait-dialog cancel both call cancel() on it.
     */
    private ChatRequestService chatRequest;
    /**
     * An empty value or the literal text "null" from the server means no agent has been assigned
     * yet. readIntentExtras copies a non-empty value into uid for the robot flows.
     */
    private String processorUid; //在线对话id
    /**
     * DestinationInfoList text from the robot2 info response, passed as-is to the menu request.
     * loadServiceInfo does not set it, so in the "robot" flow it stays null.
     */
    private String destinationList;
    /**
     * Replaced by a new Dialog on each showLoadingDialog call, and set to null after a successful
     * automatic transfer. This is why the poll paths check it for null before dismissing it.
     */
    private Dialog loadingDialog;
    /**
     * waitText and cancelWaitButton are bound inside this dialog by createWaitDialog. loadingText
     * is rebound each time showLoadingDialog builds a new loading dialog.
     */
    private Dialog waitDialog;
    private TextView loadingText;
    private TextView waitText;
    private TextView cancelWaitButton;
    /**
     * Cleared in onDestroy. The queue-retry tasks and the robot2 poll check it after their sleep,
     * so they stop sending requests once the page is gone.
     */
    private boolean active = true; //页面是否存活
    /**
     * Recomputed on every robotOnClick from the uri JSON.
     */
    private String destinationIds;
    /**
     * Parsed with fastjson from the ProductInfo section of a robot2 response. It supplies the
     * retail phone for the call dialogs and the header fields that readIntentExtras passes to the
     * fragment.
     */
    private ProductInfo productInfo;

    /**
     * Taken from SummaryInfo. It only decides the input-bar visibility when setupChatView does not
     * take the A/B branch.
     */
    private boolean isRobot;
    /**
     * Incremented by failed loadRobotInfo and loadServiceInfo requests and never reset here. With
     * a limit of 3, a page whose first request keeps failing sends it three times and then shows
     * the network-error dialog.
     */
    private int retryCount = 0;
    /**
     * Backing list of ChatMenuAdapter. Entries are only appended, each with a type code. After
     * each change the list selection is set to its size to keep the newest entry in view.
     */
    private List<MenuInfoDTO> menuItems = new ArrayList<>();
    private ChatMenuAdapter menuAdapter;
    /**
     * Incremented before each typed question is sent, so the first question goes out with 1.
     */
    private int questionCount = 0;
    /**
     * Counts loadMenu calls so its failure branch can tell the first load from the second.
     */
    private int menuLoadCount = 0;
    /**
     * Created lazily for robot2 transfers and reused by every pollRobot2Transfer step. The
     * wait-dialog cancel calls cancel() on it.
     */
    private RobotRequestService robotRequest;
    /**
     * Non-empty only while the server reports a queue position. cancelQueue uses that to decide
     * whether to send a queue cancel.
     */
    private String queueTips;
    /**
     * Single-thread executor, created only for robot2. It runs the 2-second sleeps of the queue
     * retry and the robot2 poll one after another, and onDestroy shuts it down.
     */
    private ExecutorService executor;
    /**
     * EventID from the last response that reported a queue. cancelQueue sends it.
     */
    private long queueEventId;
    /**
     * Stamped when setupChatView opens the menu. The out-of-service dialogs reached after the menu
     * pass it, while the entry-time dialogs pass 0.
     */
    private long enterTime;

    /**
     * The added CTSingleChatFragment. onDestroy removes it before calling super and then drops the
     * reference.
     */
    private BaseFragment chatFragment;
    /**
     * Read from the "event_id" and "mThreadId" extras and forwarded under the same keys.
     */
    private String eventId;
    private String threadId;
    /**
     * Parcelable read from "chat_message_share" and forwarded to the fragment.
     */
    private CTChatMessage shareMessage;
    /**
     * Random UUID made in onCreate and sent with every menu trace, so the events of one visit
     * share one id.
     */
    private String dialogId;
    /**
     * Latest countdown thread. Dismiss paths interrupt it, which ends a pending sleep early; the
     * loop then rechecks waiting.
     */
    private Thread countdownThread;

    // 转人工轮次，每次开始转人工时递增
    private volatile int transferRound;

    /**
     * Views of the menu screen, looked up in setupChatView. They stay null in the plain chat flow
     * and until a menu is shown.
     */
    private LinearLayout listContainer;
    private ListView messageList;
    private EditText inputEdit;
    private Button sendButton;
    private RelativeLayout robotEntry;
    /**
     * Defaults to 4, see readIntentExtras.
     */
    private int bizType;
    private RelativeLayout robotLayout;
    /**
     * Holds the latest fragment transaction. A new one is begun for each add or remove.
     */
    private FragmentTransaction transaction;
    private Stack<BaseFragment> fragmentStack = new Stack<>();

    /**
     * When no member is logged in, the page hands off to login and finishes without initialising.
     * When logged in, it creates dialogId, hides the keyboard and runs initPage. Exceptions during
     * setup are printed and swallowed, so the page stays as far as it got.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_chat_layout);

        //登录
        if (!CtripLoginManager.isMemberLogin()) {
            // The first bus call sets the login entrance, and the second starts member login
            // asynchronously. finish follows at once without waiting for the login result.
            Bus.callData(this, "login/setLoginEntranceForLogin", new Object[0]);
            Bus.asyncCallData(null, "login/jumpToMemberLoginWithBlock", null, this, false, 1);
            finish();
        } else {
            try {
                dialogId = UUID.randomUUID().toString();
                // Starts with the soft keyboard hidden, so the menu screen does not open with the
                // input focused and the keyboard up.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                initPage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //set StatusBar translucent
    private void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Chooses the flow from the "robot" extra. For both robot values it reads ids from the uri,
     * shows the robot layout and compares now with the stored transfer time. More than one hour
     * since, or no stored value (read as 0), means the info is fetched first behind the loading
     * and wait dialogs; otherwise it goes straight to transferToHuman(false). Example: a value
     * stored 30 minutes ago gives 1,800,000 ms, which is not above 3,600,000, so the direct
     * transfer runs.
     */
    private void initPage() {
        robotLayout = (RelativeLayout) findViewById(R.id.activity_shop_chat_robot_layout);
        uri = getIntent().getStringExtra("Uri");
        robotType = getIntent().getStringExtra("robot");
        // The back button goes through exitChat so the pending exit trace is logged before finish.
        findViewById(R.id.activity_shop_chat_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitChat();
            }
        });

        // "robot" reads productId, productLine and scene from the uri. "robot2" reads only
        // productId here and may get product line and scene later from SummaryInfo in
        // loadRobotInfo.
        if (!TextUtils.isEmpty(robotType) && robotType.equals("robot")) {
            productId = CommonUtils.getJsonInt(uri, "productId");
            productLine = CommonUtils.getJsonInt(uri, "productLine");
            sceneId = CommonUtils.getJsonInt(uri, "scene");
            robotLayout.setVisibility(View.VISIBLE);
            boolean showDialog = false;
            try {
                // A failed read, such as a stored value of another type, counts as more than an
                // hour, so the info request still runs.
                long opTime = (long) TourSharedPreferencesUtil.get(this, ChatSpKeys.getKeyPrefix() + "_cttour_chat_peopletime", 0L);
                showDialog = (System.currentTimeMillis() - opTime) > 60 * 60 * 1000;
            } catch (Exception e) {
                e.printStackTrace();
                showDialog = true;
            }

            // Only this branch creates the wait dialog and sets showWaitDialog. The
            // direct-transfer branch shows just the loading dialog.
            if (showDialog) {
                showWaitDialog = true;
                showLoadingDialog();
                createWaitDialog();
                loadServiceInfo(false);
            } else {
                showLoadingDialog();
                transferToHuman(false);
            }
        } else if (!TextUtils.isEmpty(robotType) && robotType.equals("robot2")) {
            // The executor is created only in this branch. The queue retry and pollRobot2Transfer
            // both depend on it, so they work only when robot2 was selected.
            executor = Executors.newSingleThreadExecutor();
            productId = CommonUtils.getJsonInt(uri, "productId");
            robotLayout.setVisibility(View.VISIBLE);
            boolean showDialog;
            try {

                long opTime = (long) TourSharedPreferencesUtil.get(this, ChatSpKeys.getKeyPrefix() + "_cttour_chat_peopletime", (long)0);
                showDialog = (System.currentTimeMillis() - opTime) > 60 * 60 * 1000;
            } catch (Exception e) {
                e.printStackTrace();
                showDialog = true;
            }
            if (showDialog) {
                showWaitDialog = true;
                showLoadingDialog();
                createWaitDialog();
                loadRobotInfo(false);

            } else {
                showLoadingDialog();
                transferToHuman(false);
            }

        } else {
            // Any other robot value, including none, opens the chat directly with a translucent
            // status bar.
            setTranslucentStatus();
            startChat();
        }
    }

    /**
     * Shared end point of the flows. It hides the robot layout and clears showWaitDialog so
     * onDestroy no longer calls exitChat, then refreshes the login user, reads the intent and adds
     * the fragment. readIntentExtras must run after processorUid and productInfo are set, because
     * the robot branches copy from them.
     */
    private void startChat() {
        robotLayout.setVisibility(View.GONE);
        showWaitDialog = false;
        //更新user info
        updateUserInfo();
        //读取传过来的值
        readIntentExtras();
        //添加fragment
        addChatFragment();
    }

    /**
     * Robot2 entry request. Data is parsed into SummaryInfo, ProductInfo and DestinationInfoList,
     * and IsSelfMenu opens the menu view as type 2. Otherwise a ProcessorUID means an agent took
     * the chat and startChat runs. With no UID, QueueTips are shown and the request repeats after
     * 2 seconds on the executor; with no UID and no tips, the Tips dialog appears, with a call
     * button only when in service and a retail phone exists.
     */
    private void loadRobotInfo(final boolean handshake) {
        // Skipped once onDestroy has cleared active, which also ends the queue-retry loop below.
        if (active) {
            RobotRequestService.create(uri, handshake).send(new ApiRequest.ApiCallback() {
                @Override
                public void onResult(final boolean success, final Object result) {
                    CTSingleChatActivity.this.runOnUiThread(new java.lang.Runnable() {
                        @Override
                        public void run() {
                            if (success) {
                                try {
                                    // A missing "Data" key throws and falls to the catch, giving
                                    // the same network-error dialog as an empty value.
                                    String dataResult = new JSONObject(result.toString()).getString("Data");
                                    if (!TextUtils.isEmpty(dataResult)) {
                                        JSONObject dataJsonObject = new JSONObject(dataResult);

                                        // Each section is parsed only when its text is non-empty.
                                        // An absent SummaryInfo passes null to applySummary, and
                                        // an absent ProductInfo keeps any earlier productInfo.
                                        String subResult = CommonUtils.getJsonString(dataResult, "SummaryInfo");
                                        SummaryInfo summaryInfo = null;
                                        if (!TextUtils.isEmpty(subResult)) {
                                            summaryInfo = JSON.parseObject(subResult, SummaryInfo.class);
                                        }
                                        subResult = CommonUtils.getJsonString(dataResult, "ProductInfo");
                                        if (!TextUtils.isEmpty(subResult)) {
                                            productInfo = JSON.parseObject(subResult, ProductInfo.class);
                                        }
                                        destinationList = CommonUtils.getJsonString(dataResult, "DestinationInfoList");
                                        // applySummary must run before setupChatView, because
                                        // productLine, sceneId and isRobot decide the input bar
                                        // and are sent with the menu request.
                                        applySummary(summaryInfo, productInfo);
                                        if (dataJsonObject.getBoolean("IsSelfMenu")) {
                                            setupChatView(2);
                                        } else {
                                            processorUid = dataJsonObject.getString("ProcessorUID");
                                            // The server can send the text "null", so both that
                                            // and an empty string mean no agent has been assigned.
                                            if (TextUtils.isEmpty(processorUid) || processorUid.equals("null")) {
                                                String qJson = dataJsonObject.getString("OutServiceInfo");
                                                JSONObject queueJObject = new JSONObject(qJson);
                                                // QueueTips is read again from the OutServiceInfo
                                                // text rather than from queueJObject. A "null" text
                                                // is treated like an empty one below.
                                                queueTips = CommonUtils.getJsonString(dataJsonObject.getString("OutServiceInfo"), "QueueTips");
                                                queueEventId = CommonUtils.getLongValue(dataResult, "EventID");
                                                if (TextUtils.isEmpty(queueTips) || queueTips.equals("null")) {
                                                    queueTips = "";
                                                    // No queue: the loading dialog is closed and a
                                                    // single dialog tells the user the outcome. The page
                                                    // stays open behind it.
                                                    loadingDialog.dismiss();
                                                    boolean isInService = queueJObject.getBoolean("IsInService");
                                                    String tips = queueJObject.getString("Tips");
                                                    if (isInService) {
                                                        if (null != productInfo) {
                                                            String retailPhone = productInfo.getRetailPhone();
                                                            if (!TextUtils.isEmpty(retailPhone)) {
                                                                // The int and long arguments go to CommonUtils
                                                                // unchanged. Which dialog appears depends only on
                                                                // IsInService and whether productInfo has a retail
                                                                // phone.
                                                                CommonUtils.showCallDialogWithLog(CTSingleChatActivity.this, tips, retailPhone, 1, 0L, productId);
                                                            } else {
                                                                CommonUtils.showConfirmDialog(CTSingleChatActivity.this, tips, 0, 0L, productId);
                                                            }
                                                        } else {
                                                            CommonUtils.showConfirmDialog(CTSingleChatActivity.this, tips, 0, 0L, productId);
                                                        }

                                                    } else {
                                                        CommonUtils.showConfirmDialog(CTSingleChatActivity.this, tips, 0, 0L, productId);
                                                    }


                                                } else {
                                                    // The queue tips replace the loading text so the
                                                    // user sees their position while the retry runs.
                                                    loadingText.setText(queueTips);
                                                    // The 2-second wait runs on the single-thread
                                                    // executor so the UI thread is not blocked. The
                                                    // repeated call sends from that worker thread, and
                                                    // its callback returns to the UI thread as before.
                                                    executor.execute(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                Thread.sleep(2000);
                                                                if (active)
                                                                    loadRobotInfo(handshake);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                }

                                            } else {
                                                loadingDialog.dismiss();
                                                //判断是有座席接单，还是转人工
                                                queueTips = "";

                                                // Agent already assigned. The exit code is logged
                                                // with productid and the time in whole seconds (for
                                                // example 1,234,567 ms becomes 1,234) before the
                                                // chat opens.
                                                Map<String, Object> params = new HashMap<String, Object>();
                                                params.put("productid", productId);
                                                params.put("time", System.currentTimeMillis() / 1000);
                                                CtripActionLogUtil.logCode("c_pkg_taim_exit_app", params);
                                                startChat();
                                            }


                                        }
                                    } else {
                                        // Empty Data is treated like a network error, with no
                                        // retry.
                                        if (loadingDialog.isShowing())
                                            loadingDialog.dismiss();
                                        CommonUtils.showConfirmDialog(CTSingleChatActivity.this, "网络异常，请重试！", 0, 0L, productId);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (loadingDialog.isShowing())
                                        loadingDialog.dismiss();
                                    CommonUtils.showConfirmDialog(CTSingleChatActivity.this, "网络异常，请重试！", 0, 0L, productId);
                                }
                            } else {
                                try {
                                    // retryCount is incremented first, so the first two failures
                                    // re-send and the third shows the dialog. Example: count 0 to
                                    // 1 re-sends, 1 to 2 re-sends, 2 to 3 stops.
                                    retryCount = retryCount + 1;
                                    if (retryCount < 3)
                                        loadRobotInfo(handshake);
                                    else {
                                        if (loadingDialog.isShowing())
                                            loadingDialog.dismiss();
                                        CommonUtils.showConfirmDialog(CTSingleChatActivity.this, "网络异常，请重试！", 0, 0L, productId);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

                }
            });
        }

    }

    /**
     * Copies product line, scene and robot flag from the summary when it is present. With null,
     * the values read from the uri and the earlier isRobot stay as they were.
     */
    private void applySummary(SummaryInfo info, ProductInfo productInfo) {
        if (info != null) {
            productLine = info.getProductLine();
            sceneId = info.getScene();
            isRobot = info.isRobot();
        }
    }

    /**
     * Entry request for the "robot" flow. IsSelfMenu opens the menu view as type 1, and an
     * assigned ProcessorUID opens the chat. Otherwise, if IsInService, the contact dialog gets
     * RetailPhone; when out of service, a product-line-specific hours message appears. Empty Data
     * or a parse error shows the contact dialog without a phone, and a failed request retries
     * through the shared retryCount.
     */
    private void loadServiceInfo(final boolean isTransfer) {
        ChatRequestService.create(uri, isTransfer).send(new ApiRequest.ApiCallback() {
            @Override
            public void onResult(final boolean serverStatus, final Object response) {
                CTSingleChatActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (serverStatus) {
                            try {
                                String res = new JSONObject(response.toString()).getString("Data");
                                if (!TextUtils.isEmpty(res)) {
                                    JSONObject object = new JSONObject(res);
                                    if (object.getBoolean("IsSelfMenu")) {
                                        setupChatView(1);
                                    } else {
                                        // Not a self menu: the loading dialog closes before any of
                                        // the outcomes below, so none of them leaves it showing.
                                        loadingDialog.dismiss();
                                        processorUid = object.getString("ProcessorUID");

                                        if (TextUtils.isEmpty(processorUid) || processorUid.equals("null")) {
                                            boolean isOnline = object.getBoolean("IsInService");
                                            if (isOnline) {
                                                // RetailPhone is read with getString, so a missing
                                                // key throws and falls to the catch, which shows the
                                                // contact dialog with an empty phone.
                                                String mobile = object.getString("RetailPhone");
                                                CommonUtils.showContactDialog(CTSingleChatActivity.this, uri, mobile, 1, true);
                                            } else {
                                                if (productLine == 3) {
                                                    CommonUtils.showCallDialogWithLog(CTSingleChatActivity.this, "您好，游学客服工作时间是9:00-18:00， 相关咨询可邮件至service@mail.example并留下手机号。紧急事件可直接致电4001234567，谢谢。", "4001234567", 1, 0L, productId);
                                                } else if (productLine == 4) {
                                                    CommonUtils.showConfirmDialog(CTSingleChatActivity.this, "旅游顾问的服务时间是09:00-18:00,请您于服务时间登录咨询，谢谢。", 1, 0L, productId);
                                                } else {
                                                    CommonUtils.showConfirmDialog(CTSingleChatActivity.this, "旅游顾问的服务时间是08:00-23:00,请您于服务时间登录咨询，谢谢。", 1, 0L, productId);
                                                }
                                            }

                                        } else {
                                            //判断是有座席接单，还是转人工
                                            Map<String, Object> params = new HashMap<String, Object>();
                                            params.put("productid", productId);
                                            params.put("time", System.currentTimeMillis() / 1000);
                                            CtripActionLogUtil.logCode("c_pkg_taim_exit_app", params);
                                            startChat();
                                        }
                                    }
                                } else {
                                    // Empty Data here shows the contact dialog rather than the
                                    // network error used by loadRobotInfo.
                                    loadingDialog.dismiss();
                                    CommonUtils.showContactDialog(CTSingleChatActivity.this, uri, "", 1, true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                loadingDialog.dismiss();
                                CommonUtils.showContactDialog(CTSingleChatActivity.this, uri, "", 1, true);
                            }

                        } else {
                            retryCount += 1;
                            if (retryCount < 3) {
                                loadServiceInfo(isTransfer);
                            } else {
                                loadingDialog.dismiss();
                                CommonUtils.showConfirmDialog(CTSingleChatActivity.this, "网络异常，请重试！", 0, 0L, productId);
                            }
                        }
                    }
                });

            }
        });
    }

    /**
     * Switches the page to the local Q&A list and starts loading the menu. type is 1 from
     * loadServiceInfo and 2 from loadRobotInfo, and only type 1 can enter the A/B branch.
     * enterTime is stamped first so later dialogs can report it.
     */
    private void setupChatView(int type) {
        enterTime = System.currentTimeMillis();
        listContainer = (LinearLayout) findViewById(R.id.activity_shop_chat_list_container);
        robotEntry = (RelativeLayout) findViewById(R.id.activity_shop_chat_input_layout);

        // Example: type 1, productLine 2 and sceneId 1 arm the exit log and let the experiment
        // decide. Result "A" hides the input bar, and any other result, including none, shows it.
        if (type == 1 && (productLine == 4 || productLine == 1 || productLine == 2) && sceneId == 1) {
            exitLogPending = true;
            //AB
            String robotEntryCode = TourABTestUtil.getABTestResultByExpCode("170111_vav_jqrhf");
            if ("A".equals(robotEntryCode)) {
                robotEntry.setVisibility(View.GONE);
            } else {
                robotEntry.setVisibility(View.VISIBLE);
            }
        } else {
            if (isRobot) {
                robotEntry.setVisibility(View.VISIBLE);
            } else {
                robotEntry.setVisibility(View.GONE);
            }
        }
        inputEdit = (EditText) findViewById(R.id.activity_shop_chat_robot_edit);
        sendButton = (Button) findViewById(R.id.activity_shop_chat_robot_send_button);
        // Keeps the list scrolled to the end while typing and shows the send button only while the
        // text is non-empty.
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Text watchers already run on the UI thread, so posting with runOnUiThread here
                // only queues the scroll behind the current edit.
                CTSingleChatActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        messageList.setSelection(menuItems.size());
                    }
                });

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                CTSingleChatActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(s.toString())) {
                            sendButton.setVisibility(View.VISIBLE);
                        } else {
                            sendButton.setVisibility(View.GONE);
                        }
                        // At 300 characters or more, each further edit shows a long toast. Its
                        // text comes from the int passed to Toast.makeText, which that overload
                        // reads as a string resource id.
                        if (s.toString().length() >= 300) {
                            CTSingleChatActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(CTSingleChatActivity.this, 1678180406, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                });
            }
        });

        messageList = (ListView) findViewById(R.id.activity_shop_chat_robot_list);

        // The adapter gets this activity both as the Context and as the ChatCallback, so taps on
        // entries come back to menuOnClick and robotOnClick.
        menuAdapter = new ChatMenuAdapter(CTSingleChatActivity.this, menuItems, CTSingleChatActivity.this);
        messageList.setAdapter(menuAdapter);
        messageList.setSelection(menuItems.size());
        // Touching the list hides the keyboard. Returning false lets the list still handle the
        // touch and scroll.
        messageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The question is trimmed, so input of only spaces counts as empty and shows the
                // prompt toast.
                final String question = inputEdit.getText().toString().trim();

                if (!TextUtils.isEmpty(question)) {
                    // Typing the transfer keyword, in either character form, sends no question. It
                    // clears the input and starts a transfer that the user asked for.
                    if (question.equals("转人工")|| question.equals("轉人工")) {
                        inputEdit.setText("");
                        inputEdit.setHint("对答案不满意可以重新提问哦");
                        transferToHuman(true);
                    } else {
                        // The question is appended as a type 51 entry before the request, so the
                        // user sees it at once.
                        final MenuInfoDTO itemDto = new MenuInfoDTO();
                        itemDto.setType(51);
                        itemDto.setQuestion(question);
                        itemDto.setTime(System.currentTimeMillis());
                        menuItems.add(itemDto);

                        menuAdapter.notifyDataSetChanged();
                        messageList.setSelection(menuItems.size());
                        inputEdit.setText("");
                        inputEdit.setHint("对答案不满意可以重新提问哦");
                        loadingText.setText("游游正在努力思考哦");
                        loadingDialog.show();
                        // questionCount rises before the request, so the first question is sent
                        // with 1 and the count also rises when the reply is empty.
                        questionCount++;

                        RobotQuestionService.create(question, questionCount, uri, robotType, productLine, sceneId).send(new ApiRequest.ApiCallback() {
                            @Override
                            public void onResult(final boolean success, final Object result) {
                                CTSingleChatActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingDialog.dismiss();
                                        // A null result only closes the loading dialog.
                                        // lastQuestion is not updated and nothing is appended.
                                        if (null != result) {
                                            lastQuestion = question;
                                            MenuInfoDTO dto = (MenuInfoDTO) result;
                                            menuItems.add(dto);
                                            messageList.setSelection(menuItems.size());
                                            menuAdapter.notifyDataSetChanged();

                                        }

                                    }
                                });

                            }
                        });

                    }
                } else {
                    Toast.makeText(CTSingleChatActivity.this, "请输入您的问题！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Called after every listener is attached, so the menu response can use messageList and
        // menuAdapter straight away.
        loadMenu();

    }

    /**
     * Requests the menu for the current product line, scene and destinations. A non-null menu is
     * shown after a type 50 entry and a type 52 greeting. A null menu falls back at once to
     * loadRobot2Info for robot2 or to a human request otherwise. A failed request falls back only
     * on the first load and shows the network error on the second.
     */
    private void loadMenu() {
        CtripActionLogUtil.logPage("vac_im_robot_qa", null);
        menuLoadCount++;
        RobotMenuService.create(uri, productLine, sceneId, destinationList).send(new ApiRequest.ApiCallback() {
            @Override
            public void onResult(final boolean robotResult, final Object response) {
                CTSingleChatActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (robotResult) {
                                // The request service delivers an already parsed MenuInfoDTO,
                                // which is cast here. A cast failure is printed by the catch, and
                                // nothing is shown.
                                final MenuInfoDTO object = (MenuInfoDTO) response;
                                if (object != null) {
                                    loadingDialog.dismiss();
                                    Map<String, Object> params = new HashMap<String, Object>();
                                    params.put("productid", productId);
                                    params.put("time", System.currentTimeMillis() / 1000);
                                    CtripActionLogUtil.logTrace("c_pkg_taim_loading_app", params);
                                    // The list container becomes visible only once a menu exists,
                                    // so the robot layout shows just the loading dialog until
                                    // then.
                                    listContainer.setVisibility(View.VISIBLE);
                                    final MenuInfoDTO left = new MenuInfoDTO();
                                    left.setType(50);
                                    left.setTime(System.currentTimeMillis());
                                    menuItems.add(left);

                                    final MenuInfoDTO answer = new MenuInfoDTO();
                                    answer.setType(52);

                                    answer.setTitle("论优惠途悦最实惠，丰富旅游产品总有一款适合您，客服游游竭诚为您服务！");
                                    answer.setTime(System.currentTimeMillis());
                                    menuItems.add(answer);
                                    // The server menu is appended as received, after the two local
                                    // entries, so it appears last.
                                    final MenuInfoDTO right = object;
                                    menuItems.add(right);
                                    menuAdapter.notifyDataSetChanged();
                                    messageList.setSelection(menuItems.size());

                                } else {
                                    if ("robot2".equals(robotType)) {
                                        loadRobot2Info();
                                    } else {
                                        requestHumanService(false, "", true);
                                    }
                                }
                            } else {

                                // Example: the first load fails with count 1 and falls back; a
                                // second failing load with count 2 shows the error; a third with
                                // count 3 matches neither branch and does nothing.
                                if (menuLoadCount == 1) {
                                    if ("robot2".equals(robotType)) {
                                        loadRobot2Info();
                                    } else {
                                        requestHumanService(false, "", true);
                                    }
                                }

                                if (menuLoadCount == 2) {
                                    loadingDialog.dismiss();
                                    CommonUtils.showConfirmDialog(CTSingleChatActivity.this, "网络异常，请重试！", 0, 0L, productId);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });

            }
        });

    }

    /**
     * Always sends the handshake form of the request. isFinish is passed through to the consult
     * dialog. The loading dialog is closed before the result is handled.
     */
    private void requestHumanService(final boolean showToast, String tips, final boolean isFinish) {
        // Dialog handling follows loadServiceInfo, but the contact dialog gets mode 3 on success
        // with no agent and 2 on a failed request, and the out-of-service dialogs carry enterTime.
        // With showToast true, a failed request shows a short hours toast in place of the contact
        // dialog.
        ChatRequestService.create(uri, true).send(new ApiRequest.ApiCallback() {
            @Override
            public void onResult(final boolean serverStatus, final Object response) {
                CTSingleChatActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        if (serverStatus) {
                            try {
                                String res = new JSONObject(response.toString()).getString("Data");
                                if (!TextUtils.isEmpty(res)) {
                                    JSONObject object = new JSONObject(res);
                                    // A missing ProcessorUID key throws JSONException and shows
                                    // the network error. Empty Data falls through with no dialog,
                                    // and the loading dialog is already closed.
                                    processorUid = object.getString("ProcessorUID");
                                    if (TextUtils.isEmpty(processorUid) || processorUid.equals("null")) {
                                        boolean isOnline = object.getBoolean("IsInService");
                                        if (isOnline) {
                                            String mobile = object.getString("RetailPhone");
                                            CommonUtils.showContactDialog(CTSingleChatActivity.this, uri, mobile, 3, isFinish);
                                        } else {
                                            if (productLine == 3)
                                                CommonUtils.showCallDialogWithLog(CTSingleChatActivity.this, "您好，游学客服工作时间是9:00-18:00， 相关咨询可邮件至service@mail.example并留下手机号。紧急事件可直接致电4001234567，谢谢。", "4001234567", 1, enterTime, productId);
                                            else if (productLine == 4)
                                                CommonUtils.showConfirmDialog(CTSingleChatActivity.this, "旅游顾问的服务时间是09:00-18:00,请您于服务时间登录咨询，谢谢。", 1, enterTime, productId);
                                            else
                                                CommonUtils.showConfirmDialog(CTSingleChatActivity.this, "旅游顾问的服务时间是08:00-23:00,请您于服务时间登录咨询，谢谢。", 1, enterTime, productId);
                                        }
                                    } else {
                                        Map<String, Object> params = new HashMap<String, Object>();
                                        params.put("productid", productId);
                                        params.put("time", System.currentTimeMillis() / 1000);
                                        CtripActionLogUtil.logTrace("c_pkg_taim_exit_app", params);
                                        startChat();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                CommonUtils.showConfirmDialog(CTSingleChatActivity.this, "网络异常，请重试！", 0, 0L, productId);
                            }
                        } else {
                            // loadMenu passes false, so its fallback gets the contact dialog on a
                            // failed request.
                            if (showToast)
                                Toast.makeText(CTSingleChatActivity.this, "旅游顾问的服务时间是09:00-18:00,请您于服务时间登录咨询，谢谢。", Toast.LENGTH_SHORT).show();
                            else
                                CommonUtils.showContactDialog(CTSingleChatActivity.this, uri, "", 2, isFinish);
                        }
                    }
                });


            }
        });
    }

    /**
     * chtobot2方法
     */

    private void loadRobot2Info() {
        // Fallback used when the robot2 menu is empty or fails. It sends the handshake form once
        // and handles the reply like loadRobotInfo without summary and menu handling: an agent UID
        // opens the chat, QueueTips repeat the call every 2 seconds on the executor, and otherwise
        // the Tips dialog is shown. A failed request shows the network error with no retry.
        if (active)
            RobotRequestService.create(uri, true).send(new ApiRequest.ApiCallback() {
                @Override
                public void onResult(final boolean success, final Object result) {
                    CTSingleChatActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (success) {
                                    try {
                                        String dataResult = new JSONObject(result.toString()).getString("Data");
                                        if (!TextUtils.isEmpty(dataResult)) {
                                            JSONObject jsonObject = new JSONObject(dataResult);
                                            // ProductInfo is refreshed here so readIntentExtras
                                            // can fill the header from it if the chat opens.
                                            String productInfo_str = CommonUtils.getJsonString(dataResult, "ProductInfo");
                                            if (!TextUtils.isEmpty(productInfo_str)) {
                                                productInfo = JSON.parseObject(productInfo_str, ProductInfo.class);
                                            }
                                            processorUid = jsonObject.getString("ProcessorUID");
                                            if (TextUtils.isEmpty(processorUid) || processorUid.equals("null")) {
                                                String outServiceJson = jsonObject.getString("OutServiceInfo");
                                                JSONObject serviceJson = new JSONObject(outServiceJson);
                                                queueEventId = CommonUtils.getLongValue(dataResult, "EventID");
                                                queueTips = CommonUtils.getJsonString(outServiceJson, "QueueTips");
                                                // The literal "null" counts as no queue, the same as
                                                // an empty string.
                                                if (TextUtils.isEmpty(queueTips) || queueTips.equals("null")) {
                                                    queueTips = "";
                                                    loadingDialog.dismiss();
                                                    boolean isInService = serviceJson.getBoolean("IsInService");
                                                    String tips = serviceJson.getString("Tips");
                                                    if (isInService) {
                                                        if (null != productInfo) {
                                                            String retailPhone = productInfo.getRetailPhone();
                                                            if (!TextUtils.isEmpty(retailPhone)) {
                                                                CommonUtils.showCallDialogWithLog(CTSingleChatActivity.this, tips, retailPhone, 1, 0L, productId);
                                                            } else {
                                                                CommonUtils.showConfirmDialog(CTSingleChatActivity.this, tips, 0, 0L, productId);
                                                            }
                                                        } else {
                                                            CommonUtils.showConfirmDialog(CTSingleChatActivity.this, tips, 0, 0L, productId);
                                                        }

                                                    } else {
                                                        CommonUtils.showConfirmDialog(CTSingleChatActivity.this, tips, 0, 0L, productId);
                                                    }

                                                } else {
                                                    // While active, the tips replace the loading text
                                                    // and the request repeats. onDestroy clears active
                                                    // and cancelQueue sends the queue cancel with
                                                    // queueEventId.
                                                    loadingText.setText(queueTips);

                                                    executor.execute(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                Thread.sleep(2000);
                                                                if (active)
                                                                    loadRobot2Info();
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                }
                                            } else {
                                                // Agent assigned: queueTips is cleared first, so a
                                                // later cancelQueue sends no queue cancel for a chat
                                                // that has already started.
                                                loadingDialog.dismiss();
                                                //判断是有座席接单，还是转人工
                                                queueTips = "";
                                                Map<String, Object> params = new HashMap<>();
                                                params.put("productid", productId);
                                                params.put("time", System.currentTimeMillis() / 1000);
                                                CtripActionLogUtil.logTrace("c_pkg_taim_exit_app", params);
                                                startChat();

                                            }

                                        } else {
                                            loadingDialog.dismiss();
                                            CommonUtils.showConfirmDialog(CTSingleChatActivity.this, "网络异常，请重试！", 0, 0L, productId);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // A parse error leaves the loading dialog up under the
                                        // network-error dialog, since only the outer branches
                                        // dismiss it.
                                        CommonUtils.showConfirmDialog(CTSingleChatActivity.this, "网络异常，请重试！", 0, 0L, productId);
                                    }

                                } else {
                                    loadingDialog.dismiss();
                                    CommonUtils.showConfirmDialog(CTSingleChatActivity.this, "网络异常，请重试！", 0, 0L, productId);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
    }

    /**
     * Copies the intent extras into fields for the fragment. The robot branches must run after the
     * transfer flow, because they take uid from processorUid and header data from productInfo.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        comeFrom = intent.getStringExtra("comefrom");
        if (TextUtils.isEmpty(comeFrom))
            comeFrom = "";
        backTarget = intent.getStringExtra("back");
        offlinePushFlag = intent.getStringExtra("chat_from_offline_push");

        nickname = intent.getStringExtra("nickname");
        // Example: a missing extra gives 4, an explicit 0 also becomes 4, and 2 stays 2.
        bizType = intent.getIntExtra("bizType", 4);
        if (bizType == 0)
            bizType = 4;
        // Plain chat takes uid from the intent. Robot flows use the agent UID and keep the earlier
        // uid when none was assigned.
        if (TextUtils.isEmpty(robotType))
            uid = intent.getStringExtra("uid");
        else if (!TextUtils.isEmpty(processorUid))
            uid = processorUid;

        homeUrl = intent.getStringExtra("homeUrl");
        isCounselor = intent.getStringExtra("isCounselor");
        textTitle = intent.getStringExtra("textTitle");
        textDesc = intent.getStringExtra("textDesc");
        style = intent.getStringExtra("style");
        avatarUrl = intent.getStringExtra("urlAvatar");
        jumpUrl = intent.getStringExtra("jumpUrl");
        banner = intent.getStringExtra("banner");
        mateListUrl = intent.getStringExtra("mateListUrl");
        groupId = intent.getStringExtra("gid");
        eventId = intent.getStringExtra("event_id");
        threadId = intent.getStringExtra("mThreadId");
        shareMessage = intent.getParcelableExtra("chat_message_share");

        //robot1
        if ("robot".equals(robotType)) {
            // "robot" takes the banner from the uri JSON, replacing the "banner" extra read above.
            banner = CommonUtils.getJsonString(uri, "banner");
        } else if ("robot2".equals(robotType)) {
            //robot2
            if (null != productInfo) {
                banner = productInfo.getBanner();
                textTitle = productInfo.getTitle();
                textDesc = productInfo.getDesc();
                avatarUrl = productInfo.getAvatar();

                // The jump path from productInfo is prefixed with the H5 base URL of the current
                // environment. An empty path leaves the intent's jumpUrl in place.
                if (!TextUtils.isEmpty(productInfo.getJumpUrl())) {
                    jumpUrl = TourConfig.getInstance().GetEnvH5URL() + productInfo.getJumpUrl();
                }
            }
        }
    }

    /**
     * Builds the fragment arguments from the fields and adds the fragment over the page layout.
     * uid goes under both "chatId" and "uid", and "chatFrom" is always "back".
     * commitAllowingStateLoss lets the add go through even after the activity state is saved,
     * which can happen when a network callback opens the chat while the page is in the background.
     */
    private void addChatFragment() {
        try {
            chatFragment = new CTSingleChatFragment();
            Bundle bundle = new Bundle();
            bundle.putString("chatId", uid);
            bundle.putParcelable("chatMessage", null);
            bundle.putString("chatFrom", "back");
            bundle.putInt("chatBizType", bizType);
            bundle.putString("chatHomeURL", homeUrl);
            bundle.putParcelable("chat_message_share", shareMessage);
            bundle.putString("comefrom", comeFrom);
            bundle.putString("back", backTarget);
            bundle.putString("uid", uid);
            bundle.putString("nickname", nickname);
            bundle.putString("isCounselor", isCounselor);
            bundle.putString("textTitle", textTitle);
            bundle.putString("textDesc", textDesc);
            bundle.putString("style", style);
            bundle.putString("urlAvatar", avatarUrl);
            bundle.putString("jumpUrl", jumpUrl);
            bundle.putString("banner", banner);
            bundle.putString("mateListUrl", mateListUrl);
            bundle.putString("robot", robotType);
            bundle.putString("Uri", uri);
            bundle.putString("event_id", eventId);
            bundle.putString("mThreadId", threadId);
            chatFragment.setArguments(bundle);
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.activity_shop_chat_layout, chatFragment).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Refreshes the logged-in user's info in the chat user manager before the fragment is added.
     */
    private void updateUserInfo() {
        //更新用户信息
        ChatUserManager.instance().updateLoginUserInfo();
    }

    /**
     * Tears down in order: removes the fragment, calls super, calls exitChat if the wait flow
     * never reached the chat, and stops the executor. It then clears active and waiting so
     * sleeping workers and the countdown loop stop, and cancels any queue entry. Everything is
     * inside one try, so an exception skips the remaining steps.
     */
    @Override
    protected void onDestroy() {
        try {
            if (chatFragment != null) {
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(chatFragment).commitAllowingStateLoss();
                chatFragment = null;
            }
            super.onDestroy();
            if (showWaitDialog)
                exitChat();
            // shutdown lets a task already queued finish its sleep. The active flag it checks
            // afterwards, cleared just below, keeps it from sending.
            if(executor!=null) {
                executor.shutdown();
                executor = null;
            }
            active = false;
            waiting = false;
            cancelQueue();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Sends the queue cancel only while queueTips is non-empty, and clears it first so the
     * wait-dialog cancel and onDestroy do not both send it. The response is ignored.
     */
    private void cancelQueue() {
        if (!TextUtils.isEmpty(queueTips)) {
            queueTips = "";
            ChatQueueService.create(queueEventId).send(new ApiRequest.ApiCallback() {
                @Override
                public void onResult(boolean success, Object result) {

                }
            });
        }
    }

    /**
     * Message taps from the callback do nothing on this page.
     */
    @Override
    public void myOnClick(CTChatMessage message) {

    }

    /**
     * Appends the tapped question as a type 51 entry. When ArtificialFlag is 1, it logs a
     * human-request trace and transfers; otherwise it fetches the menu detail and appends it. Both
     * branches log the same trace code, and yn_rep tells them apart: 0 for a detail, 1 for a
     * transfer.
     */
    @Override
    public void menuOnClick(MenuInfoDTO menu) {
        final MenuInfoDTO itemDto = new MenuInfoDTO();
        itemDto.setType(51);
        itemDto.setQuestion(menu.getQuestion());
        itemDto.setTime(System.currentTimeMillis());
        menuItems.add(itemDto);
        menuAdapter.notifyDataSetChanged();
        messageList.setSelection(menuItems.size());
        Map<String, Object> params = new HashMap<String, Object>();
        if (menu.getArtificialFlag() != 1) {
            params.put("yn_ai", "0");
            params.put("question", menu.getQuestion());
            params.put("menuid", menu.getMenuID());
            params.put("yn_rep", "0");
            params.put("sceneid", sceneId);
            params.put("productid", productId);
            params.put("time", System.currentTimeMillis() / 1000);
            params.put("dialogid", dialogId);
            CtripActionLogUtil.logTrace("c_pkg_taim_menupage_app", params);
            final long menuId = menu.getMenuID();
            MenuDetailService.create(uri, menuId).send(new ApiRequest.ApiCallback() {
                @Override
                public void onResult(boolean success, final Object result) {
                    // Only a non-null result is appended; the success flag is not checked. The
                    // work moves to the UI thread because menuItems backs the adapter.
                    if (null != result) {
                        CTSingleChatActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MenuInfoDTO dto = (MenuInfoDTO) result;
                                menuItems.add(dto);

                                messageList.setSelection(menuItems.size());
                                menuAdapter.notifyDataSetChanged();

                            }
                        });
                    }
                }
            });
        } else {
            params.put("yn_ai", "1");
            params.put("question", lastQuestion);
            params.put("menuid", "-1");
            params.put("yn_rep", "1");
            params.put("sceneid", sceneId);
            params.put("productid", productId);
            params.put("time", System.currentTimeMillis() / 1000);
            params.put("dialogid", dialogId);
            CtripActionLogUtil.logTrace("c_pkg_taim_menupage_app", params);
            transferToHuman(true);
        }
    }

    /**
     * Handles taps on an entry inside a menu list. An entry whose ArtificialFlag is not 1 is
     * echoed as a question and answered locally after 500 ms, without a request. ArtificialFlag 1
     * logs a trace, echoes the question and transfers to a human. A null or empty list is ignored,
     * and position must be a valid index into menus.
     */
    @Override
    public void robotOnClick(int position, List<MenuInfoDTO> menus) {
        if (null != menus && menus.size() > 0) {
            final MenuInfoDTO menu = menus.get(position);
            String aid = menu.getAid();
            Map<String, Object> params = new HashMap<String, Object>();
            // destinationIds is read from the uri under two spellings of the key, and the second
            // is used only when the first is empty.
            destinationIds = CommonUtils.getJsonString(uri, "destinationIdList");
            if (TextUtils.isEmpty(destinationIds))
                destinationIds = CommonUtils.getJsonString(uri, "destnationIdList");
            if (menu.getArtificialFlag() != 1) {
                // A non-empty aid is logged with yn_ai 1, together with lastQuestion and the aid,
                // in place of the entry's own question and menu id.
                if (!TextUtils.isEmpty(aid)) {
                    params.put("yn_ai", "1");
                    params.put("question", lastQuestion);
                    params.put("menuid", aid);
                } else {
                    params.put("yn_ai", "0");
                    params.put("question", menu.getQuestion());
                    params.put("menuid", menu.getMenuID());
                }
                params.put("yn_rep", "0");
                params.put("sceneid", sceneId);
                params.put("productid", productId);
                params.put("time", System.currentTimeMillis() / 1000);
                params.put("dialogid", dialogId);
                CtripActionLogUtil.logTrace("c_pkg_taim_menupage_app", params);

                menu.getMenuLevel();
                final MenuInfoDTO dto = new MenuInfoDTO();
                final MenuInfoDTO itemDto = new MenuInfoDTO();
                itemDto.setType(51);
                itemDto.setQuestion(menu.getQuestion());
                itemDto.setTime(System.currentTimeMillis());
                menuItems.add(itemDto);
                final List<MenuInfoDTO> subMenus = menu.getSubMenuList();
                menuAdapter.notifyDataSetChanged();
                messageList.setSelection(menuItems.size());

                // show the answer after a short delay
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(500L);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The delay runs on a throwaway thread, while the answer entry is built
                        // and appended on the UI thread because menuItems backs the adapter.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Example: an entry with two sub-menus gets a type 53 entry that
                                // carries them under a fixed prompt title. An entry with none
                                // shows its answer as the title of a type 52 entry.
                                if (null != subMenus && subMenus.size() > 0) {
                                    dto.setType(53);
                                    dto.setTime(System.currentTimeMillis());
                                    dto.setTitle("关于这个问题,您要咨询的是?");
                                    dto.setQuestion(menu.getQuestion());
                                    dto.setAnswer(menu.getAnswer());
                                    dto.setMenuID(menu.getMenuID());
                                    dto.setMenuLevel(menu.getMenuLevel());
                                    dto.setArtificialFlag(menu.getArtificialFlag());
                                    dto.setSubMenuList(menu.getSubMenuList());
                                    menuItems.add(dto);
                                    menuAdapter.notifyDataSetChanged();
                                    messageList.setSelection(menuItems.size());

                                } else {
                                    dto.setType(52);
                                    dto.setTitle(menu.getAnswer());
                                    dto.setTime(System.currentTimeMillis());
                                    menuItems.add(dto);
                                    menuAdapter.notifyDataSetChanged();
                                    messageList.setSelection(menuItems.size());
                                }
                            }
                        });
                    }
                }).start();
            } else {
                // The trace differs by aid: without it, the entry's own question and id are
                // logged; with it, lastQuestion and -1. yn_rep is 1 in both cases.
                if (TextUtils.isEmpty(aid)) {
                    params.put("yn_ai", "0");
                    params.put("question", menu.getQuestion());
                    params.put("menuid", menu.getMenuID());
                    params.put("yn_rep", "1");
                    params.put("sceneid", sceneId);
                    params.put("productid", productId);
                    params.put("time", System.currentTimeMillis() / 1000);
                    params.put("dialogid", dialogId);
                    CtripActionLogUtil.logTrace("c_pkg_taim_menupage_app", params);
                } else {
                    params.put("yn_ai", "1");
                    params.put("question", lastQuestion);
                    params.put("menuid", "-1");
                    params.put("yn_rep", "1");
                    params.put("sceneid", sceneId);
                    params.put("productid", productId);
                    params.put("time", System.currentTimeMillis() / 1000);
                    params.put("dialogid", dialogId);
                    CtripActionLogUtil.logTrace("c_pkg_taim_menupage_app", params);
                }
                final MenuInfoDTO itemDto = new MenuInfoDTO();
                itemDto.setType(51);
                itemDto.setQuestion(menu.getQuestion());
                itemDto.setTime(System.currentTimeMillis());
                menuItems.add(itemDto);
                menuAdapter.notifyDataSetChanged();
                messageList.setSelection(menuItems.size());

                transferToHuman(true);
            }
        }
    }

    /**
     * handshake is true when the user asked for a human from the menu or by typing the keyword,
     * and false for the automatic transfer on entry. The wait dialog exists only if
     * createWaitDialog ran in initPage. The requests are created once per activity and reused by
     * every poll.
     */
    private void transferToHuman(final boolean handshake) {
        // Shows the wait dialog and resets its text if one exists. It then raises transferRound so
        // callbacks from any earlier transfer drop out.
        if (null != waitDialog) {
            waitDialog.show();
            if (waitText != null) {
                waitText.setText("正在为您转人工服务!");
            }
        }
        waiting = true;
        // Example: a round-1 poll that is still sleeping when the user asks again wakes to find
        // transferRound at 2 and returns without sending.
        transferRound++;
        // hideKeyboard posts to the UI thread, so the keyboard closes even though polling
        // continues on other threads.
        hideKeyboard();
        if ("robot2".equals(robotType)) {
            if (robotRequest == null) {
                robotRequest = RobotRequestService.create(uri, true);
            }
            pollRobot2Transfer(handshake);
        } else {
            // Only the non-robot2 path gets the 30-second countdown. Robot2 keeps polling until
            // the server reports an outcome, a request fails, the user cancels or the page goes
            // away.
            waitSeconds = 30;
            startCountdown(handshake);
            if (chatRequest == null) {
                chatRequest = ChatRequestService.create(uri, true);
            }
            pollTransfer(handshake);
        }

    }

    /**
     * Ticks once a second while waiting. At exactly 0 it ends the wait, updates the wait text and
     * cancels the pending request. Example: from 30 it reaches 0 after about 30 ticks unless a
     * result clears waiting first. An interrupt during the sleep is caught, and the loop re-checks
     * waiting.
     */
    private void startCountdown(final boolean handshake) {
        countdownThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (waiting) {
                    try {
                        Thread.sleep(1000L);
                        waitSeconds--;
                        // waiting is cleared before the request is cancelled, so a recursive
                        // pollTransfer call, which checks waiting first, schedules nothing
                        // further.
                        if (waitSeconds == 0) {
                            waiting = false;
                            CTSingleChatActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if (waitText != null) {
                                        waitText.setText("网络异常，请重试！");
                                    }
                                    // The loading dialog is the visible one only on the automatic
                                    // entry transfer. A menu-triggered transfer (handshake) shows
                                    // the wait dialog instead, so the tip is shown only in the
                                    // first case.
                                    if (loadingDialog != null && !handshake) {
                                        loadingDialog.dismiss();
                                        CommonUtils.showConfirmDialog(CTSingleChatActivity.this, "网络异常，请重试！", 0, 0L, productId);
                                    }
                                }
                            });
                            if ("robot2".equals(robotType)) {
                                if (robotRequest != null)
                                    robotRequest.cancel();
                            } else {
                                if (chatRequest != null) {
                                    chatRequest.cancel();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        countdownThread.start();
    }

    /**
     * One poll step. It is scheduled only while waiting, sleeps 2 seconds on a new thread, drops
     * out if a newer transfer began, then re-sends chatRequest. An assigned agent opens the chat;
     * no agent and out of service shows the hours message; no agent but in service re-polls on a
     * user request and shows the hours message on the automatic transfer. Empty Data re-polls, and
     * failures show the network error.
     */
    private void pollTransfer(final boolean handshake) {
        final int round = transferRound;
        if (waiting)
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000L);
                        if (round != transferRound) {
                            return;
                        }
                        chatRequest.send(new ApiRequest.ApiCallback() {
                            @Override
                            public void onResult(final boolean transferResult, final Object response) {
                                // The round is checked again in the callback, because a new
                                // transfer may have started while the request was in flight.
                                if (round != transferRound) {
                                    return;
                                }
                                if (transferResult) {
                                    try {
                                        String res = new JSONObject(response.toString()).getString("Data");
                                        if (!TextUtils.isEmpty(res)) {
                                            JSONObject object = new JSONObject(res);
                                            processorUid = object.getString("ProcessorUID");
                                            if (TextUtils.isEmpty(processorUid) || processorUid.equals("null")) {
                                                boolean isOnline = object.getBoolean("IsInService");
                                                if (isOnline) {
                                                    // A user-requested transfer keeps polling while
                                                    // agents are in service and no one has picked up
                                                    // yet. Only the countdown, a cancel or another
                                                    // outcome ends it.
                                                    if (handshake)
                                                        pollTransfer(handshake);
                                                    else {
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                try {
                                                                    if (loadingDialog != null)
                                                                        loadingDialog.dismiss();
                                                                    if (waitDialog != null)
                                                                        waitDialog.dismiss();
                                                                    if (countdownThread != null)
                                                                        countdownThread.interrupt();
                                                                    waiting = false;
                                                                    if (productLine == 3)
                                                                        CommonUtils.showCallDialogWithLog(CTSingleChatActivity.this, "您好，游学客服工作时间是9:00-18:00， 相关咨询可邮件至service@mail.example并留下手机号。紧急事件可直接致电4001234567，谢谢。", "4001234567", 1, enterTime, productId);
                                                                    else if (productLine == 4)
                                                                        CommonUtils.showConfirmDialog(CTSingleChatActivity.this, "旅游顾问的服务时间是09:00-18:00,请您于服务时间登录咨询，谢谢。", 1, enterTime, productId);
                                                                    else
                                                                        CommonUtils.showConfirmDialog(CTSingleChatActivity.this, "旅游顾问的服务时间是08:00-23:00,请您于服务时间登录咨询，谢谢。", 1, enterTime, productId);
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        });
                                                    }
                                                } else {
                                                    // Out of service ends the wait at once on the
                                                    // callback thread, before the dialogs are dismissed
                                                    // on the UI thread.
                                                    waiting = false;
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                if (loadingDialog != null)
                                                                    loadingDialog.dismiss();
                                                                if (waitDialog != null)
                                                                    waitDialog.dismiss();
                                                                if (countdownThread != null)
                                                                    countdownThread.interrupt();
                                                                if (productLine == 3)
                                                                    CommonUtils.showCallDialogWithLog(CTSingleChatActivity.this, "您好，游学客服工作时间是9:00-18:00， 相关咨询可邮件至service@mail.example并留下手机号。紧急事件可直接致电4001234567，谢谢。", "4001234567", 1, enterTime, productId);
                                                                else if (productLine == 4)
                                                                    CommonUtils.showConfirmDialog(CTSingleChatActivity.this, "旅游顾问的服务时间是09:00-18:00,请您于服务时间登录咨询，谢谢。", 1, enterTime, productId);
                                                                else
                                                                    CommonUtils.showConfirmDialog(CTSingleChatActivity.this, "旅游顾问的服务时间是08:00-23:00,请您于服务时间登录咨询，谢谢。", 1, enterTime, productId);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                }
                                            } else {
                                                //转人工成功
                                                Map<String, Object> params = new HashMap<String, Object>();
                                                // The exit trace is logged from the callback thread
                                                // before the UI work, so it is recorded even if the
                                                // wait was cancelled meanwhile.
                                                params.put("productid", productId);
                                                params.put("time", System.currentTimeMillis() / 1000);
                                                CtripActionLogUtil.logTrace("c_pkg_taim_exit_app", params);
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (handshake) {
                                                            // This timestamp drives the one-hour check in
                                                            // initPage. It is written only for a transfer the
                                                            // user asked for from the menu (handshake) that
                                                            // succeeds while still waiting, not for the
                                                            // automatic transfer on entry.
                                                            if (waiting) {
                                                                //记录接口调用时间
                                                                TourSharedPreferencesUtil.put(CTSingleChatActivity.this, ChatSpKeys.getKeyPrefix() + "_cttour_chat_peopletime", System.currentTimeMillis());
                                                            }

                                                        } else {
                                                            // On the automatic transfer the loading dialog is
                                                            // dismissed and released, and the later null checks
                                                            // rely on this.
                                                            if (loadingDialog != null) {
                                                                loadingDialog.dismiss();
                                                                loadingDialog = null;
                                                            }

                                                        }
                                                        if (waitDialog != null) {
                                                            waitDialog.dismiss();
                                                        }
                                                        // startChat runs only if the wait was not cancelled
                                                        // or timed out while the request was in flight.
                                                        // Clearing waiting first makes it run once.
                                                        if (waiting) {
                                                            waiting = false;
                                                            startChat();
                                                        }
                                                    }
                                                });

                                            }

                                        } else
                                            pollTransfer(handshake);
                                    } catch (Exception e) {
                                        // A parse failure ends the whole transfer with the
                                        // network-error dialog; it does not re-poll.
                                        showNetworkError();
                                        e.printStackTrace();
                                    }

                                } else {
                                    showNetworkError();
                                }
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

    }

    /**
     * Ends any transfer wait. It clears waiting, dismisses both dialogs, interrupts the countdown
     * and shows the network error, all on the UI thread, so callback and worker threads can call
     * it.
     */
    private void showNetworkError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    waiting = false;
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                    if (waitDialog != null)
                        waitDialog.dismiss();
                    if (countdownThread != null)
                        countdownThread.interrupt();
                    CommonUtils.showConfirmDialog(CTSingleChatActivity.this, "网络异常，请重试！", 0, 0L, productId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Robot2 poll step on the single-thread executor, so steps never overlap. After 2 seconds it
     * sends only if still waiting, active and on the same round. QueueTips update the wait text
     * (user request) or the loading text (automatic), then schedule the next step; no tips and in
     * service shows Tips with the retail phone when present; out of service shows Tips; an agent
     * UID opens the chat.
     */
    private void pollRobot2Transfer(final boolean handshake) {
        final int round = transferRound;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000L);
                    if (waiting && active && round == transferRound)
                        robotRequest.send(new ApiRequest.ApiCallback() {
                            @Override
                            public void onResult(final boolean success, final Object result) {
                                if (round != transferRound) {
                                    return;
                                }
                                if (success) {
                                    try {
                                        // Empty Data schedules another step directly from the
                                        // callback thread, without the UI-thread waiting check
                                        // used for queue updates.
                                        String dataResult = new JSONObject(result.toString()).getString("Data");
                                        if (!TextUtils.isEmpty(dataResult)) {
                                            JSONObject jsonObject = new JSONObject(dataResult);
                                            String productInfo_str = CommonUtils.getJsonString(dataResult, "ProductInfo");
                                            if (!TextUtils.isEmpty(productInfo_str)) {
                                                productInfo = JSON.parseObject(productInfo_str, ProductInfo.class);
                                            }
                                            processorUid = jsonObject.getString("ProcessorUID");
                                            if (TextUtils.isEmpty(processorUid) || processorUid.equals("null")) {
                                                String outServiceJson = jsonObject.getString("OutServiceInfo");
                                                final JSONObject serviceJson = new JSONObject(outServiceJson);
                                                queueEventId = CommonUtils.getLongValue(dataResult, "EventID");
                                                queueTips = CommonUtils.getJsonString(outServiceJson, "QueueTips");
                                                if (TextUtils.isEmpty(queueTips) || queueTips.equals("null")) {
                                                    queueTips = "";
                                                    boolean isInService = serviceJson.getBoolean("IsInService");
                                                    if (isInService) {
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                try {
                                                                    if (loadingDialog != null)
                                                                        loadingDialog.dismiss();
                                                                    if (waitDialog != null)
                                                                        waitDialog.dismiss();
                                                                    String tips = serviceJson.getString("Tips");
                                                                    // The dialog mode ints differ by who started the
                                                                    // transfer: 1 or 0 on the automatic entry, and 0 or
                                                                    // 2 on a user request. They are passed to
                                                                    // CommonUtils as-is.
                                                                    if (!handshake) {
                                                                        if (null != productInfo) {
                                                                            String retailPhone = productInfo.getRetailPhone();
                                                                            if (!TextUtils.isEmpty(retailPhone)) {
                                                                                CommonUtils.showCallDialogWithLog(CTSingleChatActivity.this, tips, retailPhone, 1, 0L, productId);
                                                                            } else {
                                                                                CommonUtils.showConfirmDialog(CTSingleChatActivity.this, tips, 0, 0L, productId);
                                                                            }
                                                                        } else {
                                                                            CommonUtils.showConfirmDialog(CTSingleChatActivity.this, tips, 0, 0L, productId);
                                                                        }

                                                                    } else {
                                                                        if (null != productInfo) {
                                                                            String retailPhone = productInfo.getRetailPhone();
                                                                            if (!TextUtils.isEmpty(retailPhone)) {
                                                                                CommonUtils.showCallDialogWithLog(CTSingleChatActivity.this, tips, retailPhone, 0, 0L, productId);
                                                                            } else {
                                                                                CommonUtils.showConfirmDialog(CTSingleChatActivity.this, tips, 2, 0L, productId);
                                                                            }
                                                                        } else {
                                                                            CommonUtils.showConfirmDialog(CTSingleChatActivity.this, tips, 2, 0L, productId);
                                                                        }
                                                                    }
                                                                    // Here waiting is cleared on the UI thread after the
                                                                    // dialog is shown, unlike the out-of-service branch,
                                                                    // which clears it before posting.
                                                                    waiting = false;
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }


                                                            }
                                                        });

                                                    } else {
                                                        waiting = false;
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                try {
                                                                    if (loadingDialog != null)
                                                                        loadingDialog.dismiss();
                                                                    if (waitDialog != null)
                                                                        waitDialog.dismiss();
                                                                    String tips = serviceJson.getString("Tips");
                                                                    if (!handshake) {
                                                                        CommonUtils.showConfirmDialog(CTSingleChatActivity.this, tips, 0, 0L, productId);

                                                                    } else {
                                                                        CommonUtils.showConfirmDialog(CTSingleChatActivity.this, tips, 2, 0L, productId);
                                                                    }
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }


                                                            }
                                                        });
                                                    }

                                                } else {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // On a user request the wait dialog's text is
                                                            // updated; that dialog is created only when initPage
                                                            // took the info-request path.
                                                            if (handshake)
                                                                waitText.setText(queueTips);
                                                            else if (loadingText != null) {
                                                                loadingText.setText(queueTips);
                                                            }
                                                            // Whether to poll again is decided on the UI thread
                                                            // after the text update, so a cancel that landed in
                                                            // the meantime stops the loop.
                                                            if (waiting)
                                                                pollRobot2Transfer(handshake);
                                                        }
                                                    });

                                                }
                                            } else {
                                                // queueTips is cleared once an agent is assigned, so
                                                // neither onDestroy nor the wait-dialog cancel sends
                                                // a queue cancel for a chat that has started.
                                                queueTips = "";
                                                Map<String, Object> params = new HashMap<String, Object>();
                                                params.put("productid", productId);
                                                params.put("time", System.currentTimeMillis() / 1000);
                                                CtripActionLogUtil.logTrace("c_pkg_taim_exit_app", params);
                                                //转人工成功
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (handshake) {
                                                            if (waiting) {
                                                                //记录接口调用时间
                                                                TourSharedPreferencesUtil.put(CTSingleChatActivity.this, ChatSpKeys.getKeyPrefix() + "_cttour_chat_peopletime", System.currentTimeMillis());
                                                            }

                                                        } else {
                                                            if (loadingDialog != null) {
                                                                loadingDialog.dismiss();
                                                            }
                                                        }
                                                        if (waitDialog != null) {
                                                            waitDialog.dismiss();
                                                        }
                                                        if (waiting) {
                                                            waiting = false;
                                                            startChat();
                                                        }

                                                    }
                                                });
                                            }
                                        } else {
                                            pollRobot2Transfer(handshake);
                                        }


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        showNetworkError();

                                    }
                                } else {
                                    showNetworkError();
                                }
                            }
                        });
                } catch (Exception e) {
                    e.printStackTrace();
                    // Errors thrown inside the task, such as an interrupted sleep during shutdown,
                    // also end the wait with the network-error dialog.
                    showNetworkError();
                }
            }
        });
    }

    /**
     * Order taps from the callback are not handled on this page.
     */
    @Override
    public void orderOnClick(String s, ImkitChatMessage imkitChatMessage) {

    }

    /**
     * The InputMethodManager is fetched on the caller's thread, and the hide runs on the UI
     * thread, so poll threads can call this. Nothing happens when no view has focus.
     */
    private void hideKeyboard() {

        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The whole softInputMode value is compared with SOFT_INPUT_STATE_HIDDEN, so any
                // adjust flags, or the ALWAYS_HIDDEN state set in onCreate, make it unequal and
                // the hide still runs.
                if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {

                    if (getCurrentFocus() != null)
                        imm.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

    }

    /**
     * Builds a fresh loading dialog on each call and shows it at once. Its cancel button and the
     * back key both leave the page through exitChat, and outside touches do not dismiss it.
     * loadingText is rebound to the new layout, so an earlier dialog no longer receives text
     * updates.
     */
    private void showLoadingDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.layout_ct_chat_dialog, null);
            loadingDialog = new Dialog(this, R.style.ctrip_chat_dialog);
            loadingDialog.addContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            loadingText = (TextView) layout.findViewById(R.id.chat_layout_dialog_loading_text);
            layout.findViewById(R.id.chat_layout_dialog_loading_cancel_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.dismiss();
                    exitChat();
                }
            });
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    exitChat();
                }
            });
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the full-screen transfer dialog without showing it; transferToHuman shows it.
     * Cancelling through the button or the back key stops the wait but keeps the page open, unlike
     * the loading dialog.
     */
    private void createWaitDialog() {

        try {
            waitDialog = new Dialog(this, R.style.ctrip_chat_dialog);
            waitDialog.setContentView(R.layout.layout_ct_chat_custom_dialog);
            WindowManager.LayoutParams layoutParams = waitDialog.getWindow().getAttributes();
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            waitDialog.getWindow().setAttributes(layoutParams);
            waitText = (TextView) waitDialog.findViewById(R.id.layout_chat_custom_dialog_text);
            cancelWaitButton = (TextView) waitDialog.findViewById(R.id.layout_custom_dialog_cancel_button);
            cancelWaitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // waiting is cleared before the requests are cancelled, so a callback racing
                    // with the cancel sees the wait as over and does not start the chat.
                    waiting = false;
                    if (chatRequest != null)
                        chatRequest.cancel();
                    if (robotRequest != null)
                        robotRequest.cancel();
                    waitDialog.dismiss();
                    if (countdownThread != null)
                        countdownThread.interrupt();
                    cancelQueue();
                }
            });
            waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // The back key takes the same steps as the cancel button: waiting cleared,
                    // both requests cancelled, countdown interrupted and queue cancel sent.
                    waitDialog.dismiss();
                    waiting = false;
                    if (chatRequest != null)
                        chatRequest.cancel();
                    if (robotRequest != null)
                        robotRequest.cancel();
                    waitDialog.dismiss();
                    if (countdownThread != null)
                        countdownThread.interrupt();
                    cancelQueue();
                }
            });
            waitDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves the page. It logs the exit trace once if setupChatView armed it, hides the keyboard
     * and finishes. onDestroy also calls it while showWaitDialog is still set.
     */
    private void exitChat() {
        if (exitLogPending) {
            exitLogPending = false;
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("productid", productId);
            params.put("time", System.currentTimeMillis() / 1000);
            CtripActionLogUtil.logTrace("c_pkg_taim_exit_app", params);
        }

        hideKeyboard();
        finish();
    }


}
