/*
 * Shows a promotional image dialog on the vacation home page, driven by dynamic config, at most
 * once per image URL. When the popup is enabled and preferences hold no shown flag for the current
 * image URL, the bitmap is loaded asynchronously and, on success, displayed in a title-less
 * dialog. Tapping around the image only dismisses, tapping the image opens the configured link and
 * then dismisses. Every dismissal writes the shown flag keyed by the image URL, so a different URL
 * in config is shown again.
 */
package ctrip.android.tour.vacationhome;

import ctrip.android.tour.R;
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
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.business.imageloader.listener.ImageLoadListener;

public class HomePopupAd {
    public static void showHomePopup(final Context context) {
        // The preference key is the fixed prefix plus the image URL, and a missing key reads as
        // false, so a never-seen image passes this check.
        if (TourDynamicConfigModel.getInstance().homePopupShow
                && !(boolean)(TourSharedPreferencesUtil.get(context, "VAC_HOME_AD_EXPO" + TourDynamicConfigModel.getInstance().homePopupImageUrl, false))) {
            // Start and failure callbacks do nothing, so a failed load shows no dialog and leaves
            // the flag unset, letting the next call try again.
            CTTourImageLoader.loadBitmap(TourDynamicConfigModel.getInstance().homePopupImageUrl, new ImageLoadListener() {
                @Override
                public void onLoadingStarted(String imageURI, ImageView view) {

                }

                @Override
                public void onLoadingFailed(String imageURI, ImageView view, Throwable failReason) {

                }

                @Override
                public void onLoadingComplete(String imageURI, ImageView view, final Bitmap bitmap) {
                    // The captured context inflates the layout and hosts the dialog once loading
                    // completes.
                    View popup = View.inflate(context, R.layout.tour_home_popup_ad, null);
                    ImageView image = (ImageView)popup.findViewById(R.id.iv_tour_popup_ad_image);
                    image.setImageBitmap(bitmap);
                    final Dialog dialog = new Dialog(context, R.style.Vac_Home_PopupDialog);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setWindowAnimations(R.style.tour_study_dialog_anim);
                    dialog.setContentView(popup);
                    dialog.show();
                    // Clicks on the root view around the image only close the dialog.
                    popup.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    // The image has its own listener, so its taps open the link rather than
                    // reaching the root listener.
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CtripH5Manager.openUrl(context, TourDynamicConfigModel.getInstance().homePopupLink, null);
                            dialog.dismiss();
                        }
                    });

                    // The flag is written on dismiss rather than on show, so closing by back key,
                    // outside tap or either click listener all count as seen; the URL is read from
                    // config again at that moment.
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
}
