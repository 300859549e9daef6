/*
 * Hosts a chat screen that runs in one of two ways, chosen by the "robot" intent extra: a
 * self-service panel that answers from menus and typed questions, or a human chat shown through
 * CTSingleChatFragment. A member who is not logged in is sent to login and the activity finishes
 * before initPage runs. In the robot modes a start-up status request decides what to do next:
 * build the menu panel, switch straight to human chat when the reply names a processor UID, or
 * show out-of-service tips. A transfer to a human starts a 30-second countdown thread and a
 * polling chain that repeats the status request about every two seconds. The transferRound counter
 * and the isCountingDown flag let a timeout, a cancel or onDestroy stop stale polls, and network
 * replies reach views and menuList only through runOnUiThread.
 */
package ctrip.android.tour.activity;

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
import android.view.ViewGroup;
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
import ctrip.android.imlib.service.CTChatMessage;
import ctrip.android.tour.R;
import ctrip.android.tour.config.ConfigManager;
import ctrip.android.tour.fragment.CTSingleChatFragment;
import ctrip.android.tour.im.adapter.ChatMessageAdapter2;
import ctrip.android.tour.im.callback.ChatActionListener;
import ctrip.android.tour.im.model.MenuInfoDTO;
import ctrip.android.tour.im.model.ProductInfo;
import ctrip.android.tour.im.model.SummaryInfo;
import ctrip.android.tour.im.utils.CommonUtils;
import ctrip.android.tour.im.utils.StatusBarHelper;
import ctrip.android.tour.sender.RequestSender;
import ctrip.android.tour.sender.request.HumanChatRequest;
import ctrip.android.tour.sender.request.MenuDetailRequest;
import ctrip.android.tour.sender.request.RobotChatRequest;
import ctrip.android.tour.sender.request.RobotMenuRequest;
import ctrip.android.tour.sender.request.SendQuestionRequest;
import ctrip.android.tour.util.abtest.ABTestManager;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONObject;

/**
 * Implements ChatActionListener because the robot-mode adapter is built with this activity as its
 * third argument, so menu taps arrive back in menuOnClick and robotOnClick.
 */
public class CTSingleChatActivity extends BaseActivity implements ChatActionListener{
    /**
     * Holds the human-chat fragment once it is added; onDestroy removes it and sets it to null, so
     * a non-null value means a fragment is attached.
     */
    private BaseFragment mContent;
    /**
     * Each add or remove begins a fresh transaction here, because a committed FragmentTransaction
     * cannot be committed again.
     */
    private FragmentTransaction fragmentTransaction;
    private Stack<BaseFragment> mStack = new Stack();
    // Intent 运行参数
    private String comeFrom = "";
    /**
     * These empty-string defaults last only until readIntentExtras runs. It overwrites each one
     * with getStringExtra, which returns null for an absent extra, and only comeFrom is turned
     * back into an empty string.
     */
    private String backParam = "";
    private String chatFromOfflinePush = "";
    private String nickname = "";
    private String chatId = "";
    private String homeUrl = "";
    private String groupId = "";
    private String textTitle = "";
    private String textDesc = "";
    private String style = "";
    private String urlAvatar = "";
    private String jumpUrl = "";
    private String isCounselor = "";
    private String banner = "";
    private String mateListUrl = "";
    /**
     * Read from the "bizType" extra with 4 as the default, and an explicit 0 is also replaced by
     * 4.
     */
    private int bizType;
    /**
     * Parcelable read from "chat_message_share" and passed through to the fragment arguments under
     * the same key.
     */
    private CTChatMessage shareMessage;
    private String eventId;
    /**
     * The raw "Uri" extra. productId, productLine, scene, banner and the destination ids are
     * parsed out of it with CommonUtils, and every request factory in this class receives it.
     */
    private String uri;
    /**
     * A null or empty value, or any value other than "robot" and "robot2", selects the plain IM
     * chat in initPage.
     */
    private String robotType; // 机器人类型：robot 或 robot2

    /**
     * Besides choosing the panel, this flag decides whether onDestroy calls exitChat;
     * initNormalChat clears it.
     */
    private boolean isRobotMode = false; // true-机器人模式  false-IM模式
    /**
     * Shared by requestSummaryInfo and requestRobotStatus and only ever incremented, so it counts
     * every failed start-up attempt for the session.
     */
    private int retryCount = 0; // 失败重试次数
    /**
     * Made visible only after the first robot menu arrives, so the panel stays hidden during
     * loading.
     */
    private LinearLayout contentLayout; // 聊天主界面

    // 问题序列号
    private int questionSeq;
    // 接口请求次数
    private int requestCount;
    // 倒计时
    private int countdownSeconds = 30;

    // 倒计时标志
    private boolean isCountingDown = true;
    // 产品Id
    private int productId;

    // 商品线
    private int productLine;

    /**
     * Created and shown by showLoadingDialog, which only the robot branches of initPage call;
     * every later show or dismiss relies on that.
     */
    private Dialog loadingDialog;
    private TextView loadingText;

    /**
     * The transfer-wait dialog, which has a cancel button; it is built by initWaitingDialog and
     * shown by transferToHuman.
     */
    private Dialog waitingDialog;
    private TextView waitingText;
    private Button cancelButton;


    /**
     * Created on the first transfer in "robot2" mode and reused for every poll after that;
     * cancelled on timeout, cancel or stopTransfer.
     */
    private RobotChatRequest robotPollTask;
    /**
     * The "robot" mode counterpart of robotPollTask, built from HumanChatRequest and reused across
     * polls in the same way.
     */
    private HumanChatRequest humanPollTask;

    // 倒计时
    private Thread countdownThread;

    // 转人工轮次，每次开始或停止转人工时递增
    private volatile int transferRound;

    /**
     * Parsed from the "ProductInfo" field of robot2 replies. readIntentExtras copies its banner,
     * title, description, avatar and jump URL into the fragment arguments, and its retail phone is
     * added to in-service tips.
     */
    private ProductInfo productInfo;


    /**
     * Taken from the summary reply and passed to RobotMenuRequest; it stays null in "robot" mode.
     */
    private String destinationInfoList;
    /**
     * Read from uri on each sub-menu tap, using "destnationIdList" as a fallback key when
     * "destinationIdList" is empty.
     */
    private String destinationIds;

