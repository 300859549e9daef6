/*
 * Loads, shows and edits a photo album for one material type named by requestParams.stuffname.
 * onCreate reads the XiangCeParms argument and onViewCreated issues the first load (RequestType G)
 * through AlbumController. Results come back through the AlbumCallback methods, which rebuild a
 * three-column thumbnail grid in setXiangCeResData. Tapping a thumbnail opens it full-screen, and
 * the title button moves between browse, edit and delete flows. Photos from the picker, the system
 * camera or CtripCameraActivity first appear as pending cells, then an UploadThread encodes them
 * to Base64 and hands them to uploadPhoto. State shared across these paths is requestParams,
 * photoList, pendingUploadList, photoCount, addRow and the isEditMode and isBigImageShown flags.
 */
package ctrip.android.tour.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.android.tour.R;
import ctrip.android.tour.component.ConfirmDialog;
import ctrip.android.tour.controller.album.AlbumController;
import ctrip.android.tour.util.BitmapUtil;
import ctrip.android.tour.util.DisplayUtil;
import ctrip.android.tour.interfaces.album.AlbumCallback;
import ctrip.android.tour.viewmodel.album.AlbumPhoto;
import ctrip.android.tour.viewmodel.album.XiangCeParms;
import ctrip.android.view.camera.CtripCameraActivity;
import ctrip.base.logical.component.widget.CtripTitleView;
import ctrip.base.logical.component.widget.loadinglayout.CtripLoadingLayout;
import ctrip.base.logical.picupload.ImagePicker;
import ctrip.base.logical.picupload.ImagePickerCallback;
import ctrip.business.viewmodel.ResponseModel;
import ctrip.foundation.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Passes itself to AlbumController and gets load, upload, delete and download results through the
 * AlbumCallback methods it overrides. Views are found in onViewCreated, so any callback or
 * listener that touches them must run after that point.
 */
