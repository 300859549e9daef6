// Stand-in for the host app's loading layout: a FrameLayout that lays a progress bar or an error
// message (tap to retry) over its content.
package ctrip.base.ui.loadinglayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ctrip.android.basebusiness.sotp.models.ResponseModel;

public class CtripLoadingLayout extends FrameLayout {
    private ProgressBar progressView;
    private TextView errorView;
    private View.OnClickListener refreshListener;

    public CtripLoadingLayout(Context context) {
        super(context);
    }

    public CtripLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CtripLoadingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRefreashClickListener(View.OnClickListener listener) {
        this.refreshListener = listener;
    }

    public void showProcess() {
        hideError();
        if (progressView == null) {
            progressView = new ProgressBar(getContext());
            addView(progressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        progressView.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
    }

    public void removeProcess() {
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }

    public void showErrorInfo(ResponseModel responseModel) {
        removeProcess();
        if (errorView == null) {
            errorView = new TextView(getContext());
            errorView.setTextColor(Color.DKGRAY);
            errorView.setGravity(Gravity.CENTER);
            errorView.setBackgroundColor(Color.WHITE);
            errorView.setText("加载失败，点击重试");
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideError();
                    if (refreshListener != null) {
                        refreshListener.onClick(v);
                    }
                }
            });
            addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        errorView.setVisibility(View.VISIBLE);
        errorView.bringToFront();
        setVisibility(View.VISIBLE);
    }

    public void hideError() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    public boolean isShowingError() {
        return errorView != null && errorView.getVisibility() == View.VISIBLE;
    }
}