    //robotPanel
    private RelativeLayout robotPanel;
    private RelativeLayout robotEntryLayout;
    private EditText inputEditText;
    private Button sendButton;
    private ListView chatListView;
    private ChatMessageAdapter2 chatAdapter;
    /**
     * Backing list of ChatMessageAdapter2. Each change must be followed by notifyDataSetChanged on
     * the UI thread, and each path passes size() to setSelection to scroll toward the newest row.
     */
    private List<MenuInfoDTO> menuList = new ArrayList<MenuInfoDTO>();
    private int scene = 0; // 场景
    /**
     * Counts as an assigned agent only when it is non-empty and not the text "null"; org.json's
     * getString returns a JSON null as that text, which is why both checks are made. Robot modes
     * use it as chatId.
     */
    private String processorUid;
    /**
     * Stamped when the robot panel is built and passed to the off-hours tips from
     * checkHumanService and pollHumanService; the other tips calls pass 0.
     */
    private long startTime;
    /**
     * Armed in initChatViews and cleared by exitChat, so the exit event is logged at most once.
     */
    private boolean exitLogPending = false;
    /**
     * The last typed question that received a non-null answer. It is logged in place of the item's
     * own question when a menu choice leads to a human or carries an aid.
     */
    private String lastQuestion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ctsdk_activity_single_chat);

        // A guest is sent to member login and this screen closes at once, so nothing past this
        // check runs without a logged-in member.
        if (!CtripLoginManager.isMemberLogin()) {
            Bus.callData(this, "login/setLoginEntranceForLogin", new Object[0]);
            Bus.asyncCallData(null, "login/jumpToMemberLoginWithBlock", null,
                    new Object[] { this, false, 1 });
            finish();
            return;
        }

        // Keeps the soft keyboard from opening when the window first appears.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Chooses between the robot panel and plain chat from the intent.
        initPage();
    }

    /**
     * 设置状态栏颜色
     */
    private void initStatusBar() {
        // 设置透明状态栏和导航栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
    		StatusBarHelper helper = new StatusBarHelper(this);

    		helper.setStatusBarTintEnabled(true);
    		helper.setStatusBarTintResource(R.color.chat_status_color);
    	}
    }

    // 初始化相关页面组件
    private void initPage() {
        // Looked up first because every branch sets this panel's visibility, either here or in
        // initNormalChat.
        robotPanel = (RelativeLayout)findViewById(R.id.robot_panel);

        uri = getIntent().getStringExtra("Uri");
        robotType = getIntent().getStringExtra("robot");

        // "robot" mode reads productId, productLine and scene from uri, shows loading, prepares
        // the waiting dialog and then asks for status without the channel flag.
        if (!TextUtils.isEmpty(robotType) && robotType.equals("robot")) {
            productId = CommonUtils.getIntParam(uri, "productId");
            productLine = CommonUtils.getIntParam(uri, "productLine");
             scene = CommonUtils.getIntParam(uri, "scene");
            robotPanel.setVisibility(View.VISIBLE);
            isRobotMode = true;
            showLoadingDialog();
            initWaitingDialog();
            // 请求机器人状态
            requestRobotStatus(false);
        }  else if (!TextUtils.isEmpty(robotType) && robotType.equals("robot2")) {
            // In "robot2" mode only productId comes from uri. productLine and scene arrive later
            // in the summary reply.
            productId = CommonUtils.getIntParam(uri, "productId");
            robotPanel.setVisibility(View.VISIBLE);
            isRobotMode = true;
            showLoadingDialog();
            initWaitingDialog();
            // 请求摘要信息
            requestSummaryInfo(false);
        }else {
            // On the plain IM path the status bar is tinted and the chat fragment is added at
            // once, with no network step first.
            initStatusBar();
            initNormalChat();
        }
    }

    /**
     * 初始化普通的IM聊天页面
     */
    private void initNormalChat() {
        // 隐藏机器人页面
        robotPanel.setVisibility(View.GONE);
        isRobotMode = false;
        // 刷新用户信息
        updateUserInfo();
        // 初始化Intent参数
        readIntentExtras();
        // 添加Fragment
        addChatFragment();
    }

    /**
     * 请求摘要信息
     */
    private void requestSummaryInfo(boolean hasChannel) {
        RobotChatRequest.create(uri, hasChannel).send(new RequestSender.ResponseCallback() {
            @Override
            public void onResult(boolean success, final Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            try {
                                // The reply is a JSON envelope whose "Data" field is itself a JSON
                                // string. getString throws when a field is missing, and that lands
                                // in the catch, which shows the network tip.
                                JSONObject json = new JSONObject(data.toString());
                                String dataStr = json.getString("Data");
                                if (!TextUtils.isEmpty(dataStr)) {
                                    JSONObject jsonObject = new JSONObject(dataStr);
                                    // Nested objects are read from the raw Data string by
                                    // CommonUtils.getStringValue and parsed with fastjson. A
                                    // missing SummaryInfo stays null, and a missing ProductInfo
                                    // leaves the field as it was.
                                    String summaryInfo = CommonUtils.getStringValue(dataStr, "SummaryInfo");
                                    SummaryInfo summaryInfoObject = null;
                                    if(!TextUtils.isEmpty(summaryInfo)){
                                        summaryInfoObject = JSON.parseObject(summaryInfo, SummaryInfo.class);
                                    }
                                    String product = CommonUtils.getStringValue(dataStr, "ProductInfo");
                                    if(!TextUtils.isEmpty(product)){
                                        productInfo = JSON.parseObject(product, ProductInfo.class);
                                    }
                                    destinationInfoList = CommonUtils.getStringValue(dataStr, "DestinationInfoList");
                                    // Must run before initChatViews, which reads productLine and
                                    // scene to decide on exit logging and the entry layout.
                                    applySummaryInfo(summaryInfoObject, productInfo);
                                    // When IsSelfMenu is true the panel is built, and its menu
                                    // request later dismisses the loading dialog. When it is
                                    // false, the code chooses here between human chat and tips.
                                    boolean isSelfMenu = jsonObject.getBoolean("IsSelfMenu");
                                    if(isSelfMenu) {
                                        initChatViews();
                                    }else {
                                        loadingDialog.dismiss();
                                        processorUid = jsonObject.getString("ProcessorUID");
                                        // An assigned agent logs the exit event with the product
                                        // id and epoch seconds, then switches to human chat.
                                        if (!TextUtils.isEmpty(processorUid) && !(processorUid).equals("null")) {
                                            Map<String, Object> pkg_taim_exit_app = new HashMap<>();
                                            pkg_taim_exit_app .put("productid", productId);
                                            pkg_taim_exit_app .put("time", System.currentTimeMillis() / 1000);
                                            CtripActionLogUtil.logCode("c_pkg_taim_exit_app", pkg_taim_exit_app );
                                            initNormalChat();
                                        }else {
                                            // OutServiceInfo is another JSON string. Its Tips text
                                            // is shown, with the product's retail phone only when
                                            // IsInService is true and ProductInfo was parsed.
                                            String outServiceInfo = jsonObject.getString("OutServiceInfo");
                                            JSONObject jsObj = new JSONObject(outServiceInfo);
                                            boolean isInService = jsObj.getBoolean("IsInService");
                                            String tips = jsObj.getString("Tips");
                                            if (isInService) {
                                                if(productInfo != null){
                                                    String retailPhone = productInfo.getRetailPhone();
                                                    CommonUtils.showTipsWithPhone(CTSingleChatActivity.this, tips, retailPhone, 1, 0,productId);
                                                } else {
                                                    CommonUtils.showTips(CTSingleChatActivity.this, tips, 0, 0,productId);
                                                }
                                            } else {
                                                CommonUtils.showTips(CTSingleChatActivity.this, tips, 0, 0,productId);
                                            }
                                        }
                                    }
                                } else {
                                    // An empty Data string is treated like a network failure.
                                    loadingDialog.dismiss();
                                    CommonUtils.showTips(CTSingleChatActivity.this, "网络异常，请重试！", 0, 0,productId);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                loadingDialog.dismiss();
                                CommonUtils.showTips(CTSingleChatActivity.this, "网络异常，请重试！", 0, 0,productId);
                            }
                        } else {
                            // With retryCount starting at 0, the failure path allows three
                            // attempts in all: failures one and two resend, and the third shows
                            // the network tip.
                            retryCount++;
                            if (retryCount < 3) {
                                requestSummaryInfo(hasChannel);
                            } else {
                                loadingDialog.dismiss();
                                CommonUtils.showTips(CTSingleChatActivity.this, "网络异常，请重试！", 0, 0,productId);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Only the summary is read. A null summary leaves productLine and scene unchanged, so in
     * robot2 mode both stay 0.
     */
    private void applySummaryInfo(SummaryInfo summaryInfo, ProductInfo productInfo){
        if(summaryInfo != null){
            productLine = summaryInfo.getProductLine();
            scene = summaryInfo.getScene();
        }
    }


    // 请求机器人状态
    private void requestRobotStatus(boolean hasChannel) {
        HumanChatRequest.create(uri, hasChannel).send(new RequestSender.ResponseCallback() {
            @Override
            public void onResult(boolean success, final Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            try {
                                JSONObject jsonObject = new JSONObject(data.toString());
                                String dataStr = jsonObject.getString("Data");
                                if (!TextUtils.isEmpty(dataStr)) {
                                    JSONObject json = new JSONObject(dataStr);
                                    boolean isSelfMenu = json.getBoolean("IsSelfMenu");

                                    if(isSelfMenu) {
                                        initChatViews();
                                    }else {
                                        loadingDialog.dismiss();
                                        processorUid = json.getString("ProcessorUID");
                                        if (!TextUtils.isEmpty(processorUid) && !(processorUid).equals("null")) {
                                            Map<String, Object> pkg_taim_exit_app = new HashMap<>();
                                            pkg_taim_exit_app .put("productid", productId);
                                            pkg_taim_exit_app .put("time", System.currentTimeMillis() / 1000);
                                            CtripActionLogUtil.logCode("c_pkg_taim_exit_app", pkg_taim_exit_app );

                                            initNormalChat();
                                        } else {
                                            boolean isInService = json.getBoolean("IsInService");
                                            if (isInService) {
                                                String phone = json.getString("RetailPhone");
                                                CommonUtils.showServiceDialog(CTSingleChatActivity.this, uri, phone,1,true);
                                            }else {
                                                // The off-hours message is chosen by productLine: 3
                                                // shows the text with a phone number, 4 the
                                                // 09:00-18:00 text, and any other value the
                                                // 08:00-23:00 text.
                                                if(productLine == 3){
                                                    CommonUtils.showTipsWithPhone(CTSingleChatActivity.this, "您好，游学客服工作时间是9:00-18:00， 相关咨询可邮件至service@tour.example并留下手机号。紧急事件可直接致电4000000000，谢谢。", "4000000000", 1, 0,productId);
                                                }else if(productLine == 4){
                                                    CommonUtils.showTips(CTSingleChatActivity.this, "旅游顾问的服务时间是09:00-18:00,请您于服务时间登录咨询，谢谢。", 1, 0,productId);
                                                }else {
                                                    CommonUtils.showTips(CTSingleChatActivity.this, "旅游顾问的服务时间是08:00-23:00,请您于服务时间登录咨询，谢谢。", 1, 0,productId);
                                                }
                                            }
                                        }

                                    }
                                } else {
                                    // Unlike the robot2 path, an empty Data string or a parse
                                    // error opens the service dialog without a phone number
                                    // instead of the network tip.
                                    loadingDialog.dismiss();
                                    CommonUtils.showServiceDialog(CTSingleChatActivity.this, uri, "",1 ,true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                loadingDialog.dismiss();
                                CommonUtils.showServiceDialog(CTSingleChatActivity.this, uri, "", 1,true);
                            }
                        } else {
                            retryCount++;
                            if (retryCount < 3) {
                                requestRobotStatus(hasChannel);
                            } else {
                                loadingDialog.dismiss();
                                CommonUtils.showTips(CTSingleChatActivity.this, "网络异常，请重试！", 0, 0,productId);
                            }
                        }
                    }
                });

            }
        });
    }

    // 初始化机器人页面组件
    private void initChatViews() {
        startTime = System.currentTimeMillis();
        // 页面组件
        contentLayout = (LinearLayout)findViewById(R.id.content_layout);
        // 隐藏机器人按钮
        robotEntryLayout = (RelativeLayout)findViewById(R.id.robot_entry_layout);
        if((productLine == 4 || productLine == 1 || productLine == 2) && scene == 1){
            exitLogPending = true;
            if ("A".equals(ABTestManager.getVersion("170111_vav_jqrhf"))) {
                robotEntryLayout.setVisibility(View.GONE);
            } else {
            robotEntryLayout.setVisibility(View.VISIBLE);
                }
        }
        // 关闭
        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing logs the exit event once if it is armed, hides the keyboard and
                // finishes.
                exitChat();
            }
        });
        inputEditText = (EditText)findViewById(R.id.query_input_edit);
        sendButton = (Button)findViewById(R.id.send_button);
        // The watcher shows the send button only while the field holds text, and keeps the list at
        // its newest row while the user types.
        inputEditText.addTextChangedListener(new MyTextWatch());
        chatListView = (ListView)findViewById(R.id.query_answer_list);
        // The adapter keeps a reference to menuList itself, so later additions appear through
        // notifyDataSetChanged and no new adapter is needed.
        chatAdapter = new ChatMessageAdapter2(this, menuList, this);
        chatListView.setAdapter(chatAdapter);
        chatListView.setSelection(menuList.size());
        // Any touch on the list hides the keyboard. Returning false leaves scrolling and taps to
        // the list.
        chatListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideKeyboard();
                return false;
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String question = inputEditText.getText().toString().trim();
                if(!TextUtils.isEmpty(question)){
                    // Typing the transfer phrase exactly, in either of the two spellings, skips
                    // the question request and starts the human transfer.
                    if(question.equals("转人工") || question.equals("轉人工")){
                        inputEditText.setText("");
                        inputEditText.setHint("对答案不满意可以重新提问哦");
                        transferToHuman();
                    }else {
                        // The user's own question is added as a type 51 entry straight away, so it
                        // shows before the reply arrives.
                        MenuInfoDTO myInfo = new MenuInfoDTO();
                        myInfo.setType(51);
                        myInfo.setQuestion(question);
                        myInfo.setTime(System.currentTimeMillis());
                        menuList.add(myInfo);
                        chatAdapter.notifyDataSetChanged();
                        chatListView.setSelection(menuList.size());

                        inputEditText.setText("");
                        inputEditText.setHint("对答案不满意可以重新提问哦");
                        loadingText.setText("游游正在努力思考哦");
                        loadingDialog.show();
                        // Incremented before the request is built, so the first question goes out
                        // with sequence 1.
                        questionSeq++;
                        SendQuestionRequest.create(question, questionSeq, uri).send(new RequestSender.ResponseCallback() {
                            @Override
                            public void onResult(boolean success, final Object data) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingDialog.dismiss();
                                        // The result is judged by data alone. A non-null reply is
                                        // appended and remembered as lastQuestion, while a null
                                        // one only closes the loading dialog.
                                        if (data != null) {
                                            lastQuestion = question;
                                            MenuInfoDTO info = (MenuInfoDTO) data;
                                            menuList.add(info);
                                            chatListView.setSelection(menuList.size());
                                            chatAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                            }
                        });
                    }
                } else {
                    // Empty or whitespace-only input sends nothing and shows a short toast.
                    Toast.makeText(CTSingleChatActivity.this, "请输入您的问题！", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // 获取菜单
        requestRobotMenu();
    }

    // 请求机器菜单列表
    private void requestRobotMenu() {
        CtripActionLogUtil.logPage("vac_im_robot_qa", null);
        // Counted before sending, so the failure branch below can tell the first attempt (1) from
        // a second (2).
        requestCount++;
        RobotMenuRequest.create(uri, productLine, scene, destinationInfoList).send(new RequestSender.ResponseCallback() {
            @Override
            public void onResult(boolean success, final Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            loadingDialog.dismiss();
                            // 初始化展示页面
                            MenuInfoDTO robotMenu = (MenuInfoDTO) data;
                            if (robotMenu != null) {
                                Map<String, Object> pkg_taim_loading_app = new HashMap<>();
                                pkg_taim_loading_app.put("productid", productId);
                                pkg_taim_loading_app.put("time", System.currentTimeMillis() / 1000);
                                CtripActionLogUtil.logCode("c_pkg_taim_loading_app", pkg_taim_loading_app);

                                // The chat area appears only now, once there is content to show.
                                contentLayout.setVisibility(View.VISIBLE);
                                MenuInfoDTO titleMenu = new MenuInfoDTO();
                                titleMenu.setType(50);
                                titleMenu.setTime(System.currentTimeMillis());
                                menuList.add(titleMenu);

                                MenuInfoDTO bannerMenu = new MenuInfoDTO();
                                bannerMenu.setType(52);
                                bannerMenu.setTitle("论优惠途悦最实惠，丰富旅游产品总有一款适合您，客服游游竭诚为您服务！");
                                bannerMenu.setTime(System.currentTimeMillis());
                                menuList.add(bannerMenu);
                                menuList.add(robotMenu);
                                chatAdapter.notifyDataSetChanged();
                                chatListView.setSelection(menuList.size());

                            } else {
                                // A successful reply without a menu checks whether an agent is
                                // assigned: robot2 uses RobotChatRequest, and other modes use
                                // HumanChatRequest.
                                if("robot2".equals(robotType)){
                                    checkRobot2Service();
                                }else {
                                    checkHumanService(false, "",true);
                                }

                            }
                        } else {
                            // On the first failure the loading dialog is shown again while the
                            // fallback check runs; that check dismisses it when its reply comes
                            // back.
                            if (requestCount == 1) {
                                loadingDialog.show();
                                if("robot2".equals(robotType)){
                                    checkRobot2Service();
                                }else {
                                    checkHumanService(false, "",true);
                                }
                            }
                            if (requestCount == 2) {
                                loadingDialog.dismiss();
                                CommonUtils.showTips(CTSingleChatActivity.this, "网络异常，请重试！", 0, 0,productId);
                            }
                        }
                    }
                });
            }
        });
    }

    // 请求人工信息
    private void checkHumanService(final boolean isTransferHuman, final String fromPioneer,final boolean hasChannel) {
        HumanChatRequest.create(uri, true).send(new RequestSender.ResponseCallback() {
            @Override
            public void onResult(boolean success, final Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissed first, so every outcome below runs with the loading dialog
                        // closed.
                        loadingDialog.dismiss();
                        if (success) {
                            try {
                                JSONObject obj = new JSONObject(data.toString());
                                String dataStr = obj.getString("Data");
                                // An empty Data string ends here, leaving the screen as it is.
                                if (!TextUtils.isEmpty(dataStr)) {
                                    JSONObject json = new JSONObject(dataStr);
                                    processorUid = json.getString("ProcessorUID");
                                    if (!TextUtils.isEmpty(processorUid) && !(processorUid).equals("null")) {
                                        Map<String, Object> pkg_taim_exit_app = new HashMap<>();
                                        pkg_taim_exit_app .put("productid", productId);
                                        pkg_taim_exit_app .put("time", System.currentTimeMillis() / 1000);
                                        CtripActionLogUtil.logCode("c_pkg_taim_exit_app", pkg_taim_exit_app );
                                        initNormalChat();
                                    } else {
                                        boolean isInService = json.getBoolean("IsInService");
                                        if (isInService) {
                                            String phone = json.getString("RetailPhone");
                                            // An agent who is in service but not assigned yet
                                            // leads to the service dialog with the retail phone,
                                            // and hasChannel is passed through.
                                            CommonUtils.showServiceDialog(CTSingleChatActivity.this, uri, phone,3,hasChannel);
                                        } else {

                                            // The same productLine choice as in requestRobotStatus
                                            // (3, 4 or other), but startTime is passed with the
                                            // tips.
                                            if(productLine == 3){
                                                CommonUtils.showTipsWithPhone(CTSingleChatActivity.this, "您好，游学客服工作时间是9:00-18:00， 相关咨询可邮件至service@tour.example并留下手机号。紧急事件可直接致电4000000000，谢谢。", "4000000000", 1, startTime, productId);
                                            }else if(productLine == 4){
                                                CommonUtils.showTips(CTSingleChatActivity.this, "旅游顾问的服务时间是09:00-18:00,请您于服务时间登录咨询，谢谢。", 1, startTime, productId);
                                            }else {
                                                CommonUtils.showTips(CTSingleChatActivity.this, "旅游顾问的服务时间是08:00-23:00,请您于服务时间登录咨询，谢谢。", 1, startTime, productId);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                CommonUtils.showTips(CTSingleChatActivity.this, "网络异常，请重试！", 0, 0,productId);
                            }
                        } else {
                            if (isTransferHuman) {
                                Toast.makeText(CTSingleChatActivity.this, "旅游顾问的服务时间是09:00-18:00,请您于服务时间登录咨询，谢谢。", Toast.LENGTH_SHORT).show();
                            } else {
                                CommonUtils.showServiceDialog(CTSingleChatActivity.this, uri, "",2, hasChannel);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Robot2 counterpart of checkHumanService, using the same RobotChatRequest as start-up. It
     * refreshes productInfo and then either switches to human chat or shows the OutServiceInfo
     * tips.
     */
    private void checkRobot2Service() {
        RobotChatRequest.create(uri, true).send(new RequestSender.ResponseCallback() {
            @Override
            public void onResult(final boolean success, final Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        if (success) {
                            try {
                                JSONObject obj = new JSONObject(data.toString());
                                String dataStr = obj.getString("Data");
                                if (!TextUtils.isEmpty(dataStr)) {
                                    JSONObject json = new JSONObject(dataStr);
                                    String product = CommonUtils.getStringValue(dataStr, "ProductInfo");
                                    if(!TextUtils.isEmpty(product)){
                                        productInfo = JSON.parseObject(product, ProductInfo.class);
                                    }
                                    processorUid = json.getString("ProcessorUID");
                                    if (!TextUtils.isEmpty(processorUid) && !(processorUid).equals("null")) {
                                        Map<String, Object> pkg_taim_exit_app = new HashMap<>();
                                        pkg_taim_exit_app .put("productid", productId);
                                        pkg_taim_exit_app .put("time", System.currentTimeMillis() / 1000);
                                        CtripActionLogUtil.logCode("c_pkg_taim_exit_app", pkg_taim_exit_app );
                                        initNormalChat();
                                    } else {
                                        String outServiceInfo = json.getString("OutServiceInfo");
                                        JSONObject jsObj = new JSONObject(outServiceInfo);
                                        boolean isInService = jsObj.getBoolean("IsInService");
                                        String tips = jsObj.getString("Tips");
                                        if (isInService) {
                                            if(productInfo != null){
                                                String retailPhone = productInfo.getRetailPhone();
                                                CommonUtils.showTipsWithPhone(CTSingleChatActivity.this, tips, retailPhone, 1, 0,productId);
                                            } else {
                                                CommonUtils.showTips(CTSingleChatActivity.this, tips, 0, 0,productId);
                                            }
                                        } else {
                                            CommonUtils.showTips(CTSingleChatActivity.this, tips, 0, 0,productId);
                                        }
                                    }
                                } else {
                                    CommonUtils.showTips(CTSingleChatActivity.this, "网络异常，请重试！", 0, 0,productId);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                CommonUtils.showTips(CTSingleChatActivity.this, "网络异常，请重试！", 0, 0,productId);
                            }
                        } else {
                            loadingDialog.dismiss();
                            CommonUtils.showTips(CTSingleChatActivity.this, "网络异常，请重试！", 0, 0,productId);
                        }
                    }
                });
            }
        });
    }
        /**
         * 初始化Intent参数
         */
        private void readIntentExtras () {
            Intent intent = getIntent();
            comeFrom = intent.getStringExtra("comefrom");
            if (TextUtils.isEmpty(comeFrom)) {
                comeFrom = "";
            }
            backParam = intent.getStringExtra("back");
            chatFromOfflinePush = intent.getStringExtra("chat_from_offline_push");
            nickname = intent.getStringExtra("nickname");
            bizType = intent.getIntExtra("bizType", 4);
            if (bizType == 0) {
                bizType = 4;
            }
            // Plain chat takes the peer from the "uid" extra. Robot modes use the assigned
            // processorUid and keep the empty default if it is empty.
            if (TextUtils.isEmpty(robotType)){
                chatId = intent.getStringExtra("uid");
            }else {
                if (!TextUtils.isEmpty(processorUid)) {
                    chatId = processorUid;
                }
            }
            homeUrl = intent.getStringExtra("homeUrl");
            isCounselor = intent.getStringExtra("isCounselor");
            textTitle = intent.getStringExtra("textTitle");
            textDesc = intent.getStringExtra("textDesc");
            style = intent.getStringExtra("style");
            urlAvatar = intent.getStringExtra("urlAvatar");
            jumpUrl = intent.getStringExtra("jumpUrl");
            banner = intent.getStringExtra("banner");
            mateListUrl = intent.getStringExtra("mateListUrl");
            groupId = intent.getStringExtra("gid");
            eventId = intent.getStringExtra("event_id");
            shareMessage = intent.getParcelableExtra("chat_message_share");
            // "robot" mode overrides the banner from uri. "robot2" mode with productInfo overrides
            // banner, title, description, avatar and, when present, jumpUrl, which gets the
            // configured base URL as a prefix.
            if("robot".equals(robotType)){
                banner = CommonUtils.getStringValue(uri, "banner");
            }else if("robot2".equals(robotType) && productInfo != null){
                banner = productInfo.getBanner();
                textTitle = productInfo.getTitle();
                textDesc = productInfo.getDesc();
                urlAvatar = productInfo.getAvatar();
                if(!TextUtils.isEmpty(productInfo.getJumpUrl())) {
                    jumpUrl = ConfigManager.getInstance().getBaseUrl() + productInfo.getJumpUrl();
                }
            }
        }
    // 添加ChatFragment
    private void addChatFragment() {
            mContent = new CTSingleChatFragment();
            string2Fragment();
            addFragment(mContent);
        }



    /**
     * Packs the fields into the fragment's argument bundle. chatId goes in under both "chatId" and
     * "uid", chatFrom is fixed to "back", and chatMessage is always null.
     */
    private void string2Fragment() {
        Bundle args = new Bundle();

        args.putString("chatId", this.chatId);
        args.putParcelable("chatMessage", null);
        args.putString("chatFrom", "back");
        args.putInt("chatBizType", this.bizType);
        args.putString("chatHomeURL", this.homeUrl);
        args.putParcelable("chat_message_share", this.shareMessage);
        args.putString("comefrom", this.comeFrom);
        args.putString("back", this.backParam);
        args.putString("uid", this.chatId);
        args.putString("nickname", this.nickname);
        args.putString("isCounselor", this.isCounselor);
        args.putString("textTitle", this.textTitle);
        args.putString("textDesc", this.textDesc);
        args.putString("style", this.style);
        args.putString("urlAvatar", this.urlAvatar);
        args.putString("jumpUrl", this.jumpUrl);
        args.putString("banner", this.banner);
        args.putString("mateListUrl", this.mateListUrl);
        args.putString("robot", this.robotType);
        args.putString("Uri", this.uri);
        args.putString("event_id", this.eventId);

        this.mContent.setArguments(args);
    }

    /**
     * commitAllowingStateLoss lets the add go ahead even when a network callback arrives after the
     * activity state was saved; such a change is not kept in the saved state.
     */
    private void addFragment(BaseFragment currentFragment) {
        this.fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        this.fragmentTransaction.add(R.id.single_chat_content, currentFragment).commitAllowingStateLoss();
    }


    // 刷新用户信息
    private void updateUserInfo() {
        // Runs before the fragment is created, so the logged-in user's info is refreshed first.
        ChatUserManager.instance().updateLoginUserInfo();

    }

    @Override
    protected void onDestroy() {
        stopTransfer();
        if (mContent != null) {
                this.fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
                this.fragmentTransaction.remove(this.mContent).commitAllowingStateLoss();
            mContent = null;
        }
        super.onDestroy();
        // Robot modes still run exitChat so an armed exit event is logged when the activity goes
        // away.
        if (isRobotMode) {
            exitChat();
        }
    }

    @Override
    public void myOnClick(CTChatMessage message) {

    }

    @Override
    public void menuOnClick(final MenuInfoDTO menuInfo) {
        MenuInfoDTO myInfo = new MenuInfoDTO();
        myInfo.setType(51);
        myInfo.setQuestion(menuInfo.getQuestion());
        myInfo.setTime(System.currentTimeMillis());
        menuList.add(myInfo);
        chatAdapter.notifyDataSetChanged();
        chatListView.setSelection(menuList.size());
        Map<String, Object> pkg_taim_menupage_app = new HashMap<>();
        // 人工方案
        if(menuInfo.getArtificialFlag() == 1){
            pkg_taim_menupage_app.put("yn_ai", "1");
            pkg_taim_menupage_app.put("question", lastQuestion);
            pkg_taim_menupage_app.put("menuid", "-1");
            pkg_taim_menupage_app.put("yn_rep", "1");
            pkg_taim_menupage_app.put("sceneid", scene);
            pkg_taim_menupage_app.put("productid", productId);
            pkg_taim_menupage_app.put("time", System.currentTimeMillis()/1000);
            CtripActionLogUtil.logCode("c_pkg_taim_menupage_app", pkg_taim_menupage_app);

            transferToHuman();
        }else {
            // 机器人方案
            pkg_taim_menupage_app.put("yn_ai", "0");
            pkg_taim_menupage_app.put("question", menuInfo.getQuestion());
            pkg_taim_menupage_app.put("menuid", menuInfo.getMenuID());
            pkg_taim_menupage_app.put("yn_rep", "0");
            pkg_taim_menupage_app.put("sceneid", scene);
            pkg_taim_menupage_app.put("productid", productId);
            pkg_taim_menupage_app.put("time", System.currentTimeMillis()/1000);
            CtripActionLogUtil.logCode("c_pkg_taim_menupage_app", pkg_taim_menupage_app);

            long menuId = menuInfo.getMenuID();
            MenuDetailRequest.create(uri, menuId).send(new RequestSender.ResponseCallback() {
                @Override
                public void onResult(boolean success, final Object data) {
                    // The null check runs before the switch to the UI thread, so a null detail
                    // reply changes nothing; the success flag is not consulted.
                    if (data != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MenuInfoDTO robotDetailInfo = (MenuInfoDTO) data;
                                menuList.add(robotDetailInfo);
                                chatListView.setSelection(menuList.size());
                                chatAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 机器人展开后的点击事件
     */
    @Override
    public void robotOnClick(int position, final List<MenuInfoDTO> subList) {
        if (subList != null && subList.size() > 0) {
            final MenuInfoDTO subMenuInfo = subList.get(position);
            String aid = subMenuInfo.getAid();
            Map<String, Object> pkg_taim_menupage_app = new HashMap<>();
            destinationIds = CommonUtils.getStringValue(uri, "destinationIdList");
            if(TextUtils.isEmpty(destinationIds)){
                destinationIds = CommonUtils.getStringValue(uri, "destnationIdList");
            }
            // 人工方案
            if(subMenuInfo.getArtificialFlag() == 1){
                // An item with a non-empty aid is logged with yn_ai "1" and lastQuestion. An item
                // without one is logged with its own question and menu id.
                if(!TextUtils.isEmpty(aid)){
                    pkg_taim_menupage_app.put("yn_ai", "1");
                    pkg_taim_menupage_app.put("question", lastQuestion);
                    pkg_taim_menupage_app.put("menuid", "-1");
                }else {
                    pkg_taim_menupage_app.put("yn_ai", "0");
                    pkg_taim_menupage_app.put("question", subMenuInfo.getQuestion());
                    pkg_taim_menupage_app.put("menuid", subMenuInfo.getMenuID());
                }

                pkg_taim_menupage_app.put("yn_rep", "1");
                pkg_taim_menupage_app.put("sceneid", scene);
                pkg_taim_menupage_app.put("productid", productId);
                pkg_taim_menupage_app.put("time", System.currentTimeMillis()/1000);
                CtripActionLogUtil.logCode("c_pkg_taim_menupage_app", pkg_taim_menupage_app);
                MenuInfoDTO myInfo = new MenuInfoDTO();
                myInfo.setType(51);
                myInfo.setQuestion(subMenuInfo.getQuestion());
                myInfo.setTime(System.currentTimeMillis());
                menuList.add(myInfo);
                chatAdapter.notifyDataSetChanged();
                chatListView.setSelection(menuList.size());

                // The echoed question entry is added before the transfer starts, so it stays in
                // the list behind the waiting dialog.
                transferToHuman();
            }else {
                // 机器人方案
                if(!TextUtils.isEmpty(aid)){
                    pkg_taim_menupage_app.put("yn_ai", "1");
                    pkg_taim_menupage_app.put("question", lastQuestion);
                    // In the robot branch the aid itself is logged as the menu id, whereas the
                    // human branch logs "-1".
                    pkg_taim_menupage_app.put("menuid", aid);
                }else {
                    pkg_taim_menupage_app.put("yn_ai", "0");
                    pkg_taim_menupage_app.put("question", subMenuInfo.getQuestion());
                    pkg_taim_menupage_app.put("menuid", subMenuInfo.getMenuID());
                }

                pkg_taim_menupage_app.put("yn_rep", "0");
                pkg_taim_menupage_app.put("sceneid", scene);
                pkg_taim_menupage_app.put("productid", productId);
                pkg_taim_menupage_app.put("time", System.currentTimeMillis()/1000);
                CtripActionLogUtil.logCode("c_pkg_taim_menupage_app", pkg_taim_menupage_app);
                final MenuInfoDTO nextMenuInfo = new MenuInfoDTO();
                int level = subMenuInfo.getMenuLevel();
                final List<MenuInfoDTO> childList = subMenuInfo.getSubMenuList();
                MenuInfoDTO myInfo = new MenuInfoDTO();
                myInfo.setType(51);
                myInfo.setQuestion(subMenuInfo.getQuestion());
                myInfo.setTime(System.currentTimeMillis());
                menuList.add(myInfo);
                chatAdapter.notifyDataSetChanged();
                chatListView.setSelection(menuList.size());

                // A background thread waits 500 ms and then posts the reply entry to the UI
                // thread, so the echoed question appears first.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A non-empty child list adds a type 53 prompt that copies this
                                // sub-menu. A null or empty list adds the answer as a type 52 row.
                                if (childList != null && childList.size() > 0) {
                                    nextMenuInfo.setType(53);
                                    nextMenuInfo.setTime(System.currentTimeMillis());
                                    nextMenuInfo.setTitle("关于这个问题,您要咨询的是?");
                                    nextMenuInfo.setQuestion(subMenuInfo.getQuestion());
                                    nextMenuInfo.setAnswer(subMenuInfo.getAnswer());
                                    nextMenuInfo.setMenuID(subMenuInfo.getMenuID());
                                    nextMenuInfo.setMenuLevel(subMenuInfo.getMenuLevel());
                                    nextMenuInfo.setArtificialFlag(subMenuInfo.getArtificialFlag());
                                    nextMenuInfo.setSubMenuList(subMenuInfo.getSubMenuList());

                                    menuList.add(nextMenuInfo);
                                    chatAdapter.notifyDataSetChanged();
                                    chatListView.setSelection(menuList.size());

                                }else {
                                    // 回答
                                    nextMenuInfo.setType(52);
                                    nextMenuInfo.setTitle(subMenuInfo.getAnswer());
                                    nextMenuInfo.setTime(System.currentTimeMillis());
                                    menuList.add(nextMenuInfo);
                                    chatAdapter.notifyDataSetChanged();
                                    chatListView.setSelection(menuList.size());
                                }
                            }
                        });
                    }
                }).start();
            }
        }
    }

    /**
     * Starts a transfer wait. It shows the waiting dialog, bumps transferRound so earlier polls
     * drop out, resets the countdown to 30 and polls the status request for the current robot
     * type. It needs initWaitingDialog to have run, and only the robot branches of initPage run
     * it.
     */
    private void transferToHuman() {
        waitingDialog.show();
        waitingText.setText("正在为您转人工服务!");
        // Must be set before startCountdown, because the new thread's loop exits as soon as it
        // sees false.
        isCountingDown = true;
        transferRound++;
        hideKeyboard();
        countdownSeconds = 30;
        startCountdown();
        if("robot2".equals(robotType)){
            // The poll task is created once and then reused; later transfers resend the same
            // instance.
            if (robotPollTask == null) {
                robotPollTask = RobotChatRequest.create(uri, true);
            }
            pollRobotService();
        }else {
            if (humanPollTask == null) {
                humanPollTask = HumanChatRequest.create(uri, true);
            }
            pollHumanService();
        }
    }

    /**
     * Each call starts a new thread that sleeps one second per pass. Starting from 30, it reaches
     * 0 after about 30 passes, then clears the flag, shows the network text and cancels the poll
     * task for the current robot type.
     */
    private void startCountdown() {
        countdownThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isCountingDown) {
                    try {
                        Thread.sleep(1000);
                        // An interrupt throws out of sleep before this decrement runs, so an
                        // interrupted second is not counted.
                        countdownSeconds--;
                        if (countdownSeconds == 0) {
                            isCountingDown = false;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    waitingText.setText("网络异常，请重试！");
                                }
                            });
                            if("robot2".equals(robotType)){
                                if (robotPollTask != null) {
                                    robotPollTask.cancel();
                                }
                            }else {
                                if (humanPollTask != null) {
                                    humanPollTask.cancel();
                                }
                            }
                        }
                    } catch (Exception ice) {
                        ice.printStackTrace();

                    }
                }
            }
        });
        countdownThread.start();
    }

    /**
     * Schedules one poll. A new thread sleeps 2 s, checks the round and sends humanPollTask.
     * Replies that show neither an assigned agent nor off-hours schedule the next poll, so polling
     * repeats until one of those arrives, the round changes or isCountingDown turns false.
     */
    private void pollHumanService() {
        if (isCountingDown) {
            // Captured on the calling thread so this poll is tied to the transfer that scheduled
            // it.
            final int round = transferRound;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        // Checked again after the sleep because a cancel or a new transfer may
                        // have happened while this thread waited.
                        if (round != transferRound) {
                            return;
                        }
                        humanPollTask.send(new RequestSender.ResponseCallback() {
                            @Override
                            public void onResult(boolean success, final Object data) {
                                // Checked once more in the callback because the round may change
                                // while the request is in flight.
                                if (round != transferRound) {
                                    return;
                                }
                                if (success) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(data.toString());
                                        String dataStr = jsonObject.getString("Data");
                                        if (!TextUtils.isEmpty(dataStr)) {
                                            final JSONObject jsObj = new JSONObject(dataStr);
                                            processorUid = jsObj.getString("ProcessorUID");
                                            if (!TextUtils.isEmpty(processorUid) && !(processorUid).equals("null")) {
                                                Map<String, Object> pkg_taim_exit_app = new HashMap<>();
                                                pkg_taim_exit_app .put("productid", productId);
                                                pkg_taim_exit_app .put("time", System.currentTimeMillis() / 1000);
                                                CtripActionLogUtil.logCode("c_pkg_taim_exit_app", pkg_taim_exit_app );

                                                // Human chat opens only if the countdown is still
                                                // running, so a timeout that has already fired keeps
                                                // the robot panel even after the dialog is
                                                // dismissed.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        waitingDialog.dismiss();
                                                        if(isCountingDown){
                                                            initNormalChat();
                                                        }

                                                    }
                                                });
                                            } else {
                                                boolean isInService = jsObj.getBoolean("IsInService");
                                                if (isInService) {
                                                    // In service but no agent assigned yet, so another
                                                    // poll is scheduled.
                                                    pollHumanService();
                                                } else {
                                                    // Cleared before the UI work so the countdown thread
                                                    // stops without writing the timeout text. Off-hours
                                                    // then shows the service dialog and the
                                                    // productLine-specific tips.
                                                    isCountingDown = false;
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                waitingDialog.dismiss();
                                                                if (countdownThread != null) {
                                                                    countdownThread.interrupt();
                                                                }
                                                                String phone = jsObj.getString("RetailPhone");
                                                                CommonUtils.showServiceDialog(CTSingleChatActivity.this, uri, phone,3, false);

                                                                if(productLine == 3){
                                                                    CommonUtils.showTipsWithPhone(CTSingleChatActivity.this, "您好，游学客服工作时间是9:00-18:00， 相关咨询可邮件至service@tour.example并留下手机号。紧急事件可直接致电4000000000，谢谢。", "4000000000", 1, startTime, productId);
                                                                }else if(productLine == 4){
                                                                    CommonUtils.showTips(CTSingleChatActivity.this, "旅游顾问的服务时间是09:00-18:00,请您于服务时间登录咨询，谢谢。",1 , startTime, productId);
                                                                }else {
                                                                    CommonUtils.showTips(CTSingleChatActivity.this, "旅游顾问的服务时间是08:00-23:00,请您于服务时间登录咨询，谢谢。",1 , startTime, productId);
                                                                }


                                                            } catch (Exception ice) {
                                                                ice.printStackTrace();
                                                            }

                                                        }
                                                    });

                                                }
                                            }
                                        } else {
                                            // An empty Data string is treated like a failed send
                                            // and the poll is repeated.
                                            pollHumanService();
                                        }
                                    } catch (Exception e) {
                                        // A parse error does not schedule another poll, which
                                        // leaves only the countdown to end the wait.
                                        e.printStackTrace();
                                    }
                                } else {
                                    pollHumanService();
                                }
                            }
                        });
                    } catch (Exception ie) {
                        ie.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Same scheduling and round checks as pollHumanService, but it uses robotPollTask. It also
     * refreshes productInfo and reads IsInService and Tips from the nested OutServiceInfo string.
     */
    private void pollRobotService() {
        if (isCountingDown) {
            final int round = transferRound;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        if (round != transferRound) {
                            return;
                        }
                        robotPollTask.send(new RequestSender.ResponseCallback() {
                            @Override
                            public void onResult(boolean success, final Object data) {
                                if (round != transferRound) {
                                    return;
                                }
                                if (success) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(data.toString());
                                        String dataStr = jsonObject.getString("Data");
                                        if (!TextUtils.isEmpty(dataStr)) {
                                            final JSONObject jsObj = new JSONObject(dataStr);
                                            String product = CommonUtils.getStringValue(dataStr, "ProductInfo");
                                            if(!TextUtils.isEmpty(product)){
                                                productInfo = JSON.parseObject(product, ProductInfo.class);
                                            }
                                            processorUid = jsObj.getString("ProcessorUID");
                                            if (!TextUtils.isEmpty(processorUid) && !(processorUid).equals("null")) {
                                                Map<String, Object> pkg_taim_exit_app = new HashMap<>();
                                                pkg_taim_exit_app .put("productid", productId);
                                                pkg_taim_exit_app .put("time", System.currentTimeMillis() / 1000);
                                                CtripActionLogUtil.logCode("c_pkg_taim_exit_app", pkg_taim_exit_app );

                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        waitingDialog.dismiss();
                                                        if(isCountingDown){
                                                            initNormalChat();
                                                        }

                                                    }
                                                });
                                            } else {
                                                String outServiceInfo = jsObj.getString("OutServiceInfo");
                                                final JSONObject obj = new JSONObject(outServiceInfo);
                                                boolean isInService = obj.getBoolean("IsInService");
                                                if (isInService) {
                                                    pollRobotService();
                                                } else {
                                                    // Off-hours stops the countdown first, then shows
                                                    // only the Tips text from OutServiceInfo, with no
                                                    // service dialog.
                                                    isCountingDown = false;
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                waitingDialog.dismiss();
                                                                if (countdownThread != null) {
                                                                    countdownThread.interrupt();
                                                                }
                                                                String tips = obj.getString("Tips");
                                                                CommonUtils.showTips(CTSingleChatActivity.this, tips, 0, 0,productId);

                                                            } catch (Exception ice) {
                                                                ice.printStackTrace();
                                                            }

                                                        }
                                                    });

                                                }
                                            }
                                        } else {
                                            pollRobotService();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    pollRobotService();
                                }
                            }
                        });
                    } catch (Exception ie) {
                        ie.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Posts to the UI thread so it can be called from any thread. It hides the keyboard only when
     * a view has focus and the window's soft-input mode is not exactly SOFT_INPUT_STATE_HIDDEN.
     */
    private void hideKeyboard() {
        final InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        && getCurrentFocus() != null)
                    inputMgr.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    // 键盘输入监听
    class MyTextWatch implements TextWatcher {
        // 输入前的监听
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Before each edit the list moves to its newest row, so typing keeps the latest entry
            // in view.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chatListView.setSelection(menuList.size());
                }
            });
        }

        // 输入中的监听
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // 输入后的监听
        @Override
        public void afterTextChanged(final Editable editable) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The send button is shown only for non-empty text, so an empty field cannot
                    // be sent with it.
                    if (TextUtils.isEmpty(editable.toString())) {
                        sendButton.setVisibility(View.GONE);
                    } else {
                        sendButton.setVisibility(View.VISIBLE);
                    }
                    // At 300 characters or more a long toast appears on every further change;
                    // nothing here shortens the text.
                    if (editable.toString().length() >= 300) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(CTSingleChatActivity.this, R.string.length_lessthan300, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            });

        }

    }

    /**
     * Builds the loading dialog and shows it immediately. loadingText lets later steps change its
     * message, and touches outside do not close it.
     */
    private void showLoadingDialog() {

        // 自定义loading的页面
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.view_dialog, null); // 加载布局

        loadingDialog = new Dialog(this, R.style.CustomProgressDialog2);
        loadingDialog.addContentView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        loadingText = (TextView)v.findViewById(R.id.loading_text);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     * Builds the transfer-wait dialog without showing it; transferToHuman shows it later.
     */
    private void initWaitingDialog() {

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.view_dialog_loading, null); // 加载布局

        waitingDialog = new Dialog(this, R.style.CustomProgressDialog2);
        waitingDialog.addContentView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        waitingText = (TextView)v.findViewById(R.id.waiting_text);
        cancelButton = (Button)v.findViewById(R.id.queue_cancel_btn);

        // The cancel button clears the flag, cancels both poll tasks, closes the dialog and
        // interrupts the countdown. Unlike stopTransfer, it leaves transferRound unchanged.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isCountingDown = false;
                if (humanPollTask != null) {
                    humanPollTask.cancel();
                }
                if (robotPollTask != null) {
                    robotPollTask.cancel();
                }
                waitingDialog.dismiss();
                if (countdownThread != null) {
                    countdownThread.interrupt();
                }
            }
        });
        waitingDialog.setCanceledOnTouchOutside(false);
        // A back-key cancel runs the full stopTransfer, which also bumps transferRound.
        waitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                stopTransfer();
            }
        });
    }

    /**
     * Ends any transfer. It clears the flag, bumps the round so in-flight polls return early,
     * cancels both tasks and interrupts the countdown. Every step is null-guarded, so it can run
     * before any transfer has started.
     */
    private void stopTransfer() {
        isCountingDown = false;
        transferRound++;
        if (humanPollTask != null) {
            humanPollTask.cancel();
        }
        if (robotPollTask != null) {
            robotPollTask.cancel();
        }
        if (countdownThread != null) {
            countdownThread.interrupt();
        }
    }

    /**
     * Logs the exit event with product id and epoch seconds only while it is armed, then disarms
     * it, hides the keyboard and finishes.
     */
    private void exitChat(){
        if(exitLogPending){
            exitLogPending=false;
            Map<String, Object> metrix = new HashMap<String, Object>();
            metrix.put("productid", productId);
            metrix.put("time", System.currentTimeMillis() / 1000);
            CtripActionLogUtil.logCode("c_pkg_taim_exit_app", metrix);
        }
        hideKeyboard();
        finish();
    }
}
