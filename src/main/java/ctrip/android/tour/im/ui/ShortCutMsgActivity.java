/*
 * Shows a fixed list of ten canned reply phrases for chat agents and returns the chosen one to the
 * caller. Tapping a row puts its text in the "result" extra with RESULT_OK and finishes the
 * screen. The close view finishes with no result set, which the caller receives as
 * RESULT_CANCELED.
 */
package ctrip.android.tour.im.ui;

import ctrip.android.tour.R;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.tour.im.adapter.ShortCutMsgAdapter;
import ctrip.android.tour.im.widget.ListDividerDecoration;
import ctrip.android.tour.im.utils.ItemClickCallback;
import ctrip.android.tour.im.utils.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

public class ShortCutMsgActivity extends CtripBaseActivity{

    private RecyclerView recyclerView;
    private FrameLayout closeView;
    private ShortCutMsgAdapter adapter;
    /**
     * The list shown and the list read on click are the same object, so a row's position maps
     * directly to its text.
     */
    private List<String> messages;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(1677918229);
        initStatusBar();
        /*初始化视图*/
        initViews();

    }

    /**
     * Only on Android 4.4 (KITKAT) and later does it make the status and navigation bars
     * translucent and tint the status bar. Older versions keep the default bars.
     */
    private void initStatusBar() {
        // Android 4.4 以上版本使用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            StatusBarHelper statusBarHelper = new StatusBarHelper(this);
            statusBarHelper.setStatusBarTintEnabled(true);
            statusBarHelper.setStatusBarTintResource(1678114834);
        }
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.short_cut_msg_list);
        closeView = (FrameLayout) findViewById(R.id.close_view);

        /*初始化数据源*/
        messages = new ArrayList<>();
        messages.add("亲，您好，欢迎来到途悦专业旅行顾问区，思想和脚步,总有一个在路上！和途悦一起说走就走吧～");
        messages.add("您好(*^__^*)请问有什么可以帮您？");
        messages.add("亲先休息一会，给我两分钟时间帮您查询下哦~（*∩_∩*）");
        messages.add("与您的交谈很愉快～还有什么可以帮到您的吗？");
        messages.add("资源有限，售完即止，亲不要再犹豫，早下手，及时订哈～");
        messages.add("您好，正在努力为您查询中，现在咨询客人比较多，麻烦亲耐心的等待下哦～");
        messages.add("亲，不客气～非常开心能为您服务＼( ^▽^ )／");
        messages.add("您对我们的支持是我最大的动力～提前预祝您旅途愉快哦～");
        messages.add("感谢您对途悦的关注与支持，有问题可以随时联系我哦，祝您生活愉快,天天好心情～");
        messages.add("心动不如行动，亲不要再纠结了，旅行的意义就在于说走就走，再不疯狂我们就老啦～");

        // Fixed size is allowed because the ten entries never change after this point.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new ListDividerDecoration(this
                , LinearLayoutManager.VERTICAL, 1677853062));
        adapter = new ShortCutMsgAdapter(this, messages);
        adapter.setOnItemClickCallback(new ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                Intent data = new Intent();
                // Indexes the shared messages list with the adapter position, so the tapped row's
                // exact text is what gets returned.
                data.putExtra("result", messages.get(position));
                ShortCutMsgActivity.this.setResult(RESULT_OK, data);
                finish();
            }
        });
        recyclerView.setAdapter(adapter);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

}
