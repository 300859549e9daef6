/*
 * Runs one visa-material screen: it loads the server-side and device-side photos for one material
 * through the presenter, shows them in two grids, lets the user add photos from the gallery or
 * camera, opens full-size previews, marks items deleted, and finally submits lists of ids to add
 * and delete. The presenter answers through the VisaPhotoView callbacks, which edit the four
 * shared photo lists and then refresh both adapters. selectedPhotos and localPhotos are what grid
 * clicks index into and what deletions remove from, while selectedPhotoItems and localPhotoItems
 * keep deleted entries, flagged, so that submission and the quota count can read them. onAttach,
 * onCreate and onViewCreated must run in that order, because initViews reads the saved context and
 * the parsed params, and setupTitleBar starts the first load.
 */
package ctrip.android.tour.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.android.basebusiness.camera.CtripCameraActivity;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.tour.R;
import ctrip.android.tour.adapter.PhotoGridAdapter;
import ctrip.android.tour.adapter.PhotoListAdapter;
import ctrip.android.tour.presenter.visa.MaterialPresenter;
import ctrip.android.tour.interfaces.visa.VisaPhotoView;
import ctrip.android.tour.util.DensityUtil;
import ctrip.android.tour.util.ImageScaleUtil;
import ctrip.android.tour.viewmodel.album.PhotoItem;
import ctrip.android.tour.viewmodel.album.VisaPhotoParms;
import ctrip.base.ui.loadinglayout.CtripLoadingLayout;
import ctrip.business.cache.AttributeCache;
import ctrip.business.cache.CacheKeyEnum;
import ctrip.business.pic.picupload.ImagePicker;
import ctrip.business.pic.picupload.ImagePickerCallback;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Acts as the click handler for the picker and submit buttons and as the view the presenter
 * reports to. Every callback edits the same four lists, so any change to list membership must be
 * followed by notifyAdapters for the grids to show it.
 */
