// Stand-in for the host app's floating button (ctrip.android.basebusiness.debug.CtripFloatDebugView):
// a full-size FrameLayout holding one image placed by setImageMargin; a tap calls OnOpenListener.onOpen().
package ctrip.android.basebusiness.debug;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class CtripFloatDebugView extends FrameLayout {

    public interface OnOpenListener {
        void onOpen();
    }

    protected final ImageView imageView;
    private OnOpenListener onOpenListener;

    public CtripFloatDebugView(Context context, int imageResId) {
        super(context);
        imageView = new ImageView(context);
        if (imageResId != 0) {
            imageView.setImageResource(imageResId);
        }
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOpenListener != null) {
                    onOpenListener.onOpen();
                }
            }
        });
    }

    /** Places the image at the given top and left offsets (pixels) inside this view. */
    public void setImageMargin(int top, int left) {
        LayoutParams lp = (LayoutParams) imageView.getLayoutParams();
        lp.topMargin = top;
        lp.leftMargin = left;
        imageView.setLayoutParams(lp);
    }

    public void setOnOpenListener(OnOpenListener listener) {
        this.onOpenListener = listener;
    }
}
