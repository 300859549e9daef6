/*
 * Shows a home-page ad popup at most once per image URL. It runs only when the dynamic config
 * enables it and shared preferences hold no seen flag for the configured URL. The bitmap is then
 * loaded asynchronously and shown in a title-less dialog. Tapping the image opens the configured
 * link, tapping elsewhere on the layout only closes it, and every dismissal stores the seen flag
 * for that URL.
 */
package ctrip.android.tour.business.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import ctrip.android.tour.business.config.TourDynamicConfigModel;
import ctrip.android.tour.util.cache.TourSharedPreferencesUtil;
import ctrip.android.tour.util.image.CTTourImageLoader;
import ctrip.business.imageloader.listener.ImageLoadListener;
import ctrip.foundation.crouter.CTRouter;

public class TourADManager {
    public static void configAD(final Context context) {

        // A disabled config exits before any preference read or image request.
        if (!TourDynamicConfigModel.getInstance().homePopupShow) {
            return;
        }

        // The key joins a fixed prefix with the image URL, so configuring a new URL shows the
        // popup again while the old flag stays unused; the default false lets the first run
        // through.
        if ((boolean) TourSharedPreferencesUtil.get(context, "VAC_HOME_AD_EXPO" + TourDynamicConfigModel.getInstance().homePopupImageUrl, false)) {
            return;
        }

        // Loading is asynchronous: configAD returns at once and the dialog is built only when the
        // bitmap arrives.
        CTTourImageLoader.loadBitmap(TourDynamicConfigModel.getInstance().homePopupImageUrl,new ImageLoadListener() {
            @Override
            public void onLoadingStarted(String imageUri, ImageView imageView) {

            }

            // A failed load is ignored: no dialog and no flag, so the next call tries again.
            @Override
            public void onLoadingFailed(String imageUri, ImageView imageView, Throwable failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, ImageView imageView, Bitmap bitmap) {
                // ad popup layout
                final View view = View.inflate(context, 1677918222, null);
                // ad image view
                ImageView imgView = view.findViewById(1678114865);
                imgView.setImageBitmap(bitmap);

                //弹窗样式
                final Dialog dialog = new Dialog(context, 1678442497);

                // Must come before setContentView, since Android requires window features to be
                // requested before content is added.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // dialog window animation style
                dialog.getWindow().setWindowAnimations(1678442499);
                dialog.setContentView(view);
                dialog.show();

                // The image's own listener below consumes taps on the image, so this root listener
                // only handles taps outside it.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转配置的链接
                        CTRouter.openUri(context, TourDynamicConfigModel.getInstance().homePopupLink, null);
                        dialog.dismiss();
                    }
                });

                // The flag is written on dismissal rather than on display, so it is set whichever
                // path closes the dialog: back press, outside tap or image tap.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        TourSharedPreferencesUtil.put(context, "VAC_HOME_AD_EXPO" + TourDynamicConfigModel.getInstance().homePopupImageUrl, true);
                    }
                });
            }
        });
    }
}