public class MaterialFragment extends Fragment implements View.OnClickListener,
        VisaPhotoView {

    private GridView localGrid; // 本地获取的材料(未上传或未删除的)
    private GridView selectedGrid; // 已经添加到列表的材料(未上传的隐藏的上传)

    /**
     * Each adapter is built over the live list pair, not a copy, so the fragment edits the lists
     * in place and then notifies the adapter instead of handing over new lists.
     */
    private PhotoGridAdapter selectedAdapter;
    private PhotoListAdapter localAdapter;

    /**
     * Set by setVisaPhotoResData to localMode (1), uploadedMode (2) or emptyType (3). submitPhotos
     * switches on it to choose which lists feed the id lists it sends. It stays 0 until the first
     * load result arrives.
     */
    private int pageMode;
    private MaterialPresenter presenter;

    /**
     * Read from the fragment arguments in onCreate and then changed in place: numeric strings are
     * parsed into their numeric fields, and Uid and SourceFrom are filled in. Later,
     * archivesidLong and ArchiveItemId are overwritten by callbacks before the same object goes
     * back to the presenter.
     */
    private VisaPhotoParms visaParams; // 请求签证材料列表的参数
    private TextView refuseText;

    private CtripLoadingLayout loadingLayout; // 加载dialog
    private RelativeLayout progressLayout; // 进度dialog的父布局
    private WebView webViewTop;// 顶部注意事项内容
    private WebView webViewBottom;// 底部注意事项内容
    private CtripTitleView titleView;// 顶部标题view
    private ScrollView scrollView;// 无材料的时候的容器
    private ImageView addImageButton;// 中间添加材料按钮

    private RelativeLayout gridContainer;// 存放列表容器
    private RelativeLayout pickerPanel;// 获取图片方式布局

    private TextView cameraButton;// 拍照
    private TextView pickButton;// 图册获取

    private TextView cancelButton; // 取消

    private RelativeLayout previewPanel; // 预览图片的容器
    private ImageView previewImage; // 大图
    private int screenWidth;// 屏幕宽度
    private int screenHeight; // 屏幕高度

    private TextView submitButton; // 提交

    private TextView localTitleText;// 未上传的材料标题
    private TextView localHintText; // 未上传的材料标题的提示文字

    private final String htmlMimeType = "text/html";
    private final String encoding = "utf-8";

    /**
     * Entries removed here on delete are only flagged deleted in localPhotoItems, so the two local
     * lists can differ in length.
     */
    private ArrayList<PhotoItem> localPhotos = new ArrayList<PhotoItem>(); // 未上传的末尾只有+号的列表
    private ArrayList<PhotoItem> localPhotoItems = new ArrayList<PhotoItem>();// 未上传的全部列表

    private ArrayList<PhotoItem> selectedPhotos = new ArrayList<PhotoItem>(); // 已上传的末尾只有+号的列表
    private ArrayList<PhotoItem> selectedPhotoItems = new ArrayList<PhotoItem>();// 已上传的全部列表

    /**
     * Type codes stored on each PhotoItem. Code 3 is also written as a literal in createDataRes
     * and read in cancelAndFinish to find photos uploaded during this visit, and emptyType also
     * serves as a pageMode value.
     */
    private final int localType = 1; // 选中的图片是本地的
    private final int uploadedType = 2; // 选中的图片是已经上传的
    private final int emptyType = 3; // 结果为空， 选择之后要刷新list界面

    /**
     * Cleared by every successful load and by the first load failure in setError case 3. The retry
     * button sets it again, so a failed retry shows the full-page error again rather than a toast.
     */
    private boolean retryPending = true; // 标记是否需要重新刷新页面 默认true 第一次加载页面或重试需要
    /**
     * Set as soon as a preview is requested, before the image arrives. It gates the title button's
     * delete action and tells setError case 2 whether the failure came from the preview.
     */
    private boolean previewOpen = false; // 大图预览是否打开标记
    /**
     * Decided from acceptStatus in onCreate and again in setupTitleBar: "t" gives false, "f" gives
     * true, and any other value keeps the current value. It gates the add cell, the delete button
     * and the adapter's delete mode.
     */
    private boolean deletable = true; // 是否可以删除

    private Context context;

    /**
     * Set in onCreate to 20 or 10 from the material name. It caps the picker count, the add panel
     * and submission.
     */
    private int maxCount; // 最多可上传的张数
    /**
     * Edge length in pixels of one grid thumbnail, computed in onCreate for three columns.
     */
    private int itemSize; // 列表item的大小

    /**
     * Written by createPhotoUri just before the system camera starts, and read back in
     * onActivityResult for request 1001.
     */
    private Uri cameraImageUri = null; // 拍照得到的图片路径
    /**
     * Non-null only for materials whose name contains 照片. When set, takePhoto opens the in-app
     * camera activity instead of the system camera.
     */
    private String portraitUrl; // 签证配照片示例图片地址

    private final int uploadedMode = 2; // 已上传
    private final int localMode = 1; // 未上传

    /**
     * Picks one of three layouts from the load result. Server photos win even if local photos also
     * exist, then local photos, then the empty scroll view. Each source list is copied into both
     * members of its pair, and both members then hold the same PhotoItem objects, so a flag set
     * through one list is seen through the other. e.g. 2 server and 5 local photos give uploaded
     * mode, and the local grid stays hidden and unfilled.
     */
    @Override
    public void setVisaPhotoResData(boolean result,
                                    ArrayList<PhotoItem> serverList, ArrayList<PhotoItem> localList) {

        // Any successful load ends the first-load state, so later setError case 3 failures give a
        // toast instead of the error page.
        retryPending = false;
        if (serverList.size() != 0) { // 有服务器上已经上传的图片
            pageMode = uploadedMode;
            scrollView.setVisibility(View.GONE);
            gridContainer.setVisibility(View.VISIBLE);
            selectedGrid.setVisibility(View.VISIBLE);
            localGrid.setVisibility(View.GONE);
            localTitleText.setVisibility(View.GONE);
            localHintText.setVisibility(View.GONE);

            selectedPhotos.clear();
            selectedPhotos.addAll(serverList);
            selectedPhotoItems.clear();
            selectedPhotoItems.addAll(serverList);

            for (int i = 0; i < selectedPhotoItems.size(); i++) {
                selectedPhotoItems.get(i).setType(uploadedType); // 设置为已上传的类型
            }
            for (int i = 0; i < selectedPhotos.size(); i++) {
                selectedPhotos.get(i).setType(uploadedType); // 设置为已上传的类型
            }
        } else if (localList.size() != 0) { // 没有已经上传的图片 但是有本地图片
            // Local mode also shows the selected grid, so photos added during this visit have a
            // grid to appear in next to the device photos.
            pageMode = localMode;
            scrollView.setVisibility(View.GONE);
            gridContainer.setVisibility(View.VISIBLE);
            localGrid.setVisibility(View.VISIBLE);
            selectedGrid.setVisibility(View.VISIBLE);

            localPhotos.clear();
            localPhotos.addAll(localList);
            localPhotoItems.clear();
            localPhotoItems.addAll(localList);

            localHintText.setVisibility(View.VISIBLE);
            localTitleText.setVisibility(View.VISIBLE);

            for (int i = 0; i < localPhotoItems.size(); i++) {
                localPhotoItems.get(i).setType(localType);// 设置为未上传的类型
            }
            for (int i = 0; i < localPhotos.size(); i++) {
                localPhotos.get(i).setType(localType);// 设置为未上传的类型
            }
        } else { // 既没有本地也没有服务器的
            // The empty state stores emptyType as the page mode, so submitPhotos reads only
            // selectedPhotoItems through its emptyType case.
            pageMode = emptyType;
            scrollView.setVisibility(View.VISIBLE);
            gridContainer.setVisibility(View.GONE);
            selectedGrid.setVisibility(View.GONE);
            localGrid.setVisibility(View.GONE);
            localHintText.setVisibility(View.GONE);
            localTitleText.setVisibility(View.GONE);
        }
        // Clears the first-load spinner or retry error, and the progress overlay that a submit or
        // preview may have raised.
        if (loadingLayout != null) {
            loadingLayout.removeProcess();
            loadingLayout.hideError();
        }
        progressLayout.setVisibility(View.GONE);
        notifyAdapters();
    }

    /**
     * Called when an upload finishes. For request type 1 it finds the placeholder that
     * addPickedBitmap put in selectedPhotos, copies the server item id onto it, clears its
     * uploading flag and tags it 3. It then appends the placeholder to selectedPhotoItems, which
     * is the point where it starts counting toward the quota and submission. Matching uses the
     * file name only, so with two pending photos of the same name the first one in the list gets
     * the id. The view argument is not read.
     */
    @Override
    public void createDataRes(int requestType, PhotoItem photoItem, View v) {

        if (requestType == 1
                && null != photoItem) {
            // A non-zero archive id from the server replaces the parsed one, so later requests in
            // this session address that archive.
            if (photoItem.getArchivesId() != 0l) {
                visaParams.archivesidLong = photoItem.getArchivesId();
            }
            for (int i = 0; i < selectedPhotos.size(); i++) {
                if (selectedPhotos.get(i).getFileName().equals(photoItem.getFileName())) {
                    selectedPhotos.get(i).setItemId(photoItem.getItemId());
                    selectedPhotos.get(i).setUploading(false);
                    selectedPhotos.get(i).setType(3); // 设置为本次新上传的类型
                    selectedPhotoItems.add(selectedPhotos.get(i));

                    break;
                }
            }
            notifyAdapters();
        }
    }

    /**
     * Handles a confirmed server delete of type 1. In each selected list it removes the first
     * entry whose file name and item id both match, then closes the preview, releases its bitmap
     * and refreshes the grids. The title-button delete only flags full-list entries; this path
     * removes them outright.
     */
    @Override
    public void deleteDataRes(int requestType, PhotoItem photoItem) {

        if (requestType == 1
                && null != photoItem) {
            synchronized (this) {

                for (int i = 0; i < selectedPhotos.size(); i++) {
                    if (selectedPhotos.get(i).getFileName().equals(photoItem.getFileName())
                            && selectedPhotos.get(i).getItemId() == photoItem.getItemId()) {
                        selectedPhotos.remove(i);
                        break;
                    }
                }
                for (int i = 0; i < selectedPhotoItems.size(); i++) {
                    if (selectedPhotoItems.get(i).getFileName()
                            .equals(photoItem.getFileName())
                            && selectedPhotoItems.get(i).getItemId() == photoItem
                            .getItemId()) {
                        selectedPhotoItems.remove(i);
                        break;
                    }
                }

                previewOpen = false;
                titleView.setTitleButtonVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                previewPanel.setVisibility(View.GONE);
                // The bitmap is detached from the ImageView before recycle so the view never draws
                // a recycled bitmap. The cast relies on the preview holding only drawables set by
                // setImageBitmap, which are BitmapDrawables; back and the title delete release the
                // bitmap the same way.
                Drawable d = previewImage.getDrawable();
                if (d != null) {
                    BitmapDrawable bd = (BitmapDrawable) d;
                    if (bd != null) {
                        Bitmap tempb = bd.getBitmap();
                        if (tempb != null) {
                            previewImage.setImageBitmap(null);
                            tempb.recycle();
                        }
                    }
                }

                notifyAdapters();
            }
        }
    }

    public void downLoadBigDataRes(int requestType, PhotoItem photoItem) {

    }

    /**
     * Receives the full-size image that showPhotoPreview asked for. It decodes the base64 data,
     * scales it to the preview area and stores the base64 on the matching list entry, so opening
     * that photo again skips the download. showType picks the list to search: localType searches
     * localPhotos and any other value searches selectedPhotos, and a match needs both file name
     * and item id. The matched entry becomes the preview's tag, which the delete button reads.
     * Null image data leaves the panel open and empty.
     */
    @Override
    public void downLoadBigDataRes(int requestType, int showType,
                                   PhotoItem photoItem) { // 获取到大图
        if (null != photoItem) {
            progressLayout.setVisibility(View.GONE);
            previewPanel.setVisibility(View.VISIBLE);
            if (photoItem.getDownloadedImageData() != null) {
                Bitmap tempBitmap = DensityUtil.base64ToBitmap(photoItem.getDownloadedImageData());
                if (tempBitmap != null) {
                    previewImage.setImageBitmap(ImageScaleUtil.scaleToFit(tempBitmap,
                            screenWidth, screenHeight));
                    if (showType == localType) {
                        for (int i = 0; i < localPhotos.size(); i++) {
                            if (localPhotos.get(i).getFileName()
                                    .equals(photoItem.getFileName())
                                    && localPhotos.get(i).getItemId() == photoItem
                                    .getItemId()) {
                                localPhotos.get(i).setBigImageData(
                                        photoItem.getDownloadedImageData());
                                previewImage.setTag(localPhotos.get(i));
                                break;
                            }
                        }
                    } else {
                        for (int i = 0; i < selectedPhotos.size(); i++) {
                            if (selectedPhotos.get(i).getFileName()
                                    .equals(photoItem.getFileName())
                                    && selectedPhotos.get(i).getItemId() == photoItem
                                    .getItemId()) {
                                selectedPhotos.get(i).setBigImageData(
                                        photoItem.getDownloadedImageData());
                                previewImage.setTag(selectedPhotos.get(i));
                                break;
                            }
                        }
                    }
                    if(deletable) {
                        titleView.setTitleButtonVisibility(View.VISIBLE);
                        titleView.setTitleButtonText("删除");
                    }
                } else {
                    // Data that fails to decode gets one of two messages: an empty string gets the
                    // message for documents to be viewed on a PC, and anything else gets the
                    // generic failure message.
                    if("".equals(photoItem.getDownloadedImageData())) {
                        Toast.makeText(context,
                                "office文件请于PC端查看", Toast.LENGTH_LONG)
                                .show();
                    } else {
                        Toast.makeText(context,
                                "获取大图失败", Toast.LENGTH_LONG)
                                .show();
                    }
                }
            }
        }
    }

    /**
     * Turns the presenter's failure code into a recovery step: 1 for upload, 2 for delete, 3 for
     * loading or updating the list, 4 for the full-size download and 5 for the upload action. Any
     * other code is ignored.
     */
    @Override
    public void setError(int requestType, PhotoItem photoItem) {
        switch (requestType) {
            case 1:
                // The failed placeholder is removed from selectedPhotos only. It would have joined
                // selectedPhotoItems only on success in createDataRes, so the quota count does not
                // change.
                if (null != photoItem) {
                    for (int k = 0; k < selectedPhotos.size(); k++) {
                        if (selectedPhotos.get(k).getFileName()
                                .equals(photoItem.getFileName())) {
                            selectedPhotos.remove(k);
                            break;
                        }
                    }
                    notifyAdapters();
                    Toast.makeText(context, photoItem.getFileName() + "上传失败!",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                // If a preview was waiting, the failure is taken as the preview's: only the
                // overlay is hidden and no toast shows. Otherwise the uploading flag is cleared on
                // the passed item and on the first list entry with the same file name, and the
                // grid is refreshed.
                if (previewOpen) {
                    previewOpen = false;
                    progressLayout.setVisibility(View.GONE);
                } else {
                    if (photoItem != null) {
                        photoItem.setUploading(false);
                        for (int k = 0; k < selectedPhotos.size(); k++) {
                            if (selectedPhotos.get(k).getFileName()
                                    .equals(photoItem.getFileName())) {
                                selectedPhotos.get(k).setUploading(false);
                                break;
                            }
                        }
                        notifyAdapters();
                    }
                    Toast.makeText(context, (photoItem != null ? photoItem.getFileName() : "") + "删除失败!",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                // On the first load, or after a retry tap, the failure shows the full-page error
                // with a retry button that reruns setupTitleBar, which issues loadVisaPhotos
                // again. Later failures only hide the overlay and show a toast.
                if (retryPending) {
                    retryPending = false;
                    if (loadingLayout != null) {
                        ResponseModel m = new ResponseModel();
                        m.setErrorCode(90002);
                        loadingLayout
                                .setRefreashClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Re-arms the page-level error before reloading, so a
                                        // failed retry shows the error page again.
                                        retryPending = true;
                                        setupTitleBar();
                                    }
                                });
                        loadingLayout.showErrorInfo(m);
                    }
                } else {
                    progressLayout.setVisibility(View.GONE);
                    Toast.makeText(context, "更新失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case 4:
                // Resetting previewOpen keeps the title delete button from acting on the preview
                // that never loaded.
                progressLayout.setVisibility(View.GONE);
                previewOpen = false;
                Toast.makeText(context, "下载原图失败!", Toast.LENGTH_SHORT).show();
                break;
            case 5:
                Toast.makeText(context, "上传操作失败!",
                        Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Binds every view, shows the empty layout as the starting state, loads the notes HTML, wires
     * the grids and buttons, and last calls setupTitleBar, which starts the first load. The views
     * must be bound before that load because its callbacks change their visibility directly.
     */
    private void initViews(View v) {
        refuseText = (TextView) v.findViewById(R.id.refuseText);
        loadingLayout = (CtripLoadingLayout) v.findViewById(R.id.loading_layout);
        progressLayout = (RelativeLayout) v.findViewById(R.id.upload_progress_layout);
        webViewTop = (WebView) v.findViewById(R.id.scroll_webview_top);
        webViewBottom = (WebView) v.findViewById(R.id.scroll_webview_bottom);
        titleView = (CtripTitleView) v.findViewById(R.id.ctrip_title_layout);
        scrollView = (ScrollView) v.findViewById(R.id.add_materials_scroll);
        addImageButton = (ImageView) v.findViewById(R.id.add_materials_btn);
        pickerPanel = (RelativeLayout) v.findViewById(R.id.img_picker_panel);
        gridContainer = (RelativeLayout) v.findViewById(R.id.materials_grid_linear_layout);
        selectedGrid = (GridView) v.findViewById(R.id.selected_image_grid);
        cancelButton = (TextView) v.findViewById(R.id.cancel_picker);
        cameraButton = (TextView) v.findViewById(R.id.camera_picker);
        pickButton = (TextView) v.findViewById(R.id.choose_picker);
        previewPanel = (RelativeLayout) v.findViewById(R.id.preview_panel);
        previewImage = (ImageView) v.findViewById(R.id.preview_image);
        localGrid = (GridView) v.findViewById(R.id.selections_grid);
        submitButton = (TextView) v.findViewById(R.id.submit_button);
        localTitleText = (TextView) v.findViewById(R.id.local_prompt_text);
        localHintText = (TextView) v.findViewById(R.id.local_vocality_prompt);

        scrollView.setVisibility(View.VISIBLE);
        gridContainer.setVisibility(View.GONE);
        selectedGrid.setVisibility(View.GONE);

        // An opaque gray background is set and then given alpha 0, so the web view draws
        // transparently over the page behind it.
        webViewTop.setBackgroundColor(0xffbfbfbf);
        webViewTop.getBackground().setAlpha(0);
        // The HTML string is loaded with a null base URL. Exceptions are only logged, and the
        // screen carries on without the notes.
        if (!TextUtils.isEmpty(visaParams.require)) {
            try {
                webViewTop.loadDataWithBaseURL(null, visaParams.require,
                        htmlMimeType, encoding, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        webViewBottom.setBackgroundColor(0xffbfbfbf);
        webViewBottom.getBackground().setAlpha(0);
        if (!TextUtils.isEmpty(visaParams.require)) {
            try {
                webViewBottom.loadDataWithBaseURL(null, visaParams.require,
                        htmlMimeType, encoding, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 拦截进度层的点击，防止点击穿透
        progressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // deletable is passed as it stands when the adapter is built; onCreate has already set it
        // from acceptStatus by then.
        selectedAdapter = new PhotoGridAdapter(context,
                selectedPhotos, selectedPhotoItems, deletable);
        selectedGrid.setAdapter(selectedAdapter);
        selectedGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long arg3) {
                // A position equal to the list size is the extra cell after the last photo. It
                // opens the add panel only when deleting is allowed: e.g. with 3 photos, position
                // 3 calls showAddPanel and positions 0 to 2 open previews.
                if (position == selectedPhotos.size() && deletable) {
                    showAddPanel();
                } else {
                    showPhotoPreview(selectedPhotos, position);
                }
            }
        });

        localAdapter = new PhotoListAdapter(context,
                localPhotos, localPhotoItems);
        localGrid.setAdapter(localAdapter);
        localGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long arg3) {
                // The local grid has no add cell, so every position opens a preview.
                showPhotoPreview(localPhotos, position);
            }
        });
        submitButton.setOnClickListener(MaterialFragment.this);
        // Opens the source chooser directly, without the quota check that showAddPanel applies.
        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerPanel.setVisibility(View.VISIBLE);
            }
        });

        cancelButton.setOnClickListener(MaterialFragment.this);

        cameraButton.setOnClickListener(MaterialFragment.this);

        pickButton.setOnClickListener(MaterialFragment.this);

        setupTitleBar();
    }

    /**
     * Sets the title, installs the title listener, issues loadVisaPhotos and shows the loading
     * spinner. It is also the retry entry from setError case 3, so each call installs the listener
     * again and reapplies the acceptStatus rules for the button, the submit button and the refusal
     * text.
     */
    private void setupTitleBar() {
        titleView.setTitleText(visaParams.stuffname);
        titleView.setOnTitleClickListener(new CtripTitleView.OnTitleClickListener() {

            @Override
            public void onTitleClick(View paramView) {

            }

            @Override
            public void onLogoClick(View paramView) {
                // The logo first closes an open preview. With no preview open, it discards this
                // visit's uploads and closes the activity.
                if (previewPanel.getVisibility() == View.VISIBLE) {
                    MaterialFragment.this.back();
                } else {
                    MaterialFragment.this.cancelAndFinish();
                }
            }

            // The title button deletes the photo in the preview, found through the preview image's
            // tag. The delete is local only: the entry is removed from the display list by item id
            // and flagged deleted in the full list. submitPhotos then reports it, and
            // countPendingUploads stops counting it. Items tagged localType go to the local lists;
            // every other type goes to the selected lists.
            public void onButtonClick(View view) {
                if (previewOpen) {
                    progressLayout.setVisibility(View.VISIBLE);

                    PhotoItem photoItem = (PhotoItem) previewImage.getTag();
                    if (photoItem != null) {
                        if (photoItem.getType() == localType) {
                            for (int i = 0; i < localPhotos.size(); i++) {
                                if (localPhotos.get(i).getItemId() == photoItem
                                        .getItemId()) {
                                    localPhotos.remove(i);
                                    break;
                                }
                            }
                            for (int i = 0; i < localPhotoItems.size(); i++) {
                                if (localPhotoItems.get(i).getItemId() == photoItem
                                        .getItemId()) {
                                    localPhotoItems.get(i).setDeleted(true);
                                    break;
                                }
                            }
                        } else {
                            for (int i = 0; i < selectedPhotos.size(); i++) {
                                if (selectedPhotos.get(i).getItemId() == photoItem
                                        .getItemId()) {
                                    selectedPhotos.remove(i);
                                    break;
                                }
                            }
                            for (int i = 0; i < selectedPhotoItems.size(); i++) {
                                if (selectedPhotoItems.get(i).getItemId() == photoItem
                                        .getItemId()) {
                                    selectedPhotoItems.get(i).setDeleted(true);
                                    break;
                                }
                            }

                        }
                        progressLayout.setVisibility(View.GONE);
                        previewPanel.setVisibility(View.GONE);
                        previewOpen = false;
                        Drawable d = previewImage.getDrawable();
                        if (d != null) {
                            BitmapDrawable bd = (BitmapDrawable) d;
                            if (bd != null) {
                                Bitmap tempb = bd.getBitmap();
                                if (tempb != null) {
                                    previewImage.setImageBitmap(null);
                                    tempb.recycle();
                                }
                            }
                        }
                        titleView.setTitleButtonVisibility(View.GONE);
                        notifyAdapters();
                    }
                }
            }
        });

        // Reloads both lists; setVisaPhotoResData answers on success and setError case 3 on
        // failure.
        presenter.loadVisaPhotos(visaParams);

        if (loadingLayout != null) {
            loadingLayout.hideError();
            loadingLayout.showProcess();
        }
        // acceptStatus is compared ignoring case. "t" makes the page read-only and shows any
        // refusal remarks; "f" shows the delete and submit buttons. Other values leave the buttons
        // as they are.
        if (visaParams.acceptStatus.equalsIgnoreCase("t")) {
            titleView.setTitleButtonVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
            deletable = false;
            if (!TextUtils.isEmpty(visaParams.refuseremarks)) {
                refuseText.setVisibility(View.VISIBLE);
                refuseText.setText(visaParams.refuseremarks);
            }
        } else if (visaParams.acceptStatus.equalsIgnoreCase("f")) {
            deletable = true;
            titleView.setTitleButtonVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
        }
    }

    // handler处理压缩图片后事件
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Brings background results back to the UI thread. Message 1 carries upload params for
            // createData. Message 2 carries the PhotoItem whose encoding failed, and it is dropped
            // from the grid here because list and adapter changes must happen on the UI thread.
            switch (msg.what) {
                case 1:
                    VisaPhotoParms photoParms = (VisaPhotoParms) msg.obj;
                    presenter.createData(photoParms, photoParms.view);
                    break;
                case 2:
                    // remove(Object) matches by equals, dropping the placeholder that
                    // SaveBitmapThread was given.
                    selectedPhotos.remove(msg.obj);
                    notifyAdapters();
                    Toast.makeText(context, "图片数据破坏，请从新选择!", Toast.LENGTH_LONG)
                            .show();
                    break;
            }
        }
    };

    // 线程将图片转成base64编码后上传

    private class SaveBitmapThread extends Thread {

        private Bitmap bitmap;
        private String fileName;
        private PhotoItem photoItem;

        /**
         * Holds the full decoded bitmap, the file name and the grid placeholder for one photo
         * until run encodes it.
         */
        public SaveBitmapThread(Bitmap b, String fileName, PhotoItem photoItem) {
            this.bitmap = b;
            this.fileName = fileName;
            this.photoItem = photoItem;
        }

        /**
         * Runs the base64 encoding off the UI thread. If encoding gives null, it recycles the
         * bitmap and posts message 2 so the placeholder is removed. Otherwise it clones the shared
         * params, so this file's data and tag do not end up in visaParams or in other uploads
         * running at the same time, then calls uploadPhoto from this background thread and
         * recycles the bitmap.
         */
        @Override
        public void run() {
            super.run();
            String base64String = DensityUtil.bitmapToBase64(bitmap);
            if (null == base64String) {
                bitmap.recycle();
                Message msg = messageHandler.obtainMessage(2, photoItem);
                messageHandler.sendMessage(msg);
            } else {

                VisaPhotoParms params = (VisaPhotoParms) visaParams.clone();
                params.Filedata = base64String;
                params.tag = fileName;

                presenter.uploadPhoto(params, photoItem);
                bitmap.recycle();
            }
        }
    }

    /**
     * Shared end point for gallery and camera photos. It scales the decoded bitmap down to an
     * itemSize by itemSize thumbnail, switches to the grid layout, appends an uploading
     * placeholder to selectedPhotos only, and starts the background encode and upload with the
     * full bitmap. A null decode or scale result gives a toast and adds nothing.
     */
    private void addPickedBitmap(Bitmap tempBitmap, String fileName) {
        if (tempBitmap == null) {
            Toast.makeText(context, "图片解析错误，请从新选择!", Toast.LENGTH_LONG)
                    .show();
        } else {
            Bitmap btmp = ImageScaleUtil.scaleBitmap(tempBitmap,
                    itemSize, itemSize, false);
            if (btmp == null) {
                Toast.makeText(context, "图片解析错误，请从新选择!", Toast.LENGTH_LONG)
                        .show();
            } else {
                scrollView.setVisibility(View.GONE);
                gridContainer.setVisibility(View.VISIBLE);
                selectedGrid.setVisibility(View.VISIBLE);

                PhotoItem photoItem = new PhotoItem();
                photoItem.setThumbnail(btmp);
                photoItem.setUploading(true);
                photoItem.setFileName(fileName);
                selectedPhotos.add(photoItem);
                notifyAdapters();

                new SaveBitmapThread(tempBitmap, fileName, photoItem).start();
            }

        }
    }

    /**
     * Refreshes both grids after any list change. The null checks cover callbacks that arrive
     * before initViews has built the adapters.
     */
    private void notifyAdapters() {
        if (selectedAdapter != null) {
            selectedAdapter.notifyDataSetChanged();
        }
        if (localAdapter != null) {
            localAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Lets the gallery picker select at most the remaining quota: e.g. maxCount 10 with 4 checked,
     * undeleted items gives a limit of 6. Uploads still in flight are not in selectedPhotoItems
     * yet, so they are not subtracted. The context is cast to Activity, so the host must be one.
     */
    private void openImagePicker() {
        ImagePicker picker = new ImagePicker((Activity) context);
        int isuploadedCount = countPendingUploads(selectedPhotoItems,
                localPhotoItems);
        picker.openImagePicker(maxCount - isuploadedCount,
                new ImagePickerCallback() {

                    @Override
                    public void onPickSuccess(
                            final ArrayList<ImagePicker.ImageInfo> images) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            // Each chosen image is decoded at full size and passed to
                            // addPickedBitmap on the UI thread, because that method touches views
                            // and the shared lists.
                            public void run() {
                                if (images != null && images.size() > 0) {
                                    for (int i = 0; i < images.size(); i++) {
                                        // The name is the text after the last slash:
                                        // ".../DCIM/a.jpg" gives "a.jpg", and a path with no slash
                                        // gives lastIndexOf -1 plus 1 equals 0, which keeps the
                                        // whole path.
                                        String tempName = images
                                                .get(i).imagePath.substring(
                                                        images.get(
                                                                i).imagePath
                                                                .lastIndexOf("/") + 1);
                                        Bitmap tempBitmap = BitmapFactory
                                                .decodeFile(images
                                                        .get(i).imagePath);
                                        addPickedBitmap(tempBitmap, tempName);
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onPickCancel() {

                    }
                });
        // The chooser panel is hidden as soon as the picker opens, without waiting for its
        // callback.
        pickerPanel.setVisibility(View.GONE);
    }

    /**
     * Opens the full-size view for a grid cell. With no cached big image, which TextUtils treats
     * the same whether it is null or empty, it shows the overlay and asks the presenter to
     * download, and downLoadBigDataRes finishes the job. With cached data it decodes and shows the
     * image straight away and tags the preview with the item for the delete button.
     */
    private void showPhotoPreview(ArrayList<PhotoItem> list, int position) {
        PhotoItem photoItem = list.get(position);
        if (photoItem != null) {
            previewOpen = true;
            if (TextUtils.isEmpty(photoItem.getBigImageData())) {
                progressLayout.setVisibility(View.VISIBLE);
                // ArchiveItemId is written on the shared params for each request, so the params
                // sent carry the item just tapped.
                visaParams.ArchiveItemId = photoItem
                        .getItemId();
                presenter.downloadBigImage(visaParams, photoItem);
            } else {
                if(deletable){
                    titleView.setTitleButtonVisibility(View.VISIBLE);
                }
                previewPanel.setVisibility(View.VISIBLE);
                if(photoItem.getBigImageData() != null) {
                    Bitmap tempBitmap = DensityUtil.base64ToBitmap(photoItem
                            .getBigImageData());
                    if (tempBitmap != null) {
                        previewImage.setImageBitmap(ImageScaleUtil
                                .scaleToFit(tempBitmap, screenWidth,
                                        screenHeight));
                    } else {
                        if ("".equals(photoItem
                                .getBigImageData())) {
                            Toast.makeText(context,
                                    "office文件请于PC端查看", Toast.LENGTH_LONG)
                                    .show();
                        } else {
                            Toast.makeText(context,
                                    "获取大图失败", Toast.LENGTH_LONG)
                                    .show();
                        }

                    }
                }
                previewImage.setTag(photoItem);
                if(deletable){
                    titleView.setTitleButtonVisibility(View.VISIBLE);
                    titleView.setTitleButtonText("删除");
                }
            }

        }
    }

    /**
     * Closes the preview if it is showing, hides the delete button and releases the preview
     * bitmap. It is public, like getVib, which returns the panel's visibility so a caller can
     * check whether a preview is open before calling back.
     */
    public void back() {
        if (previewPanel.getVisibility() == View.VISIBLE) {
            previewPanel.setVisibility(View.GONE);
            titleView.setTitleButtonVisibility(View.GONE);
            previewOpen = false;
            Drawable d = previewImage.getDrawable();
            if (d != null) {
                BitmapDrawable bd = (BitmapDrawable) d;
                if (bd != null) {
                    Bitmap tempb = bd.getBitmap();
                    if (tempb != null) {
                        previewImage.setImageBitmap(null);
                        tempb.recycle();
                    }
                }
            }
        }
    }

    public int getVib() {
        return previewPanel.getVisibility();
    }

    /**
     * Builds three id lists for submitChanges. deletelist holds the server item ids of selected
     * photos that are unchecked or flagged deleted. addlist holds the local ids of local photos
     * that are checked and kept. deletelist2 holds the local ids of local photos that are
     * unchecked or deleted. Local entries are read only in local mode.
     */
    private void submitPhotos() {
        ArrayList<Integer> deletelist = new ArrayList<Integer>();
        ArrayList<Integer> addlist = new ArrayList<Integer>();
        ArrayList<Integer> deletelist2 = new ArrayList<Integer>();
        // With pageMode still 0, meaning no load result yet, no case matches and all three lists
        // go out empty.
        switch (pageMode) {

            case localMode:
                // e.g. local items A checked, B unchecked, and C checked but deleted give addlist
                // [A] and deletelist2 [B, C]. Null entries land in neither list.
                for (int i = 0; i < localPhotoItems.size(); i++) {
                    if (localPhotoItems.get(i) != null
                            && (localPhotoItems.get(i)
                            .isDeleted() || !localPhotoItems
                            .get(i).isChecked())) {
                        deletelist2.add(localPhotoItems.get(i).getLocalId());
                    } else if (localPhotoItems.get(i) != null
                            && localPhotoItems.get(i)
                            .isChecked()
                            && !localPhotoItems.get(i)
                            .isDeleted()) {
                        addlist.add(localPhotoItems.get(i)
                                .getLocalId());

                    }
                }
                for (int i = 0; i < selectedPhotoItems.size(); i++) {
                    if (selectedPhotoItems.get(i) != null
                            && (selectedPhotoItems.get(i)
                            .isDeleted() || !selectedPhotoItems
                            .get(i).isChecked())) {
                        deletelist.add(selectedPhotoItems.get(i)
                                .getItemId());
                    }

                }
                break;

            case uploadedMode:

                for (int i = 0; i < selectedPhotoItems.size(); i++) {
                    if (selectedPhotoItems.get(i) != null
                            && (!selectedPhotoItems.get(
                            i).isChecked() || selectedPhotoItems
                            .get(i).isDeleted())) {
                        deletelist.add(selectedPhotoItems.get(i)
                                .getItemId());
                    }

                }
                break;

            case emptyType:

                for (int i = 0; i < selectedPhotoItems.size(); i++) {
                    if (selectedPhotoItems.get(i) != null
                            && (!selectedPhotoItems.get(
                            i).isChecked() || selectedPhotoItems
                            .get(i).isDeleted())) {
                        deletelist.add(selectedPhotoItems.get(i)
                                .getItemId());
                    }

                }
                break;
        }
        // Counts checked, undeleted items in both full lists. e.g. maxCount 10 with 7 server and 4
        // local items kept gives 11, so the submit is blocked with a toast and nothing is sent.
        if (countPendingUploads(selectedPhotoItems, localPhotoItems) > maxCount) {
            Toast.makeText(context, "您最多可上传" + maxCount + "张图片",
                    Toast.LENGTH_LONG).show();
        } else {
            presenter.submitChanges(visaParams, deletelist, addlist,
                    deletelist2);
            // The overlay stays up until uploadDataRes hides it.
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 取消上传本次刚上传的图片
     */
    private void cancelAndFinish() {
        // Type 3 marks the items uploaded during this visit, as set in createDataRes. Their ids
        // are sent for deletion so that leaving discards them, while older items stay. finish does
        // not wait for the request's answer.
        ArrayList<Integer> deletelist = new ArrayList<Integer>();
        for (int i = 0; i < selectedPhotoItems.size(); i++) {
            if (selectedPhotoItems.get(i) != null
                    && selectedPhotoItems.get(i)
                    .getType() == 3) {
                deletelist.add(selectedPhotoItems.get(i).getItemId());
            }
        }
        if (deletelist.size() != 0) {
            presenter.submitChanges(visaParams, deletelist, null, null);
        }
        getActivity().finish();
    }

    /**
     * Opens the source chooser only below the quota; at or above maxCount it shows the limit as a
     * toast instead.
     */
    private void showAddPanel() {
        int isuploadedCount = countPendingUploads(selectedPhotoItems,
                localPhotoItems);
        if (isuploadedCount >= maxCount) {
            Toast.makeText(context, "最大张数:" + maxCount, Toast.LENGTH_SHORT)
                    .show();
        } else {
            pickerPanel.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Counts entries across both lists that are checked and not flagged deleted, skipping nulls.
     * Placeholders still uploading live only in selectedPhotos, so they are not counted.
     */
    private int countPendingUploads(ArrayList<PhotoItem> selectedList,
                                    ArrayList<PhotoItem> localList) {
        int selectedCount = 0;
        for (int i = 0; i < selectedList.size(); i++) {
            if (selectedList.get(i) != null && selectedList.get(i).isChecked()
                    && !selectedList.get(i).isDeleted()) {
                selectedCount++;
            }
        }

        for (int j = 0; j < localList.size(); j++) {
            if (localList.get(j) != null && localList.get(j).isChecked()
                    && !localList.get(j).isDeleted()) {
                selectedCount++;
            }
        }
        return selectedCount;
    }

    /**
     * Needs mounted external storage. With a sample portrait URL it opens the in-app camera
     * activity under request 1002; otherwise it opens the system camera, writing to a new file in
     * DCIM/Camera, under request 1001. Launch errors give a toast, and the chooser panel closes in
     * every case.
     */
    private void takePhoto() {

        String sdState = Environment.getExternalStorageState();
        if (sdState.equals(Environment.MEDIA_MOUNTED)) {
            try {
                if (!StringUtil.emptyOrNull(portraitUrl)) {
                    openCameraCrop();
                } else {
                    Intent intent = new Intent();
                    intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    // createPhotoUri also saves the Uri in cameraImageUri for onActivityResult,
                    // because a camera given EXTRA_OUTPUT may return no data. If the file cannot
                    // be set up, a null Uri is passed.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, createPhotoUri());
                    startActivityForResult(intent, 1001);
                }
            } catch (Exception exception) {
                Toast.makeText(context, "无法启动相机", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "sdcard不可用,无法拍照",
                    Toast.LENGTH_SHORT).show();
        }

        pickerPanel.setVisibility(View.GONE);
    }

    /**
     * Passes the sample image URL under portrait_url; the result comes back in the image-path
     * extra read by onActivityResult.
     */
    private void openCameraCrop() {
        Intent intent = new Intent(getActivity(),CtripCameraActivity.class);
        intent.putExtra("portrait_url", portraitUrl);
        startActivityForResult(intent, 1002);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The system camera (1001) wrote to cameraImageUri; CtripCameraActivity (1002) returns the
        // saved file path in the "image-path" extra. The photo then goes the way of a picked one.
        String filePath = null;
        if (requestCode == 1001 && cameraImageUri != null) {
            filePath = cameraImageUri.getPath();
        } else if (requestCode == 1002 && data != null) {
            filePath = data.getStringExtra("image-path");
        }
        // A cancelled shot or a missing path adds nothing. If decodeFile returns null for an
        // unreadable file, addPickedBitmap reports it with a toast.
        if (resultCode == Activity.RESULT_OK && !StringUtil.emptyOrNull(filePath)) {
            addPickedBitmap(BitmapFactory.decodeFile(filePath),
                    filePath.substring(filePath.lastIndexOf("/") + 1));
        }
    }

    /**
     * Returns a sample photo URL only when the material name contains 照片, choosing one of two
     * samples by whether the country is 美国. Other materials get null, which sends takePhoto to the
     * system camera.
     */
    private String getPortraitUrl() {
        boolean isHuKouBeng = visaParams.stuffname.indexOf("照片") != -1;
        boolean isMeiGuo = visaParams.country.equals("美国");
        return  isHuKouBeng ? isMeiGuo ? "https://pic.tour.example/VacationH5Pic/visa/android_american_2x.png"
                : "https://pic.tour.example/VacationH5Pic/visa/photo/android_malaysia_2x.png" : null;
    }

    /**
     * Returns null, leaving cameraImageUri unchanged, when no file path can be made.
     */
    private Uri createPhotoUri(){
        Uri imageUri = null;
        File photoFile = createPhotoFile();
        if(photoFile != null){
            cameraImageUri= Uri.fromFile(photoFile);
            imageUri = cameraImageUri;
        }
        return imageUri;
    }

    /**
     * Creates DCIM/Camera if it is missing, and returns null if that fails or storage is not
     * mounted. Only the File object is built here; the camera writes the file itself.
     */
    private File createPhotoFile(){
        File photoFile = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM), "Camera");
            if (! mediaStorageDir.exists()){
                if (! mediaStorageDir.mkdirs()){
                    Log.i("Camera", "创建图片存储路径目录失败");
                    Log.i("Camera","mediaStorageDir : " + mediaStorageDir.getPath());
                    return null;
                }
            }
            photoFile = new File(buildPhotoFileName(mediaStorageDir));
        } else{
            Toast.makeText(context, "SD卡不存在", Toast.LENGTH_SHORT).show();
        }
        return photoFile;
    }

    /**
     * The name is IMG_, then a timestamp to the second in the default locale, then .jpg, so names
     * are distinct only to the second.
     */
    private String buildPhotoFileName(File mediaStorageDir){
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String filePathString = mediaStorageDir.getPath() + File.separator;
        String fileName = "IMG_"+ timeStamp + ".jpg";
        return filePathString + fileName;
    }

    /**
     * Keeps the context for toasts, adapters and size math; openImagePicker and its callback cast
     * it to Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_material, container, false);
    }

    /**
     * Runs before the view exists. It builds the presenter, parses the numeric strings in the
     * params into their numeric fields, fills Uid and SourceFrom, and works out the quota,
     * thumbnail size and preview area. A parse failure is only logged, and it skips the rest of
     * the try block, including the acceptStatus check, leaving deletable at its current value.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new MaterialPresenter(this);
        visaParams = (VisaPhotoParms) getArguments().getSerializable("param");
        try {
            if (visaParams.ReuseFlag != null) {
                visaParams.ReuseFlagInt = Integer
                        .valueOf(visaParams.ReuseFlag);
            }

            if (visaParams.orderid != null) {
                visaParams.orderidLong = Long
                        .valueOf(visaParams.orderid);
            }

            if (visaParams.VisaOrderId != null) {
                visaParams.VisaOrderIdLong = Long
                        .valueOf(visaParams.VisaOrderId);
            }

            if (visaParams.archivesid != null) {
                visaParams.archivesidLong = Long
                        .valueOf(visaParams.archivesid);
            }
            visaParams.SourceFrom = "Android";

            if (visaParams.acceptStatus.equalsIgnoreCase("t")) {
                deletable = false;
            } else if (visaParams.acceptStatus.equalsIgnoreCase("f")) {
                deletable = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        visaParams.Uid = AttributeCache.getAttribute(CacheKeyEnum.user_id);
        portraitUrl = getPortraitUrl();
        // Materials whose name mentions 户口本, 户口簿 or 护照 allow 20 photos; all others allow 10.
        if (visaParams.stuffname.contains("户口本") || visaParams.stuffname.contains("户口簿")
                || visaParams.stuffname.contains("护照")) {
            maxCount = 20;
        } else {
            maxCount = 10;
        }
        // Three columns share the width left after 40dp of spacing: e.g. a 1080px screen at
        // density 3 gives (1080 - 120) / 3 = 320px per cell.
        itemSize = (DensityUtil.getScreenWidth(context) - DensityUtil
                .dip2px(context, 40.0F))/3;
        // The preview area leaves out the status bar and 50dp: e.g. a 1920px screen with a 75px
        // status bar at density 3 gives 1920 - 75 - 150 = 1695px.
        screenHeight = DensityUtil.getScreenHeight(context)
                - DensityUtil.getStatusBarHeight(context)
                - DensityUtil.dip2px(context, 50.0F);
        screenWidth = DensityUtil.getScreenWidth(context);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews needs the view tree, so it runs here, and its setupTitleBar call starts the
        // first load.
        initViews(view);
    }

    /**
     * Handles the four buttons that register this fragment: cancel, gallery, camera and submit.
     * Other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_picker:
                pickerPanel.setVisibility(View.GONE);
                break;
            case R.id.choose_picker:
                openImagePicker();
                break;
            case R.id.camera_picker:
                takePhoto();
                break;

            case R.id.submit_button:
                submitPhotos();
                break;
        }
    }


    /**
     * Answers submitChanges. Type 1 closes the activity, type 0 shows a network error toast, and
     * other types only hide the overlay. uploadKey is not read.
     */
    @Override
    public void uploadDataRes(int uploadKey, int requestType) {
        synchronized (this) {
            progressLayout.setVisibility(View.GONE);
            if (requestType == 1) {
                getActivity().finish();
            } else if (requestType == 0) {
                Toast.makeText(context,
                        "系统错误，请确保您的网络环境顺畅并稍后重试",
                        Toast.LENGTH_LONG).show();
            }
        }
    }
}
