/*
 * Lets the user edit their nickname in one chat group, reading the group id and the current
 * nickname from the launching intent. Three weighings of the text work side by side. An input
 * filter caps typing at weight 30, with Chinese characters counting 2. A text watcher enables the
 * submit button once the getByteLength weight reaches 4 and the text differs from the starting
 * nickname. On submit, a stricter check allows only Chinese, Latin letters, digits, "-" and "_"
 * within weight 4–30, and a valid change is sent to the chat client; success finishes with result
 * code 1 and the new name under "nick_name".
 */
package ctrip.android.tour.im.ui;

import ctrip.android.tour.R;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.imlib.callback.CTChatResultCallBack;
import ctrip.android.tour.im.network.NetworkChecker;
import ctrip.android.tour.im.utils.ChatUserUtil;
import ctrip.business.chat.CTChatClientProxy;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserEditNickNameActivity extends CtripBaseActivity implements View.OnClickListener {
    private String groupId;
    private EditText mEtName;
    private ImageView mIvDelete;
    private String nickName;
    private Button rightButton;
    private TextView tvBack;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.user_edit_nickname);
        initViews();
    }

    /**
     * Posts to the UI thread so it can be called both from view code and from the chat client's
     * result callback; the text color always switches together with the enabled state.
     */
    private void setSubmitButtonEnabled(boolean enabled) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (enabled) {
                    UserEditNickNameActivity.this.rightButton.setTextColor(Color.parseColor("#FF000000"));
                } else {
                    UserEditNickNameActivity.this.rightButton.setTextColor(Color.parseColor("#A5D3EF"));
                }
                UserEditNickNameActivity.this.rightButton.setEnabled(enabled);
            }
        });
    }

    private void showToastOnUiThread(final String str) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonUtil.showToast(str);
            }
        });
    }

    private void initViews() {
        Intent intent = getIntent();
        this.groupId = intent.getStringExtra("gid");
        this.nickName = intent.getStringExtra("nickname");
        this.tvBack = (TextView) findViewById(R.id.back_button);
        this.tvBack.setOnClickListener(this);
        this.rightButton = (Button) findViewById(R.id.clear_xc_record);
        // Starts disabled; only the text watcher and a failed update turn it back on.
        setSubmitButtonEnabled(false);
        this.rightButton.setOnClickListener(this);
        this.mIvDelete = (ImageView) findViewById(R.id.deleteIv);
        this.mIvDelete.setOnClickListener(this);
        this.mEtName = (EditText) findViewById(R.id.et_name_input);
        // Installed before the nickname is filled in, so the prefilled text also passes through
        // the filter.
        this.mEtName.setFilters(new InputFilter[]{new ByteLengthFilter(30)});
        if (!TextUtils.isEmpty(this.nickName)) {
            this.mEtName.setText(this.nickName);
        }
        // Added after the prefill, so setting the starting nickname does not enable the button;
        // its state changes only on later edits.
        this.mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Uses getByteLength, where each Chinese character weighs 3: "张" weighs 3 and
                // keeps the button off, while "张三" weighs 6 and turns it on. Editing back to the
                // original nickname turns it off again.
                if (UserEditNickNameActivity.this.getByteLength(editable.toString()) < 4 || editable.toString().equals(UserEditNickNameActivity.this.nickName)) {
                    UserEditNickNameActivity.this.setSubmitButtonEnabled(false);
                } else {
                    UserEditNickNameActivity.this.setSubmitButtonEnabled(true);
                }
            }
        });
        // Inherited page fields; the description combines the current user id with the group id.
        PageCode = "IM_modifiedgroupnickname";
        PageDescription = "ownerId:" + ChatUserUtil.getCurrentUserId() + " |gid: " + this.groupId;
    }

    /**
     * Weight is the string length plus 1 for each character in U+4E00–U+9FA5, so each such
     * character counts 2. For example, "ab张" weighs 4.
     */
    private class ByteLengthFilter implements InputFilter {
        int maxLength;
        String chinesePattern = "[\\u4e00-\\u9fa5]";

        public ByteLengthFilter(int maxLength) {
            this.maxLength = maxLength;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Both dest and source are weighed whole, ignoring start/end and dstart/dend, so any
            // text being replaced still counts. Example: dest weighs 28 and "ab张" (weight 4) is
            // pasted; 32 > 30, so truncateToLength gets budget 2 and returns "ab".
            int destWeight = byteLength(dest.toString());
            int sourceWeight = byteLength(source.toString());
            if (destWeight + sourceWeight > this.maxLength) {
                return truncateToLength(source.toString(), sourceWeight, this.maxLength - destWeight);
            }
            return source;
        }

        // Extra length for Chinese characters: 1 per match.
        private int countChineseChars(String str) {
            // The pattern is compiled again on every call.
            Matcher matcher = Pattern.compile(this.chinesePattern).matcher(str);
            int count = 0;
            while (matcher.find()) {
                // The pattern has no groups, so groupCount() is 0 and this inner loop adds exactly
                // 1 per match.
                for (int i = 0; i <= matcher.groupCount(); i++) {
                    count += 1;
                }
            }
            return count;
        }

        private int byteLength(String str) {
            // Null or empty text weighs 0, so an empty field leaves the whole budget of 30.
            if (TextUtils.isEmpty(str)) {
                return 0;
            }
            return str.length() + countChineseChars(str.toString());
        }

        /**
         * Here weight is the weight of str and budget is the room left. A budget of 0 or less
         * rejects the insertion with "". First cut to budget characters, because every character
         * weighs at least 1. Then drop trailing characters until the weight fits. For example,
         * "ab张" with budget 3 becomes "ab".
         */
        private String truncateToLength(String str, int weight, int budget) {
            if (budget > 0) {
                try {
                    if (weight > budget) {
                        if (str.length() > budget) {
                            str = str.substring(0, budget);
                        }
                        for (int byteLength = byteLength(str); byteLength > budget; byteLength = byteLength(str)) {
                            str = str.substring(0, str.length() - 1);
                        }
                        return str;
                    }
                } catch (Exception unused) {
                    return "";
                }
            }
            // Reached either when the budget is 0 or less, which rejects the insertion, or when
            // str already fits, which keeps it whole.
            if (budget <= 0) {
                return "";
            }
            return str;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_button) {
            finish();
        } else if (view.getId() == R.id.clear_xc_record) {
            onSubmitClicked();
        } else if (view.getId() == R.id.deleteIv) {
            clearInput();
        }
    }

    /**
     * An invalid name only marks the field selected, and isValidNickName shows the toast. An
     * unchanged name closes the screen without a request; anything else is sent.
     */
    private void onSubmitClicked() {
        String newNickName = this.mEtName.getText().toString();
        if (!isValidNickName(newNickName)) {
            this.mEtName.setSelected(true);
        } else if (newNickName.equals(this.nickName)) {
            finish();
        } else {
            updateNickName(newNickName);
        }
    }

    private void updateNickName(final String str) {
        // Without network, only a toast is shown, and the button keeps its current state.
        if (!NetworkChecker.isNetworkAvailable(this)) {
            CommonUtil.showToast("网络不稳定，再试试吧");
            return;
        }
        CommonUtil.showToast("处理中...");
        // Disabled while the request is in flight, so it cannot be sent twice; only the failure
        // path re-enables it.
        setSubmitButtonEnabled(false);
        CTChatClientProxy.getInstance("TL01").updateGroupMemberNick(this.groupId, ChatUserUtil.getCurrentUserId(), str, new CTChatResultCallBack() {
            @Override
            public void onResult(CTChatResultCallBack.ErrorCode errorCode, Object obj, Exception exc) {
                // Only SUCCESS counts as done; setResult and finish run directly inside the
                // callback. Any other code shows the failure toast through the UI thread and
                // re-enables the button.
                if (errorCode == CTChatResultCallBack.ErrorCode.SUCCESS) {
                    Intent intent = new Intent();
                    intent.putExtra("nick_name", str);
                    UserEditNickNameActivity.this.setResult(1, intent);
                    UserEditNickNameActivity.this.finish();
                    return;
                }
                UserEditNickNameActivity.this.showToastOnUiThread("修改失败，稍后再试");
                UserEditNickNameActivity.this.setSubmitButtonEnabled(true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void clearInput() {
        this.mEtName.setText("");
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Characters 19968–40869 (U+4E00–U+9FA5) weigh 2; letters, digits, "-" and "_" weigh 1. The
     * first character outside these sets stops the check with a toast. For example, "张三" weighs 4
     * and is valid, "ab1" weighs 3 and gets the range toast, and "a b" gets the character toast.
     * Empty text fails without any toast.
     */
    private boolean isValidNickName(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        int weight = 0;
        for (int i = 0; i < str.length(); i++) {
            char charAt = str.charAt(i);
            if (charAt >= 19968 && charAt <= 40869) {
                weight += 2;
            } else if ((charAt >= 'a' && charAt <= 'z') || (charAt >= 'A' && charAt <= 'Z')) {
                weight++;
            } else if (charAt == '-' || charAt == '_') {
                weight++;
            } else if (charAt >= '0' && charAt <= '9') {
                weight++;
            } else {
                CommonUtil.showToast("仅可输入中英文、数字、“-”、“_”");
                return false;
            }
        }
        if (weight < 4 || weight > 30) {
            CommonUtil.showToast("请输入4-30个字符");
            return false;
        }
        return true;
    }

    /**
     * Weighs Chinese characters 3 and every other character 1, with no character check, and drives
     * only the button state. Because its weights differ from the filter and the validator, "张三"
     * weighs 6 here but 4 at submit.
     */
    private int getByteLength(String str) {
        int weight = 0;
        for (int i = 0; i < str.length(); i++) {
            char charAt = str.charAt(i);
            if (charAt >= 19968 && charAt <= 40869) {
                weight += 3;
            } else {
                weight++;
            }
        }
        return weight;
    }
}