public class PhotoFragment extends Fragment implements AlbumCallback {
    private Context context;
    /**
     * Side length in pixels of one grid image. Three cells plus their margins fill the screen
     * width.
     */
    private int cellSize;
    private AlbumController albumController;
    private LinearLayout photoGrid;
    private CtripLoadingLayout loadingLayout;
    private TextView refuseTextView;
    private ScrollView photoScrollView;
    private ScrollView emptyScrollView;
    private ImageView addPhotoButton;
    private RelativeLayout bigImageLayout;//大图弹出布局
    private ImageView bigImageView;//大图imageview
    private RelativeLayout pickerMenu;//弹出选择layout
    private RelativeLayout loadingOverlay; //loading图标layout
    //视图界面：已验证和未验证两种界面
    private CtripTitleView titleView;//标题栏
    private WebView requireWebView;//材料要求
    /**
     * Request object shared by every controller call. RequestType and ArchiveItemId are
     * overwritten just before each load, delete or download, while UploadThread works on a clone.
     */
    private XiangCeParms requestParams;
    private boolean isIdDocument; //材料类型，表明是否是户口本或护照
    private int maxPhotoCount;    //张数限制
    /**
     * Non-empty only for photo-type materials. When set, the camera button opens
     * CtripCameraActivity with this URL instead of the system camera.
     */
    private String portraitUrl;
    /**
     * Lets setError with code 3 tell a failed first load, which gets a full error page with retry,
     * from a failed reload, which only gets a toast.
     */
    private boolean isFirstLoad;
    /**
     * Set when the user confirms finishing edit mode. The next setXiangCeResData then leaves edit
     * mode and hides the overlay.
     */
    private boolean isUploadDone;
    /**
     * Target size for the full-screen image: the screen width, and the screen height less the
     * status bar and a 50dp title area.
     */
    private int bigImageWidth;
    private int bigImageHeight;
    /**
     * When true, each cell shows its delete icon, the add cell is visible, and tapping a photo
     * asks to delete it instead of opening it.
     */
    private boolean isEditMode;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // onCreate builds its sizes from this context, so it relies on onAttach having run first.
        this.context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        albumController = new AlbumController(this);
        // Leaves 60dp for the four horizontal gaps and splits the rest by three. For example, if
        // dip2px(60) is 180 on a 1080-pixel-wide screen, cellSize is (1080 - 180) / 3 = 300.
        cellSize = (DisplayUtil.getScreenWidth(context) - DisplayUtil.dip2px(context, 60)) / 3;
        bigImageWidth = DisplayUtil.getScreenWidth(context);
        bigImageHeight = DisplayUtil.getScreenHeight(context) - DisplayUtil.getStatusBarHeight(context) - DisplayUtil.dip2px(context, 50);
        // The fragment must be created with a Serializable XiangCeParms under "param". Without it,
        // the later field accesses throw.
        requestParams = (XiangCeParms) getArguments().getSerializable("param");
        isFirstLoad = true;
        // Has to run after requestParams is assigned, because getDefaultImageUrl reads stuffname
        // and country from it.
        portraitUrl = getDefaultImageUrl();
        // A stuffname containing 户口本, 户口簿 or 护照 raises the limit to 20 photos, and every other
        // material gets 10. AddPhotoClickListener and the picker both read this limit.
        if (requestParams.stuffname.contains("户口本") || requestParams.stuffname.contains("户口簿") || requestParams.stuffname.contains("护照")) {
            isIdDocument = true;
            maxPhotoCount = 20;   //资料验证图片最多上传20张;
        } else {
            isIdDocument = false;
            maxPhotoCount = 10; //其他图片最多上传10张
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout without attaching it. The fragment manager adds the returned view to
        // the container.
        return inflater.inflate(R.layout.fragment_xiangce, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        photoGrid = (LinearLayout) view.findViewById(R.id.lay1);
        loadingLayout = (CtripLoadingLayout) view.findViewById(R.id.xiang_ce_loading);
        photoScrollView = (ScrollView) view.findViewById(R.id.s);
        refuseTextView = (TextView) view.findViewById(R.id.hit);
        emptyScrollView = (ScrollView) view.findViewById(R.id.xiang_ce_add_layout);
        addPhotoButton = (ImageView) view.findViewById(R.id.xiang_ce_btn);
        bigImageView = (ImageView) view.findViewById(R.id.big_img);
        bigImageLayout = (RelativeLayout) view.findViewById(R.id.big_layout);
        pickerMenu = (RelativeLayout) view.findViewById(R.id.xuanze);
        loadingOverlay = (RelativeLayout) view.findViewById(R.id.picture_loading);
        requireWebView = (WebView) view.findViewById(R.id.matter);
        // The color is set first so that getBackground returns a drawable whose alpha can then be
        // cleared.
        requireWebView.setBackgroundColor(0xffbfbfbf);
        requireWebView.getBackground().setAlpha(0);//浅灰背景色;
        // Renders the requirement HTML only when the parameters carry some. A null base URL means
        // relative links in it have no origin to resolve against.
        if (!TextUtils.isEmpty(requestParams.require)) {
            try {
                requireWebView.loadDataWithBaseURL(null, requestParams.require, "text/html", "utf-8", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        loadingOverlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止穿透
            }
        });
        view.findViewById(R.id.quxiao).setOnClickListener(new CancelClickListener());
        view.findViewById(R.id.xiangce).setOnClickListener(new PickImageClickListener());
        view.findViewById(R.id.xiangji).setOnClickListener(new CameraClickListener());
        titleView = (CtripTitleView) view.findViewById(R.id.tour_xiangce_title);
        pickerMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止穿透
            }
        });
        addPhotoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerMenu.setVisibility(View.VISIBLE);
            }
        });
        // The empty-state view is shown until the first load result decides between the grid and
        // the empty view.
        photoScrollView.setVisibility(View.GONE);
        emptyScrollView.setVisibility(View.VISIBLE);
        // Wires the title bar and starts the first load. The same method is reused by the error
        // page's retry button.
        setupTitleAndData();
    }

    /**
     * Returns the full-screen layout's visibility so a caller can tell whether a back action
     * should close the image first.
     */
    public int getVib() {
        return bigImageLayout.getVisibility();
    }

    /**
     * Closes the full-screen image and restores the title button to its edit text. Nothing happens
     * when the image is not showing.
     */
    public void back() {
        if (bigImageLayout.getVisibility() == View.VISIBLE) {
            bigImageLayout.setVisibility(View.GONE);
            titleView.setTitleButtonText("编辑");
            isBigImageShown = false;
            //释放大图占用的资源
            Drawable drawable = bigImageView.getDrawable();
            if (drawable != null) {
                BitmapDrawable bd = (BitmapDrawable) drawable;
                if (bd != null) {
                    Bitmap b = bd.getBitmap();
                    if (b != null) {
                        // The view is cleared before recycle so it never tries to draw a recycled
                        // bitmap, which would throw.
                        bigImageView.setImageBitmap(null);
                        b.recycle();
                    }
                }
            }
        }
    }

    /**
     * Sets the title, attaches the title-bar listener, issues a load with RequestType G, and
     * chooses button visibility from acceptStatus.
     */
    private void setupTitleAndData() {
        titleView.setOnTitleClickListener(new CtripTitleView.OnTitleClickListener() {
            public void onTitleClick(View view) {

            }

            // The single title button has three roles. In edit mode it confirms finishing. Outside
            // edit mode it confirms deleting when the full-screen image is open, and otherwise
            // confirms entering edit mode.
            public void onButtonClick(View view) {
                if (!isEditMode) { //不是编辑状态
                    if (isBigImageShown) { //且大图弹出
                        //弹出提示框是否删除此张图片
                        new ConfirmDialog(context, "是否删除此张照片，删除后不可还原", new ConfirmDialog.ConfirmCallback() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onConfirm() {
                                loadingOverlay.setVisibility(View.VISIBLE);
                                // The full-screen view's tag is set to the displayed photo
                                // whenever the image is opened, so it names the photo to delete.
                                AlbumPhoto photo = (AlbumPhoto) bigImageView.getTag();
                                if (photo != null) {
                                    requestParams.ArchiveItemId = photo.getArchiveItemId();
                                    requestParams.RequestType = "D";
                                    // On success deleteDataRes removes the photo and rebuilds the
                                    // grid. On failure setError is called with code 2.
                                    albumController.deletePhoto(requestParams, photo);
                                }
                            }
                        }).show();
                    } else { //没有大图
                        new ConfirmDialog(context, "是否编辑上传", new ConfirmDialog.ConfirmCallback() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onConfirm() {
                                isEditMode = true;
                                titleView.setTitleButtonText("完成");
                                //设置添加按钮显示
                                addRow.getChildAt(addRow.getChildCount() - 1).setVisibility(View.VISIBLE);
                                //设置删除图标显示
                                for (int i = 0; i < photoGrid.getChildCount(); i++) {
                                    LinearLayout linearLayout = (LinearLayout) photoGrid.getChildAt(i);
                                    for (int j = 0; j < linearLayout.getChildCount(); j++) {
                                        // Skips only the final child of the final row, which is
                                        // the add cell and has no delete icon to show.
                                        if (i != photoGrid.getChildCount() - 1 || j != linearLayout.getChildCount() - 1) {
                                            linearLayout.getChildAt(j).findViewById(R.id.delete).setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                        }).show();
                    }
                } else { //编辑状态
                    new ConfirmDialog(context, "是否完成上传", new ConfirmDialog.ConfirmCallback() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            // Reloads the album from the server. isUploadDone makes the resulting
                            // setXiangCeResData leave edit mode and restore the button text.
                            requestParams.RequestType = "G";
                            albumController.loadPhotos(requestParams);
                            loadingOverlay.setVisibility(View.VISIBLE);
                            isUploadDone = true;
                        }
                    }).show();
                }
            }

            // The logo closes the full-screen image if it is open, and only otherwise finishes the
            // hosting activity.
            public void onLogoClick(View view) {
                if (bigImageLayout.getVisibility() == View.VISIBLE) {
                    back();
                } else {
                    getActivity().finish();
                }
            }
        });
        titleView.setTitleText(requestParams.stuffname);
        requestParams.RequestType = "G";
        albumController.loadPhotos(requestParams);
        if (loadingLayout != null) {
            loadingLayout.hideError();
            loadingLayout.showProcess();
        }
        // Status t hides the edit button and shows any refuse remarks, and status f shows the
        // button. Any other value keeps the button's current visibility.
        if (requestParams.acceptStatus.equalsIgnoreCase("t")) {
            titleView.setTitleButtonVisibility(View.GONE);
            if (!TextUtils.isEmpty(requestParams.refuseremarks)) {
                refuseTextView.setVisibility(View.VISIBLE);
                refuseTextView.setText(requestParams.refuseremarks);
            }
        } else if (requestParams.acceptStatus.equalsIgnoreCase("f")) {
            titleView.setTitleButtonVisibility(View.VISIBLE);
        }
    }

    /**
     * Confirmed photos from the last load, plus uploads added by createDataRes. Pending uploads
     * are kept apart in pendingUploadList.
     */
    private ArrayList<AlbumPhoto> photoList;
    /**
     * Number of cells counted toward maxPhotoCount, pending uploads included. showPickedImage adds
     * to it, failure paths subtract, and setXiangCeResData resets it to the combined list size.
     */
    private int photoCount;

    @Override
    public void setXiangCeResData(boolean success, ArrayList<AlbumPhoto> list1,
                                  ArrayList<AlbumPhoto> list2) {
        isFirstLoad = false;
        // The field keeps only the confirmed list, while the local list below, which shadows it,
        // also holds pending uploads for display.
        this.photoList = list1;
        // Pending uploads come first, then confirmed photos, and the grid is filled in this order.
        // Null or empty lists simply add nothing.
        ArrayList<AlbumPhoto> photoList = new ArrayList<>();
        if (list2 != null && list2.size() > 0) {
            photoList.addAll(list2);
        }
        if (list1 != null && list1.size() > 0) {
            photoList.addAll(list1);
        }
        // Exits edit mode only in response to the finish reload, so rebuilds caused by deletes or
        // failures keep the current mode.
        if (isUploadDone) {
            isEditMode = false;
            isUploadDone = false;
            loadingOverlay.setVisibility(View.GONE);
            titleView.setTitleButtonText("编辑");
        }
        if (loadingLayout != null) {
            loadingLayout.removeProcess();
            loadingLayout.hideError();
        }
        loadingOverlay.setVisibility(View.GONE);
        if (photoList == null || photoList.size() < 0) {
            return;
        }
        // A failed result also drops edit mode, but the grid is still rebuilt from the lists
        // given.
        if (!success) {
            isEditMode = false;
            titleView.setTitleButtonText("编辑");
        }
        // The grid is rebuilt from scratch each time. addRow is cleared so showPickedImage never
        // appends to a detached row.
        if (photoGrid.getChildCount() > 0) {
            photoGrid.removeAllViews();
            addRow = null;
        }
        photoCount = photoList.size();
        // With no photos the empty-state view and its add button take over, and the title button
        // is hidden.
        if (photoCount == 0) {
            photoScrollView.setVisibility(View.GONE);
            emptyScrollView.setVisibility(View.VISIBLE);
            titleView.setTitleButtonVisible(false);
        } else {
            titleView.setTitleButtonVisible(true);
            emptyScrollView.setVisibility(View.GONE);
            photoScrollView.setVisibility(View.VISIBLE);
            // Rounds the row count up. For example, 7 photos give 7 / 3 + 1 = 3 rows, and 6 give
            // exactly 2.
            int lineNum;
            if (photoList.size() % 3 == 0) {
                lineNum = photoList.size() / 3;  // 行数
            } else {
                lineNum = photoList.size() / 3 + 1;
            }
            // Each cell is the image plus 10dp of padding, with 10dp left and top margins,
            // matching the 60dp reserved when cellSize was computed.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cellSize + DisplayUtil.dip2px(context, 10), cellSize + DisplayUtil.dip2px(context, 10));
            params.leftMargin = DisplayUtil.dip2px(context, 10);
            params.topMargin = DisplayUtil.dip2px(context, 10);
            for (int i = 0; i < lineNum; i++) {
                LinearLayout linearLayout1 = new LinearLayout(context);
                linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
                // Rows before the last are always full, so they take exactly three photos at index
                // i * 3 + j.
                if (i < lineNum - 1) { //不是最后一行
                    for (int j = 0; j < 3; j++) {
                        View child = LayoutInflater.from(context).inflate(R.layout.fragment_xiangce_img, null);
                        ImageView imageView = (ImageView) child.findViewById(R.id.image_0);
                        imageView.getLayoutParams().height = cellSize;
                        imageView.getLayoutParams().width = cellSize;
                        AlbumPhoto photo = photoList.get(i * 3 + j);
                        // A decoded thumbnail is stored back on the photo, so later rebuilds reuse
                        // it instead of decoding the Base64 data again. An empty or undecodable
                        // string leaves the cell blank.
                        if (photo.getBitmap() == null) {
                            //读取缩略图
                            if (!TextUtils.isEmpty(photo.getImageData())) {
                                Bitmap b = decodeBase64Bitmap(photo.getImageData());
                                if (b != null) {
                                    photo.setBitmap(b);
                                    imageView.setImageBitmap(b);
                                }
                            }
                        } else {
                            imageView.setImageBitmap(photo.getBitmap());
                        }
                        //编辑状态显示删除图标，处理中的图片显示占位图
                        if (isEditMode) {
                            View view = child.findViewById(R.id.delete);
                            view.setVisibility(View.VISIBLE);
                        }
                        if (photo.isProcessing()) {
                            View view = child.findViewById(R.id.p);
                            view.setVisibility(View.VISIBLE);
                        }
                        // The tag carries the photo to PhotoItemClickListener and to the upload
                        // and delete callbacks that later read it from this view.
                        child.setTag(photo);
                        child.setOnClickListener(new PhotoItemClickListener());
                        linearLayout1.addView(child, params);
                    }
                    photoGrid.addView(linearLayout1);
                } else { //最后一行
                    // When the count is a multiple of three, the last photo row is full, so the
                    // add cell goes on an extra row of its own. For example, 6 photos give rows of
                    // 3 and 3, then a row holding only the add cell.
                    if (photoList.size() % 3 == 0) {
                        for (int j = 0; j < 3; j++) {
                            View child = LayoutInflater.from(context).inflate(R.layout.fragment_xiangce_img, null);
                            ImageView imageView = (ImageView) child.findViewById(R.id.image_0);
                            imageView.getLayoutParams().width = cellSize;
                            imageView.getLayoutParams().height = cellSize;
                            AlbumPhoto photo = photoList.get(i * 3 + j);
                            if (photo.getBitmap() == null) {
                                //读取缩略图
                                if (!TextUtils.isEmpty(photo.getImageData())) {
                                    Bitmap b = decodeBase64Bitmap(photo.getImageData());
                                    if (b != null) {
                                        photo.setBitmap(b);
                                        imageView.setImageBitmap(b);
                                    }
                                }
                            } else {
                                imageView.setImageBitmap(photo.getBitmap());
                            }
                            //编辑状态显示删除图标，处理中的图片显示占位图
                            if (isEditMode) {
                                View view = child.findViewById(R.id.delete);
                                view.setVisibility(View.VISIBLE);
                            }
                            if (photo.isProcessing()) {
                                View view = child.findViewById(R.id.p);
                                view.setVisibility(View.VISIBLE);
                            }
                            child.setTag(photo);
                            child.setOnClickListener(new PhotoItemClickListener());
                            linearLayout1.addView(child, params);
                        }
                        photoGrid.addView(linearLayout1);
                        LinearLayout linearLayout2 = new LinearLayout(context);
                        View child = LayoutInflater.from(context).inflate(R.layout.fragment_xiangce_img, null);
                        ImageView imageView = (ImageView) child.findViewById(R.id.image_0);
                        imageView.getLayoutParams().height = cellSize;
                        imageView.getLayoutParams().width = cellSize;
                        imageView.setImageResource(R.drawable.tour_add);
                        imageView.setOnClickListener(new AddPhotoClickListener());
                        // The add cell is built in every case so edit mode can reveal it later.
                        // Outside edit mode it is only hidden.
                        if (!isEditMode) {
                            child.setVisibility(View.GONE);
                        }
                        linearLayout2.addView(child, params);
                        addRow = linearLayout2;
                        photoGrid.addView(linearLayout2);
                    } else {
                        // The last row takes the remainder of the photos. For example, with 7
                        // photos and i = 2 it holds 7 - 6 = 1 photo, and the add cell follows in
                        // the same row.
                        for (int k = 0; k < photoList.size() - i * 3; k++) {
                            View view = LayoutInflater.from(context).inflate(R.layout.fragment_xiangce_img, null);
                            ImageView imageView = (ImageView) view.findViewById(R.id.image_0);
                            imageView.getLayoutParams().height = cellSize;
                            imageView.getLayoutParams().width = cellSize;
                            AlbumPhoto photo = photoList.get(i * 3 + k);
                            if (photo.getBitmap() == null) {
                                //读取缩略图
                                if (!TextUtils.isEmpty(photo.getImageData())) {
                                    Bitmap b = decodeBase64Bitmap(photo.getImageData());
                                    if (b != null) {
                                        photo.setBitmap(b);
                                        imageView.setImageBitmap(b);
                                    }
                                }
                            } else {
                                imageView.setImageBitmap(photo.getBitmap());
                            }
                            if (photo.isProcessing()) {
                                View view1 = view.findViewById(R.id.p);
                                view1.setVisibility(View.VISIBLE);
                            }
                            if (isEditMode) {
                                View view1 = view.findViewById(R.id.delete);
                                view1.setVisibility(View.VISIBLE);
                            }
                            view.setTag(photo);
                            view.setOnClickListener(new PhotoItemClickListener());
                            linearLayout1.addView(view, params);
                        }
                        //填充添加按钮
                        View view = LayoutInflater.from(context).inflate(R.layout.fragment_xiangce_img, null);
                        ImageView imageView = (ImageView) view.findViewById(R.id.image_0);
                        imageView.getLayoutParams().height = cellSize;
                        imageView.getLayoutParams().width = cellSize;
                        imageView.setImageResource(R.drawable.tour_add);
                        imageView.setOnClickListener(new AddPhotoClickListener());
                        if (!isEditMode) {
                            view.setVisibility(View.GONE);
                        }
                        linearLayout1.addView(view, params);
                        // addRow must point at the row whose last child is the add cell, because
                        // showPickedImage and the edit-mode confirm both depend on that.
                        addRow = linearLayout1;
                        photoGrid.addView(linearLayout1);
                    }
                }
            }
        }
    }

    //默认图片资源的URL
    private String getDefaultImageUrl() {
        // The result is non-null only when stuffname contains 照片. The country field then chooses
        // which of two fixed images is passed to the in-app camera.
        boolean isPhoto = requestParams.stuffname.indexOf("照片") != -1;  // 判断stuffname中是否有照片两个字
        boolean isUSA = requestParams.country.equals("美国"); // 判断国家是不是美国
        String drawableUrl = null;
        if (isPhoto)
            drawableUrl = isUSA ? "https://images.example/h5/visa/and43_jian.png" : "https://images.example/h5/visa/and_tou.png";
        // A null return makes CameraClickListener fall back to the system camera.
        return drawableUrl;
    }

    /**
     * The result comes back in onActivityResult under request code 1002, which reads the image
     * path from the image-path extra.
     */
    private void openCameraActivity() {
        Intent intent = new Intent(getActivity(), CtripCameraActivity.class);
        intent.putExtra("portrait_url", portraitUrl);
        startActivityForResult(intent, 1002);
    }

    /**
     * Base64字符串解码为图片
     */
    private Bitmap decodeBase64Bitmap(String encoded) {
        // Returns null when the text is not valid Base64 or the bytes cannot be decoded. Callers
        // then show a failure toast or leave the cell empty.
        Bitmap bitmap = null;
        try {
            // Flag 0 is Base64.DEFAULT, matching the flag used when encoding in
            // encodeBitmapToBase64.
            byte[] decode = Base64.decode(encoded, 0);
            bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
        } catch (Exception e) {

        }
        return bitmap;
    }

    /**
     * 图片编码
     */
    private String encodeBitmapToBase64(Bitmap larger) {
        // Returns null if compression or encoding fails, and UploadThread treats a null as a
        // corrupt image.
        ByteArrayOutputStream stream = null;
        String encod = null;
        try {
            stream = new ByteArrayOutputStream();
            // PNG is lossless, so the full picked or captured image is sent at its decoded
            // resolution.
            larger.compress(Bitmap.CompressFormat.PNG, 100, stream);
            encod = Base64.encodeToString(stream.toByteArray(), 0);
        } catch (Exception e) {
        } finally {
            try {
                stream.close();
            } catch (Exception e) {
            }
        }
        return encod;
    }

    /**
     * Request code recognised in onActivityResult as a gallery result, alongside 1001 for the
     * system camera and 1002 for the in-app camera.
     */
    private final int galleryRequestCode = 2;
    /**
     * Photos shown as grid cells but not yet confirmed by an upload result. They are matched by
     * file name when the upload succeeds or fails.
     */
    private ArrayList<AlbumPhoto> pendingUploadList = new ArrayList<>();
    /**
     * The row whose last child is the add cell. It is null until a grid is built and reset
     * whenever the grid is cleared.
     */
    private LinearLayout addRow = null;
    private final String mimeType = "text/html";   //超文本文档的数据格式
    private final String encoding = "utf-8";

    /**
     * Handles a finished upload. Result code 1 with a photo turns the pending cell into a normal
     * one, and any other outcome leaves it unchanged here.
     */
    @Override
    public void createDataRes(int i, AlbumPhoto album, View view) {
        if (i == 1) {
            if (album != null) {
                // A non-zero archive id is kept on the shared parameters, so later requests carry
                // it.
                if (album.getArchivesId() != 0) {
                    requestParams.archivesid = String.valueOf(album.getArchivesId());
                }
                // The cell's tag is still the pending photo from showPickedImage. Its thumbnail
                // moves to the server's photo, which then replaces the tag.
                AlbumPhoto album1 = (AlbumPhoto) view.getTag();
                album.setBitmap(album1.getBitmap());
                view.setTag(album);
                View occupyView = view.findViewById(R.id.p);
                occupyView.setVisibility(View.GONE);
                view.findViewById(R.id.delete).setVisibility(View.VISIBLE);
                // The confirmed photo joins photoList so the next rebuild lists it among the
                // loaded photos.
                photoList.add(album);
                // Removes only the first pending entry with the same file name. If two pending
                // files share a name, the other one stays pending.
                for (int m = 0; m < pendingUploadList.size(); m++) {
                    if (pendingUploadList.get(m).getFileName().equals(album.getFileName())) {
                        pendingUploadList.remove(m);
                        break;
                    }
                }
            }
        }
    }

    Object lock = new Object();

    /**
     * Opens a photo full-screen outside edit mode, and asks to delete it in edit mode.
     */
    private class PhotoItemClickListener implements OnClickListener {
        @Override
        public void onClick(final View v) {
            AlbumPhoto albumPhoto = (AlbumPhoto) v.getTag();
            if (!isEditMode) {//非编辑模式
                if (albumPhoto != null) {
                    isBigImageShown = true;
                    // With no cached full-size data, the image is fetched through downloadBigImage
                    // and shown later by downLoadBigDataRes. Otherwise the cached Base64 is
                    // decoded here.
                    if (TextUtils.isEmpty(albumPhoto.getBigImageData())) {//没有大图数据
                        loadingOverlay.setVisibility(View.VISIBLE);
                        requestParams.ArchiveItemId = albumPhoto.getArchiveItemId();
                        requestParams.RequestType = "G";
                        albumController.downloadBigImage(requestParams, albumPhoto);
                    } else {
                        bigImageLayout.setVisibility(View.VISIBLE);
                        if (albumPhoto.getBigImageData() != null) {
                            Bitmap bitmap = decodeBase64Bitmap(albumPhoto.getBigImageData());
                            if (bitmap != null) {
                                // The decoded image is scaled to the area computed in onCreate
                                // before display.
                                bigImageView.setImageBitmap(BitmapUtil.scaleBitmap(bitmap, bigImageWidth, bigImageHeight));
                            } else {
                                Toast.makeText(context, "获取大图失败", Toast.LENGTH_LONG).show();
                            }
                        }
                        bigImageView.setTag(albumPhoto);
                        // An empty listener makes the image consume taps so they do not reach
                        // views beneath it.
                        bigImageView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        titleView.setTitleButtonText("删除");
                    }
                }
            } else {// 编辑模式下
                // Photos still processing, meaning a pending upload or a delete in progress,
                // cannot be deleted again.
                if (albumPhoto != null && !albumPhoto.isProcessing()) {//不是占位图
                    new ConfirmDialog(context, "是否删除此张照片，删除后不可还原", new ConfirmDialog.ConfirmCallback() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            AlbumPhoto photo = (AlbumPhoto) v.getTag();
                            if (photo != null) {
                                requestParams.ArchiveItemId = photo.getArchiveItemId();
                                requestParams.RequestType = "D";
                                //显示占位图
                                View view = v.findViewById(R.id.p);
                                view.setVisibility(View.VISIBLE);
                                photo.setProcessing(true);
                                albumController.deletePhoto(requestParams, photo);
                            }
                        }
                    }).show();
                }
            }
        }
    }

    /**
     * Shows a downloaded full-size image. The image arrives in the returned photo's imageData
     * field, not its bigImageData.
     */
    public void downLoadBigDataRes(int i, AlbumPhoto albumPhoto) {
        if (albumPhoto != null) {
            loadingOverlay.setVisibility(View.GONE);
            bigImageLayout.setVisibility(View.VISIBLE);
            if (albumPhoto.getImageData() != null) {
                Bitmap bitmap = decodeBase64Bitmap(albumPhoto.getImageData());
                if (bitmap != null) {
                    bigImageView.setImageBitmap(BitmapUtil.scaleBitmap(bitmap, bigImageWidth, bigImageHeight));
                    // Caches the Base64 on the matching photoList entry, matched by file name and
                    // archive item id, so the next tap opens it without downloading.
                    int size = photoList.size();
                    for (int j = 0; j < size; j++) {
                        if (photoList.get(j).getFileName().equals(albumPhoto.getFileName())
                                && photoList.get(j).getArchiveItemId() == albumPhoto.getArchiveItemId()) {
                            photoList.get(j).setBigImageData(albumPhoto.getImageData());
                            break;
                        }
                    }
                } else {
                    Toast.makeText(context, "获取大图失败", Toast.LENGTH_LONG).show();
                }
            }
            // The tag is the photo from the download result, which the delete confirm on the title
            // button reads.
            bigImageView.setTag(albumPhoto);
            bigImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            titleView.setTitleButtonText("删除");
        }
    }

    /**
     * True from the tap that opens a photo until it is closed, deleted, or its download fails. The
     * title button and setError branch on it.
     */
    private boolean isBigImageShown;

    /**
     * Handles a delete result. Result code 1 with a photo removes it locally, closes the
     * full-screen view if open, and rebuilds the grid.
     */
    @Override
    public void deleteDataRes(int i, AlbumPhoto albumPhoto) {
        if (i == 1 && albumPhoto != null) {
            //如果大图，回退到缩略图
            synchronized (this) {
                // Removes the first entry matching both file name and archive item id, and only
                // that entry.
                for (int j = 0; j < photoList.size(); j++) {
                    if (photoList.get(j).getFileName().equals(albumPhoto.getFileName())
                            && photoList.get(j).getArchiveItemId() == albumPhoto.getArchiveItemId()) {
                        photoList.remove(j);
                        break;
                    }
                }
                // setXiangCeResData below recomputes photoCount from the rebuilt list, so the
                // final count is the combined list size.
                photoCount--;
                if (isBigImageShown) {
                    isBigImageShown = false;
                    titleView.setTitleButtonText("编辑");
                    loadingOverlay.setVisibility(View.GONE);
                    bigImageLayout.setVisibility(View.GONE);
                    //释放大图占用的资源
                    Drawable drawable = bigImageView.getDrawable();
                    if (drawable != null) {
                        BitmapDrawable bd = (BitmapDrawable) drawable;
                        if (bd != null) {
                            Bitmap b = bd.getBitmap();
                            if (b != null) {
                                bigImageView.setImageBitmap(null);
                                b.recycle();
                            }
                        }
                    }
                }
                // The rebuild passes the still-pending uploads too, so their cells survive the
                // delete.
                setXiangCeResData(true, photoList, this.pendingUploadList);
            }
        }
    }

    @Override
    public void uploadDataRes(int arg0, int arg1) {
    }

    @Override
    public void downLoadBigDataRes(int arg0, int arg1, AlbumPhoto album) {
    }

    /**
     * Refuses to open the picker menu once photoCount has reached maxPhotoCount, pending uploads
     * included.
     */
    private class AddPhotoClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (photoCount >= maxPhotoCount) {
                Toast.makeText(context, "最大张数:" + maxPhotoCount, Toast.LENGTH_SHORT).show();
            } else {
                pickerMenu.setVisibility(View.VISIBLE);
            }
        }
    }

    private class CancelClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            pickerMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the multi-image picker limited to the remaining slots, then hides the menu right away
     * without waiting for the pick.
     */
    private class PickImageClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // The remaining slots are maxPhotoCount - photoCount. For example, a limit of 10 with
            // 7 photos allows picking 3 more.
            new ImagePicker((Activity) context).openImagePicker(
                    maxPhotoCount - photoCount, new ImagePickerCallback() {
                        public void onPickSuccess(
                                final ArrayList<ImagePicker.ImageInfo> imageInfos) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //处理选择结果
                                    String tag;
                                    if (imageInfos != null && imageInfos.size() > 0) {
                                        for (int h = 0; h < imageInfos.size(); h++) {
                                            // The part of the path after the last slash becomes
                                            // the tag that identifies this upload in
                                            // pendingUploadList.
                                            tag = imageInfos.get(h).imagePath.substring(imageInfos.get(h).imagePath
                                                    .lastIndexOf("/") + 1);
                                            // Picked files are decoded at full size, unlike camera
                                            // and gallery results, which go through
                                            // decodeSampledBitmap.
                                            Bitmap bitmap = BitmapFactory.decodeFile(imageInfos.get(h).imagePath);
                                            showPickedImage(bitmap, tag);
                                        }
                                    }
                                }
                            });
                        }

                        public void onPickCancel() {
                        }
                    });
            pickerMenu.setVisibility(View.GONE);
        }
    }

    /**
     * 将选取或拍摄的Bitmap展示到布局上并开始上传
     */
    private void showPickedImage(Bitmap bitmap, String tag) {
        // A null bitmap, such as an undecodable file, only shows a toast and adds nothing.
        if (bitmap == null) {
            Toast.makeText(context, "图片解析错误，请从新选择!", Toast.LENGTH_LONG).show();
        } else {
            //在此片段显示图片
            Bitmap bitmap2 = BitmapUtil.zoomBitmap(bitmap, cellSize, cellSize, false);
            // Only the cell-sized copy is kept for display. The full bitmap is handed to
            // UploadThread.
            if (bitmap2 == null) {
                Toast.makeText(context, "图片解析错误，请从新选择!", Toast.LENGTH_LONG).show();
                return;
            }
            //设置选择原图展示界面不可见，展示界面可见
            emptyScrollView.setVisibility(View.GONE);
            photoScrollView.setVisibility(View.VISIBLE);
            //设置拍摄好的图片显示到最后一个位置
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(cellSize + DisplayUtil.dip2px(context, 10)
                    , cellSize + DisplayUtil.dip2px(context, 10));
            linearLayoutParams.leftMargin = DisplayUtil.dip2px(context, 10);
            linearLayoutParams.topMargin = DisplayUtil.dip2px(context, 10);
            //填充新拍摄的图片
            View view1 = LayoutInflater.from(context).inflate(R.layout.fragment_xiangce_img, null);
            ImageView imageView1 = (ImageView) view1.findViewById(R.id.image_0);
            imageView1.getLayoutParams().height = cellSize;
            imageView1.getLayoutParams().width = cellSize;
            imageView1.setImageBitmap(bitmap2);
            // A new AlbumPhoto that carries only the thumbnail and file name until createDataRes
            // swaps in the server's photo.
            AlbumPhoto albumPhoto = new AlbumPhoto();
            albumPhoto.setBitmap(bitmap2);
            albumPhoto.setFileName(tag);
            pendingUploadList.add(albumPhoto);
            view1.setTag(albumPhoto);
            view1.setOnClickListener(new PhotoItemClickListener());
            // The placeholder stays visible until the upload succeeds or the cell is removed.
            view1.findViewById(R.id.p).setVisibility(View.VISIBLE);
            // With an existing grid, the new cell goes just before the add cell, which keeps the
            // add cell last.
            if (addRow != null) {
                // The count now includes the new photo. For example, going from 2 to 3 photos
                // fills the row, so the add cell moves to a new row. Going from 3 to 4, the new
                // cell and the add cell share the fourth row.
                photoCount++;
                //判断添加按钮是否需要换到新的一行
                if (photoCount % 3 == 0) {
                    View addView = addRow.getChildAt(addRow.getChildCount() - 1);
                    addRow.removeView(addView);
                    addRow.addView(view1, linearLayoutParams);
                    LinearLayout row = new LinearLayout(context);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    row.addView(addView, linearLayoutParams);
                    photoGrid.addView(row);
                    addRow = row;
                } else {
                    View addView = addRow.getChildAt(addRow.getChildCount() - 1);
                    addRow.removeView(addView);
                    addRow.addView(view1, linearLayoutParams);
                    addRow.addView(addView, linearLayoutParams);
                }
            } else {
                //默认开启编辑状态
                photoCount = 1;
                // With no grid yet, the first added photo starts a row of its own and turns on
                // edit mode, so the add cell is shown.
                isEditMode = true;
                titleView.setTitleButtonText("完成");
                titleView.setTitleButtonVisible(true);
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.addView(view1, linearLayoutParams);
                View addPhotoView = LayoutInflater.from(context).inflate(R.layout.fragment_xiangce_img, null);
                ImageView addPhotoImageView = (ImageView) addPhotoView.findViewById(R.id.image_0);
                addPhotoImageView.getLayoutParams().height = cellSize;
                addPhotoImageView.getLayoutParams().width = cellSize;
                addPhotoImageView.setImageResource(R.drawable.tour_add);
                addPhotoImageView.setOnClickListener(new AddPhotoClickListener());
                row.addView(addPhotoView, linearLayoutParams);
                photoGrid.addView(row);
                addRow = row;
            }
            // Encoding and the upload call run off the UI thread, but the fragment's views and
            // fields are still reached through the cell view and requestParams.
            new UploadThread(bitmap, tag, view1).start();
        }
    }

    /**
     * Encodes one image and hands it to uploadPhoto. The bitmap is recycled afterwards, so it must
     * not be shown anywhere else.
     */
    private class UploadThread extends Thread {

        private Bitmap bitmap;
        private String fileName;
        private View view;

        public UploadThread(Bitmap b, String tag, View v) {
            super();
            this.bitmap = b;
            this.fileName = tag;
            this.view = v;
        }

        @Override
        public void run() {
            super.run();
            // A null result means PNG compression or encoding failed. The bitmap is recycled and the
            // handler removes the pending cell.
            String imageString = encodeBitmapToBase64(bitmap);
            if (imageString == null) {
                bitmap.recycle();
                Message msg = messageHandler.obtainMessage(2, fileName);
                messageHandler.sendMessage(msg);
            } else {
                // A clone keeps this upload's file data, tag and RequestType U off the shared
                // requestParams that UI actions keep changing.
                XiangCeParms paramAlbum1 = (XiangCeParms) requestParams.clone();
                paramAlbum1.Filedata = imageString;
                paramAlbum1.tag = fileName;
                paramAlbum1.RequestType = "U";
                paramAlbum1.view = view;
                // The cell view travels with the request, so the matching cell can be updated once
                // createDataRes runs.
                albumController.uploadPhoto(paramAlbum1, view);
                //释放内存资源
                bitmap.recycle();
                view = null;
            }
        }
    }

    /**
     * Central failure handler for the controller: 1 handles upload failure, 2 delete failure, 3
     * load failure and 4 full-image download failure, going by the messages each shows.
     */
    @Override
    public void setError(int arg, AlbumPhoto album) {
        // If the full-screen view is open, only the overlay is hidden. Otherwise the photo's
        // processing flag is cleared and the grid is rebuilt, which removes its placeholder.
        if (arg == 2) {
            if (isBigImageShown) {
                isBigImageShown = false;
                loadingOverlay.setVisibility(View.GONE);
            } else {
                if (album != null) {
                    album.setProcessing(false);
                }
                setXiangCeResData(true, photoList, pendingUploadList);
                Toast.makeText(context, (album != null ? album.getFileName() : "") + "删除失败!", Toast.LENGTH_SHORT).show();
            }
        } else if (arg == 1) {
            // The failed upload's pending entry is found by file name and dropped, and the rebuild
            // then removes its cell.
            for (int i = 0; i < pendingUploadList.size(); i++) {
                if (pendingUploadList.get(i).getFileName().equals(album.getFileName())) {
                    pendingUploadList.remove(i);
                    photoCount--;
                    break;
                }
            }
            setXiangCeResData(true, photoList, pendingUploadList);
            Toast.makeText(context, album.getFileName() + "上传失败!", Toast.LENGTH_SHORT).show();
        } else if (arg == 4) {
            loadingOverlay.setVisibility(View.GONE);
            isBigImageShown = false;
            Toast.makeText(context, "下载原图失败!", Toast.LENGTH_SHORT).show();
        } else if (arg == 3) {
            // Only the first load gets the retry page. Its refresh button sets isFirstLoad again
            // and reruns setupTitleAndData.
            if (isFirstLoad) {
                isFirstLoad = false;
                if (loadingLayout != null) {
                    ResponseModel responseModel = new ResponseModel();
                    responseModel.setErrorCode(90002);
                    loadingLayout.setRefreashClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isFirstLoad = true;
                            setupTitleAndData();
                        }
                    });
                    loadingLayout.showErrorInfo(responseModel);
                }
            } else {
                // A failed reload, such as after finishing edit mode, keeps the current grid and
                // only shows a toast.
                loadingOverlay.setVisibility(View.GONE);
                Toast.makeText(context, "更新失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Needs mounted external storage, for the system camera's output file. Either way it closes
     * the picker menu afterwards.
     */
    private class CameraClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                if (!StringUtil.emptyOrNull(portraitUrl)) {
                    openCameraActivity();
                } else {
                    Intent intent = new Intent();
                    intent.setAction("android.media.action.IMAGE_CAPTURE");
                    // createCameraImageUri also stores the URI in cameraImageUri, which
                    // onActivityResult reads for request 1001.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, createCameraImageUri());
                    startActivityForResult(intent, 1001);
                }
            } else {
                Toast.makeText(context, "sdcard不可用,无法拍照", Toast.LENGTH_SHORT).show();
            }
            pickerMenu.setVisibility(View.GONE);
        }
    }


    /**
     * Output file of the last system-camera request. It is null if the camera folder could not be
     * made.
     */
    private Uri cameraImageUri = null;

    /**
     * Turns a gallery, system-camera or in-app-camera result into a bitmap and tag, then passes
     * them to showPickedImage. A cancelled result or another request code does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch may leave the bitmap null, for example without a readable path, and
        // showPickedImage then shows the error toast.
        if ((requestCode == this.galleryRequestCode
                || requestCode == 1001 || requestCode == 1002)
                && resultCode == Activity.RESULT_OK) {
            emptyScrollView.setVisibility(View.GONE);
            photoScrollView.setVisibility(View.VISIBLE);
            String tag = null;
            Bitmap bitmap = null;
            // The system camera writes to the file chosen earlier, so the path comes from
            // cameraImageUri, not from the returned intent.
            if (requestCode == 1001) {
                if (cameraImageUri != null) {
                    try {
                        bitmap = decodeSampledBitmap(cameraImageUri
                                .getPath());
                        tag = cameraImageUri.getPath().substring(cameraImageUri
                                .getPath().lastIndexOf("/") + 1);
                    } catch (Exception e) {
                    }
                }
            } else {
                if (requestCode == this.galleryRequestCode) {
                    // The content URI is resolved to a file path through the MediaStore DATA
                    // column. A missing cursor, row or column leaves picPath null.
                    if (data != null && data.getData() != null) {
                        Uri selectedImage = data.getData();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = context.getContentResolver()
                                .query(selectedImage, filePathColumn,
                                        null, null, null);
                        String picPath = null;
                        if (cursor != null) {
                            try {
                                if (cursor.moveToFirst()) {
                                    int columnIndex = cursor
                                            .getColumnIndex(filePathColumn[0]);
                                    if (columnIndex >= 0) {
                                        picPath = cursor.getString(columnIndex);
                                    }
                                }
                            } finally {
                                // The cursor is closed in finally, so it is released even if
                                // reading the column throws.
                                cursor.close();
                            }
                        }
                        if (picPath != null) {
                            tag = picPath.substring(picPath
                                    .lastIndexOf("/") + 1);
                            bitmap = decodeSampledBitmap(picPath);
                        }
                    }
                } else if (requestCode == 1002) {
                    if (data != null) {
                        // CtripCameraActivity reports the captured file under the image-path
                        // extra.
                        String pictureUrl = data.getStringExtra("image-path");
                        if (!StringUtil.emptyOrNull(pictureUrl)) {
                            tag = pictureUrl.substring(pictureUrl
                                    .lastIndexOf("/") + 1);
                            bitmap = decodeSampledBitmap(pictureUrl);
                        }
                    }
                }
            }
            //在此片段显示图片
            showPickedImage(bitmap, tag);
        }
    }

    /**
     * 创建拍照存放图片的文件夹
     */
    private Uri createCameraImageUri() {
        // Returns null when no file can be chosen, and then cameraImageUri keeps its previous
        // value.
        File file = getCameraImageFile();
        if (file != null) {
            cameraImageUri = Uri.fromFile(file);
            return cameraImageUri;
        }
        return null;
    }

    /**
     * Chooses a new file under the public DCIM/Camera folder and makes the folder first if needed.
     * Returns null if storage is not mounted or the folder cannot be made.
     */
    private File getCameraImageFile() {
        File file = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    Log.i("Camera", "创建图片存储路径目录失败");
                    Log.i("Camera", "mediaStorageDir : " + mediaStorageDir.getPath());
                    return file;
                }
            }
            // The file is only named here. The camera app creates it when it saves the photo.
            file = new File(buildImagePath(mediaStorageDir));
        } else
            Toast.makeText(context, "SD卡不存在", Toast.LENGTH_SHORT).show();
        return file;
    }

    /**
     * Builds DCIM/Camera/IMG_ + a yyyyMMdd_HHmmss stamp + .jpg. Two captures within the same
     * second get the same path.
     */
    private String buildImagePath(File imageStorageDir) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "IMG_" + timeStamp;
        String baseUrl = imageStorageDir.getPath() + File.separator;
        String suffix = ".jpg";
        return baseUrl + imageFileName + suffix;
    }

    /**
     * 计算缩放比例
     */
    private int calculateSampleSize(float memorySize) {
        // Maps the estimated decoded size in bytes to a sample size, starting at 1 for small
        // images.
        int inSampleSize = 1;
        if (memorySize > 0x96000 && memorySize < (1 * 1024 * 1024)) {
            inSampleSize = 2;
        } else if (memorySize > (1 * 1024 * 1024)
                && memorySize < (5 * 1024 * 1024)) {
            inSampleSize = 3;
        } else if (memorySize > (5 * 1024 * 1024)
                && memorySize < (10 * 1024 * 1024)) {
            inSampleSize = 4;
        } else if (memorySize >= (10 * 1024 * 1024)
                && memorySize < (15 * 1024 * 1024)) {
            inSampleSize = 5;
        } else if (memorySize >= (15 * 1024 * 1024)
                && memorySize < (20 * 1024 * 1024)) {
            inSampleSize = 6;
        } else if (memorySize >= (20 * 1024 * 1024)
                && memorySize < (25 * 1024 * 1024)) {
            inSampleSize = 7;
        } else if (memorySize >= (25 * 1024 * 1024)
                && memorySize < (30 * 1024 * 1024)) {
            inSampleSize = 8;
        } else if (memorySize >= (30 * 1024 * 1024)) {
            // For example, 4000 x 3000 pixels gives 48,000,000 bytes, above 30MB, so 11 is used.
            // 2000 x 1500 gives 12,000,000 bytes, between 10MB and 15MB, so 5 is used.
            inSampleSize = 11;
        }
        return inSampleSize;
    }

    private Bitmap decodeSampledBitmap(String fileName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the first decode fills only outWidth and outHeight and
        // allocates no pixels.
        options.inJustDecodeBounds = true;
        /* 按上面设置的方法来解析指定路径的图像 */
        BitmapFactory.decodeFile(fileName, options);
        // The estimate uses outWidth times outHeight at 4 bytes per pixel. For example, 1000 x 750
        // gives 3,000,000 bytes, which is between 1MB and 5MB, so the sample size is 3.
        float scale = (float) options.outWidth * options.outHeight * 4;
        options.inSampleSize = calculateSampleSize(scale);
        // 在下次调用decodeFile()方法是就可以了，不需任何修改
        options.inJustDecodeBounds = false;
        // The second decode uses the chosen sample size. It returns null if the file cannot be
        // decoded.
        Bitmap decodedBitmap = BitmapFactory.decodeFile(fileName, options);
        return decodedBitmap;
    }

    /**
     * The handler is bound to the Looper of the thread that creates the fragment. Message 2 removes
     * the pending cell of the file name in obj and shows the corrupt-image toast; message 1 uploads
     * the XiangCeParms in obj with its view.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The case numbers are the values chosen by the senders, such as UploadThread sending
            // 2 when encoding fails.
            super.handleMessage(msg);
            switch (msg.what) {
                case 2: {
                    // Like setError for uploads, this drops the first pending entry with this file
                    // name and undoes its count.
                    for (int i = 0; i < pendingUploadList.size(); i++) {
                        if (pendingUploadList.get(i).getFileName().equals(msg.obj)) {
                            pendingUploadList.remove(i);
                            photoCount--;
                            break;
                        }
                    }
                    // Rebuilding from the lists removes the failed cell, because it is no longer
                    // in pendingUploadList.
                    setXiangCeResData(true, photoList, pendingUploadList);
                    Toast.makeText(context, "图片数据破坏，请从新选择!", Toast.LENGTH_LONG)
                            .show();
                    break;
                }
                case 1: {
                    XiangCeParms param = (XiangCeParms) msg.obj;
                    albumController.uploadPhoto(param, param.view);
                    break;
                }
                default:
                    break;
            }
        }
    };

}
