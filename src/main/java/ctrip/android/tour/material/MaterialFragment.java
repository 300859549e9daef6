/*
 * Fragment screen for viewing, adding, deleting and submitting the photos of one material item in
 * a visa order. onCreate reads the serializable "param" argument, turns its string ids into
 * numbers and fixes limits and sizes from the screen. initViews wires the grids, the picker menu
 * and the title bar, then bindTitleAndStatus asks the presenter for the photo list, and the
 * presenter answers through the VisaPhotoView callbacks. Shown lists and their copy lists hold the
 * same PhotoItem objects, but a delete made in the viewer removes the item from the shown list and
 * only flags it in the copy, so submitPhotos can build its delete, upload and modify id lists from
 * the copies. A new picture from the camera or album is scaled into a thumbnail cell marked as
 * uploading, and UploadThread encodes and uploads the full bitmap.
 */
package ctrip.android.tour.material;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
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
import ctrip.android.basebusiness.permission.PermissionListener;
import ctrip.android.basebusiness.permission.PermissionsDispatcher;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.tour.R;
import ctrip.android.tour.material.adapter.LocalPhotoAdapter;
import ctrip.android.tour.material.adapter.PhotoGridAdapter;
import ctrip.android.tour.material.view.VisaPhotoView;
import ctrip.android.tour.material.presenter.VisaPhotoPresenter;
import ctrip.android.tour.material.model.VisaPhotoParms;
import ctrip.android.tour.material.model.PhotoItem;
import ctrip.android.tour.util.CommonUtil;
import ctrip.android.tour.util.FileUtil;
import ctrip.base.ui.loadinglayout.CtripLoadingLayout;
import ctrip.business.login.User;
import ctrip.business.pic.picupload.ImagePicker;
import ctrip.business.pic.picupload.ImagePickerCallback;

import java.util.ArrayList;
import java.util.List;

public class MaterialFragment extends Fragment implements View.OnClickListener,PermissionListener,VisaPhotoView {



  /**
   * MIME type and encoding used when loading the HTML requirement text into both WebViews.
   */
  private final String mimeType = "text/html";
  private final String encoding = "utf-8";
  /**
   * Set in onCreate to 20 or 10, based on the material name.
   */
  private int maxPhotos;//设置最大张数

  private Context context;
  private VisaPhotoParms visaParams;
  private GridView remoteGrid;
  private GridView localGrid;
  private TextView remarkText;
  private CtripLoadingLayout loadingLayout;
  private RelativeLayout maskLayout;
  private WebView topWebView;
  private WebView bottomWebView;
  private CtripTitleView titleView;
  private ScrollView emptyScroll;
  private ImageView addPhotoButton;
  private RelativeLayout contentLayout;
  private RelativeLayout pickerMenu;
  private TextView cameraOption;
  private TextView albumOption;
  private TextView cancelOption;
  private RelativeLayout detailLayout;
  private ImageView detailImage;
  private TextView submitButton;
  private TextView localTipText;
  private TextView localTipHint;

  private LocalPhotoAdapter localAdapter;
  private PhotoGridAdapter remoteAdapter;
  /**
   * Shown in the local grid; items deleted in the viewer are removed from this list.
   */
  private ArrayList<PhotoItem> localPhotos = new ArrayList<PhotoItem>();
  /**
   * Same items as localPhotos, but a viewer delete only flags the item, so submitPhotos still sees
   * it and can report it.
   */
  private ArrayList<PhotoItem> localPhotosCopy = new ArrayList<PhotoItem>();
  /**
   * Shown in the remote grid, including cells that are still uploading and are not yet in
   * remotePhotosCopy.
   */
  private ArrayList<PhotoItem> remotePhotos = new ArrayList<PhotoItem>();
  /**
   * Gains an uploaded cell only in createDataRes; countPendingPhotos and submitPhotos read this
   * list rather than the shown one.
   */
  private ArrayList<PhotoItem> remotePhotosCopy = new ArrayList<PhotoItem>();

  /**
   * Mode codes chosen by setVisaPhotoResData; photoMode stays 0 until the list arrives, and
   * submitPhotos then takes its default branch and builds empty lists.
   */
  private final int localModeCode = 1;
  private final int remoteModeCode = 2;
  private final int emptyModeCode = 3;
  /**
   * True until the first list result or error; setError case 3 uses it to choose between the error
   * layout with retry and a plain toast.
   */
  private boolean loading = true;
  /**
   * Set when a photo is opened in the viewer; the title delete button acts only while this is
   * true.
   */
  private boolean detailOpen = false;
  /**
   * Becomes false when acceptStatus is "t"; the remote adapter and the delete button read it.
   */
  private boolean editable = true;
  /**
   * Item type tags: they decide which list the viewer delete searches. createDataRes sets type 3
   * on a fresh upload, and deleteUnuploadedAndFinish deletes those items when leaving.
   */
  private final int remoteTypeCode = 2;
  private final int localTypeCode = 1;
  private int photoMode;

  /**
   * Passed to the camera screen; null unless the material name contains the photo keyword.
   */
  private String portraitUrl;

  private VisaPhotoPresenter presenter;

  //手机屏幕的尺寸,像素单位
  private int screenWidth;
  private int screenHeight;
  /**
   * Side of a square thumbnail: one third of the screen width after 40dp of spacing. For example,
   * 1080px wide at density 3 gives (1080 - 120) / 3 = 320.
   */
  private int thumbSize;
  @Override
  public void onAttach(Context context){
    super.onAttach(context);
    // Kept for toasts, permission checks and the Activity casts in openImagePicker.
    this.context = context;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    return inflater.inflate(R.layout.visa_photo_activity, container, false);
  }

  @Override
  public void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    presenter = new VisaPhotoPresenter(this);
    // getArguments() must hold a VisaPhotoParms under "param"; without it this line or the next
    // throws.
    visaParams = (VisaPhotoParms) getArguments().getSerializable("param");
    // A parse failure anywhere skips the rest of the parsing only; SourceFrom and the
    // acceptStatus check still run.
    try{
      // Parsed in this order, so with orderid "abc" the NumberFormatException leaves
      // VisaOrderIdLong and archivesidLong unset.
      if(visaParams.ReuseFlag != null)
        visaParams.ReuseFlagInt = Integer.valueOf(visaParams.ReuseFlag);
      if(visaParams.orderid != null)
        visaParams.orderidLong = Long.valueOf(visaParams.orderid);
      if(visaParams.VisaOrderId != null)
        visaParams.VisaOrderIdLong = Long.valueOf(visaParams.VisaOrderId);
      if(visaParams.archivesid != null)
        visaParams.archivesidLong = Long.valueOf(visaParams.archivesid);
    }catch(Exception e){
      e.printStackTrace();
    }
    visaParams.SourceFrom = "Android";
    // acceptStatus must be non-null. A value other than "t" or "f" leaves editable at its default
    // of true; bindTitleAndStatus applies the same check again.
    if(visaParams.acceptStatus.equalsIgnoreCase("t"))
      editable = false;
    else if(visaParams.acceptStatus.equalsIgnoreCase("f"))
      editable = true;
    visaParams.Uid = User.getUserID();
    portraitUrl = getDefaultPhotoUrl();
    // Materials whose name contains one of these three keywords allow 20 photos; all others allow
    // 10.
    if(visaParams.stuffname.contains("户口本") || visaParams.stuffname.contains("户口簿") || visaParams.stuffname.contains("护照"))
      maxPhotos = 20;
    else
      maxPhotos = 10;
    thumbSize = (CommonUtil.getScreenWidth(context) - CommonUtil.dp2px(context, 40)) / 3;
    // Height left for the viewer after the bar height and 50dp; used with screenWidth as the
    // bounds when scaling the full-size image.
    screenHeight = CommonUtil.getScreenHeight(context) - CommonUtil.getBarHeight(context) - CommonUtil.dp2px(context, 50);
    screenWidth = CommonUtil.getScreenWidth(context);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState){
    super.onViewCreated(view, savedInstanceState);
    initViews(view);
  }

  private void initViews(View rootView){
    remarkText = (TextView) rootView.findViewById(R.id.visa_photo_remark);
    loadingLayout = (CtripLoadingLayout) rootView.findViewById(R.id.loadLayout);
    maskLayout = (RelativeLayout) rootView.findViewById(R.id.visa_photo_mask_rl);
    topWebView = (WebView) rootView.findViewById(R.id.visa_photo_top_webView);
    bottomWebView = (WebView) rootView.findViewById(R.id.visa_photo_bottom_webView);
    titleView = (CtripTitleView) rootView.findViewById(R.id.ctrip_title);
    emptyScroll = (ScrollView) rootView.findViewById(R.id.visa_photo_empty_pg);
    addPhotoButton = (ImageView) rootView.findViewById(R.id.visa_photo_add_photo_img);
    pickerMenu = (RelativeLayout) rootView.findViewById(R.id.visa_photo_picker_layout);
    contentLayout = (RelativeLayout) rootView.findViewById(R.id.visa_photo_grid_pg);
    remoteGrid = (GridView) rootView.findViewById(R.id.visa_photo_grid_image_gv);
    cancelOption = (TextView) rootView.findViewById(R.id.visa_photo_picker_cancel_option);
    cameraOption = (TextView) rootView.findViewById(R.id.visa_photo_picker_camera_option);
    albumOption = (TextView) rootView.findViewById(R.id.visa_photo_picker_album_option);
    detailLayout = (RelativeLayout) rootView.findViewById(R.id.visa_photo_detail_pg);
    detailImage = (ImageView) rootView.findViewById(R.id.visa_photo_detail_img);
    localGrid = (GridView) rootView.findViewById(R.id.visa_photo_local_grid_image_gv);
    submitButton = (TextView) rootView.findViewById(R.id.visa_photo_submit_btn);
    localTipText = (TextView) rootView.findViewById(R.id.visa_photo_local_tip);
    localTipHint = (TextView) rootView.findViewById(R.id.visa_photo_remote_hint);
    // Starts on the empty page; setVisaPhotoResData or the first added photo switches to the grid.
    emptyScroll.setVisibility(View.VISIBLE);
    contentLayout.setVisibility(View.GONE);
    remoteGrid.setVisibility(View.GONE);
    topWebView.setBackgroundColor(0xFFBFBFBF);
    // Alpha 0 makes the grey background fully transparent, so only the HTML content shows.
    topWebView.getBackground().setAlpha(0);
    // Both WebViews show the same requirement HTML; a load exception is only printed and the view
    // stays blank.
    if(!TextUtils.isEmpty(visaParams.require)){
      try{
        topWebView.loadDataWithBaseURL(null, visaParams.require, mimeType, encoding, null);
      }catch(Exception e){
        e.printStackTrace();
      }
    }
    bottomWebView.setBackgroundColor(0xFFBFBFBF);
    bottomWebView.getBackground().setAlpha(0);
    if(!TextUtils.isEmpty(visaParams.require)){
      try{
        bottomWebView.loadDataWithBaseURL(null, visaParams.require, mimeType, encoding, null);
      }catch(Exception e){
        e.printStackTrace();
      }
    }
    // The mask consumes taps, so views beneath it can't be used while a request it covers is
    // running.
    maskLayout.setOnClickListener(new View.OnClickListener(){
      @Override
      public void onClick(View view){
        //do nothing;
      }
    });
    // editable is a boolean, so the adapter gets the value it has at this point, which onCreate
    // already set from acceptStatus.
    remoteAdapter = new PhotoGridAdapter(context, remotePhotos, remotePhotosCopy, editable);
    remoteGrid.setAdapter(remoteAdapter);
    remoteGrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long id){
        // The position one past the last photo is the add cell when editing is allowed; any other
        // tap opens that photo in the viewer.
        if(position == remotePhotos.size() && editable)
          checkMaxAndShowMenu();
        else
          showPhotoDetail(remotePhotos, position);
      }
    });
    localAdapter = new LocalPhotoAdapter(context, localPhotos, localPhotosCopy);
    localGrid.setAdapter(localAdapter);
    localGrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long id){
        showPhotoDetail(localPhotos, position);
      }
    });
    submitButton.setOnClickListener(this);
    // The add button on the empty page checks runtime permissions first; the grid's add cell goes
    // through checkMaxAndShowMenu instead.
    addPhotoButton.setOnClickListener(new View.OnClickListener(){
      @Override
      public void onClick(View view){
        checkPermissionsAndShowMenu();
      }
    });
    cancelOption.setOnClickListener(this);
    cameraOption.setOnClickListener(this);
    albumOption.setOnClickListener(this);
    bindTitleAndStatus();
  }

  private void checkPermissionsAndShowMenu(){
    // From API 23 the storage and camera permissions are checked at runtime. Missing ones are
    // requested with code 1, and onPermissionsGranted then opens the menu; if none is missing, the
    // menu opens at once.
    if(Build.VERSION.SDK_INT >= 23){
      List<String> permissions = new ArrayList<String>();
      addPermissionIfMissing(permissions, Manifest.permission.READ_EXTERNAL_STORAGE);//读SD取权限
      addPermissionIfMissing(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);//写SD卡权限
      addPermissionIfMissing(permissions, Manifest.permission.CAMERA);//摄像头权限
      if(permissions.size() > 0){
        PermissionsDispatcher.checkPermissionsByFragment(this, 1, this, permissions.toArray(new String[permissions.size()]));
      }else{
        pickerMenu.setVisibility(View.VISIBLE);
      }
    }else{
      pickerMenu.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Adds the permission to the list when it is not granted and returns false in that case; the
   * caller ignores the return value.
   */
  private boolean addPermissionIfMissing(List<String> permissionsList, String permission){
    boolean result = true;
    if(ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED){
      permissionsList.add(permission);
      result = false;
    }
    return result;
  }

  /**
   * Also run again by the retry listener in setError case 3, which re-registers the title
   * listeners and reloads the list.
   */
  private void bindTitleAndStatus(){
    titleView.setTitleText(visaParams.stuffname);
    titleView.setOnTitleClickListener(new CtripTitleView.OnTitleClickListener(){
      @Override
      public void onLogoClick(View view){
        // The logo closes the viewer when it is open; otherwise it deletes this session's uploads
        // and finishes the activity.
        if(detailLayout.getVisibility() == View.VISIBLE)
          back();
        else
          deleteUnuploadedAndFinish();
      }
      @Override
      public void onTitleClick(View view){

      }
      @Override
      public void onButtonClick(View view){
        // The viewer's delete. The tag set by showPhotoDetail or downLoadBigDataRes names the
        // item. Its type picks the list, it is removed from the shown list by item id and only
        // flagged in the copy, so the server delete waits for submitPhotos. For example, deleting
        // remote item 42 puts 42 in deleteList at submit.
        if(detailOpen){
          maskLayout.setVisibility(View.VISIBLE);
          PhotoItem tag = (PhotoItem) detailImage.getTag();
          if(tag != null){
            if(tag.getType() == localTypeCode){
              for(int i = 0; i < localPhotos.size(); i++){
                if(localPhotos.get(i).getItemId() == tag.getItemId()){
                  localPhotos.remove(i);
                  break;
                }
              }
              for(int i = 0; i < localPhotosCopy.size(); i++){
                if(localPhotosCopy.get(i).getItemId() == tag.getItemId()){
                  localPhotosCopy.get(i).setDeleted(true);
                  break;
                }
              }
            }else{
              for(int i = 0; i < remotePhotos.size(); i++){
                if(remotePhotos.get(i).getItemId() == tag.getItemId()){
                  remotePhotos.remove(i);
                  break;
                }
              }
              for(int i = 0; i < remotePhotosCopy.size(); i++){
                if(remotePhotosCopy.get(i).getItemId() == tag.getItemId()){
                  remotePhotosCopy.get(i).setDeleted(true);
                  break;
                }
              }
            }
            maskLayout.setVisibility(View.GONE);
            detailLayout.setVisibility(View.GONE);
            detailOpen = false;
            // The image is cleared before its bitmap is recycled, so the view never draws a
            // recycled bitmap; the cast expects the image to be a BitmapDrawable.
            Drawable drawable = detailImage.getDrawable();
            if(drawable != null){
              BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
              if(bitmapDrawable != null){
                Bitmap bitmap = bitmapDrawable.getBitmap();
                if(bitmap != null){
                  detailImage.setImageBitmap(null);
                  bitmap.recycle();
                }
              }
            }
            titleView.setTitleButtonVisibility(View.GONE);
            notifyAdapters();
          }
        }
      }
    });
    // The request starts before the status branch below; progress shows until setVisaPhotoResData
    // or setError answers.
    presenter.loadPhotos(visaParams);
    if(loadingLayout != null){
      loadingLayout.hideError();
      loadingLayout.showProcess();
    }
    // A "t" status is read-only: delete and submit are hidden, and the refusal remark shows when
    // one is present.
    if(visaParams.acceptStatus.equalsIgnoreCase("t")){
      titleView.setTitleButtonVisibility(View.GONE);
      submitButton.setVisibility(View.GONE);
      editable = false;
      if(!TextUtils.isEmpty(visaParams.refuseremarks)){
        remarkText.setVisibility(View.VISIBLE);
        remarkText.setText(visaParams.refuseremarks);
      }
    }else if(visaParams.acceptStatus.equalsIgnoreCase("f")){
      editable = true;
      titleView.setTitleButtonVisibility(View.VISIBLE);
      submitButton.setVisibility(View.VISIBLE);
    }
  }

  /**
   * selectedImage is the full-size bitmap. The thumbnail becomes a new uploading cell in
   * remotePhotos only, while the full bitmap goes to UploadThread, which recycles it. Both the
   * null and the failed-scale cases end with a toast and no cell.
   */
  private void addLocalPhoto(Bitmap selectedImage, String filename){
    if(selectedImage == null){
      Toast.makeText(context, "图片解析错误，请从新选择!", Toast.LENGTH_LONG).show();
    }else{
      Bitmap item = FileUtil.bitmapScale(selectedImage, thumbSize, thumbSize, false);
      if(item == null){
        Toast.makeText(context, "图片解析错误，请从新选择!", Toast.LENGTH_LONG).show();
        return;
      }
      // The first photo may be added from the empty page, so the grid is shown here; photoMode is
      // not changed.
      emptyScroll.setVisibility(View.GONE);
      contentLayout.setVisibility(View.VISIBLE);
      remoteGrid.setVisibility(View.VISIBLE);
      PhotoItem photoItem = new PhotoItem();
      photoItem.setThumbnail(item);
      photoItem.setUploading(true);
      photoItem.setFileName(filename);
      remotePhotos.add(photoItem);
      notifyAdapters();
      new UploadThread(selectedImage, filename, photoItem).start();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    // Hands the result to the dispatcher, which calls back the PermissionListener methods below.
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    PermissionsDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
  }

  @Override
  public void onPermissionsGranted(int requestCode, int[] grantResults, String... permission){
    // Only code 1, the code used by checkPermissionsAndShowMenu, opens the picker menu.
    if(requestCode == 1){
      pickerMenu.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onPermissionsDenied(int requestCode, int[] grantResults, String... permission){
  }

  @Override
  public void onShowRequestPermissionRationale(int requestCode, boolean accpeted, String... permission){
    // Requests the same permissions again at once, without showing any rationale.
    if(permission != null && permission.length > 0){
      PermissionsDispatcher.requestPermissionsByFragment(this, requestCode, permission);
    }
  }

  @Override
  public void onPermissionsError(int requestCode, int[] grantResults, String countString, String... permission){
  }

  /**
   * remoteList and localList must be non-null. Remote photos take priority: a non-empty remote
   * list selects remote mode, a non-empty local list selects local mode with both grids and the
   * tips, and otherwise the empty page shows. Each list and its copy get the same PhotoItem
   * objects, so the type is set twice on each object.
   */
  @Override
  public void setVisaPhotoResData(boolean operateSuccess, ArrayList<PhotoItem> remoteList, ArrayList<PhotoItem> localList){
    loading = false;
    int sizeLength;
    if(remoteList.size() != 0){
      photoMode = remoteModeCode;
      emptyScroll.setVisibility(View.GONE);
      contentLayout.setVisibility(View.VISIBLE);
      remoteGrid.setVisibility(View.VISIBLE);
      localGrid.setVisibility(View.GONE);
      localTipText.setVisibility(View.GONE);
      localTipHint.setVisibility(View.GONE);
      remotePhotos.clear();
      remotePhotos.addAll(remoteList);
      remotePhotosCopy.clear();
      remotePhotosCopy.addAll(remoteList);
      sizeLength = remotePhotosCopy.size();
      for(int i = 0; i < sizeLength; i++)
        remotePhotosCopy.get(i).setType(remoteTypeCode);
      sizeLength = remotePhotos.size();
      for(int i = 0; i < sizeLength; i++)
        remotePhotos.get(i).setType(remoteTypeCode);
    }else if(localList.size() != 0){
      photoMode = localModeCode;
      emptyScroll.setVisibility(View.GONE);
      contentLayout.setVisibility(View.VISIBLE);
      localGrid.setVisibility(View.VISIBLE);
      remoteGrid.setVisibility(View.VISIBLE);
      localPhotos.clear();
      localPhotos.addAll(localList);
      localPhotosCopy.clear();
      localPhotosCopy.addAll(localList);
      localTipHint.setVisibility(View.VISIBLE);
      localTipText.setVisibility(View.VISIBLE);
      sizeLength = localPhotosCopy.size();
      for(int i = 0; i < sizeLength; i++)
        localPhotosCopy.get(i).setType(localTypeCode);
      sizeLength = localPhotos.size();
      for(int i = 0; i < sizeLength; i++)
        localPhotos.get(i).setType(localTypeCode);
    }else{
      photoMode = emptyModeCode;
      emptyScroll.setVisibility(View.VISIBLE);
      contentLayout.setVisibility(View.GONE);
      remoteGrid.setVisibility(View.GONE);
      localGrid.setVisibility(View.GONE);
      localTipHint.setVisibility(View.GONE);
      localTipText.setVisibility(View.GONE);
    }
    if(loadingLayout != null){
      loadingLayout.removeProcess();
      loadingLayout.hideError();
    }
    maskLayout.setVisibility(View.GONE);
    notifyAdapters();
  }

  /**
   * Refreshes both grids; the adapters are null until initViews has run.
   */
  private void notifyAdapters(){
    if(remoteAdapter != null)
      remoteAdapter.notifyDataSetChanged();
    if(localAdapter != null)
      localAdapter.notifyDataSetChanged();
  }

  /**
   * Only type 1 with an item is handled. The first pending cell with the same file name takes the
   * server item id, stops uploading and gets type 3, and it is then added to the copy so it counts
   * toward the limit and the submit. A non-zero archives id is also stored in visaParams for later
   * requests.
   */
  @Override
  public void createDataRes(int type, PhotoItem item, View view) {
    if (type == 1) {
      if (item != null) {
        if (item.getArchivesId() != 0)
          visaParams.archivesidLong = item.getArchivesId();
        for (int i = 0; i < remotePhotos.size(); i++) {
          if (remotePhotos.get(i).getFileName().equals(item.getFileName())) {
            remotePhotos.get(i).setItemId(item.getItemId());
            remotePhotos.get(i).setUploading(false);
            remotePhotos.get(i).setType(3);
            remotePhotosCopy.add(remotePhotos.get(i));
            break;
          }
        }
        notifyAdapters();
        return;
      }
    }
  }

  @Override
  public void deleteDataRes(int type, PhotoItem item){
    if(type == 1 && item != null){
      synchronized(this){
        for(int i = 0; i < remotePhotos.size(); i++){
          if((remotePhotos.get(i).getFileName().equals(item.getFileName())) && (remotePhotos.get(i).getItemId() == item.getItemId())){
            remotePhotos.remove(i);
            break;
          }
        }
        for(int j = 0; j < remotePhotosCopy.size(); j++){
          if((remotePhotosCopy.get(j).getFileName().equals(item.getFileName())) && (remotePhotosCopy.get(j).getItemId() == item.getItemId())){
            remotePhotosCopy.remove(j);
            break;
          }
        }
        detailOpen = false;
        titleView.setTitleButtonVisibility(View.GONE);
        maskLayout.setVisibility(View.GONE);
        detailLayout.setVisibility(View.GONE);
        Drawable drawable = detailImage.getDrawable();
        if(drawable != null){
          BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
          if(bitmapDrawable != null){
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if(bitmap != null){
              detailImage.setImageBitmap(null);
              bitmap.recycle();
            }
          }
        }
        notifyAdapters();
      }
    }
  }

  @Override
  public void downLoadBigDataRes(int type, int listType, PhotoItem item) {
    if (item != null) {
      maskLayout.setVisibility(View.GONE);
      detailLayout.setVisibility(View.VISIBLE);
      if (item.getBigImageData() != null) {
        Bitmap bitmap = CommonUtil.base64ToBitmap(item.getBigImageData());
        if (bitmap != null) {
          Bitmap bMap = FileUtil.bitmapScale(bitmap, screenWidth, screenHeight);
          detailImage.setImageBitmap(bMap);
          if (listType == localTypeCode) {
            for (int i = 0; i < localPhotos.size(); i++) {
              if (localPhotos.get(i).getFileName().equals(item.getFileName()) && localPhotos.get(i).getItemId() == item.getItemId()) {
                localPhotos.get(i).setImageData(item.getBigImageData());
                detailImage.setTag(localPhotos.get(i));
                break;
              }
            }
          } else {
            for (int i = 0; i < remotePhotos.size(); i++) {
              if (remotePhotos.get(i).getFileName().equals(item.getFileName()) && remotePhotos.get(i).getItemId() == item.getItemId()) {
                remotePhotos.get(i).setImageData(item.getBigImageData());
                detailImage.setTag(remotePhotos.get(i));
                break;
              }
            }

          }
          if (editable) {
            titleView.setTitleButtonVisibility(View.VISIBLE);
            titleView.setTitleButtonText("删除");
          }

        } else {
          // An empty data string gets its own toast; any other data that fails to decode gets the
          // generic failure toast.
          if ("".equals(item.getBigImageData())) {
            Toast.makeText(context, "office文件请于PC端查看", Toast.LENGTH_LONG).show();
          } else {
            Toast.makeText(context, "获取大图失败", Toast.LENGTH_LONG).show();
          }
        }
      }
    }
  }

  @Override
  public void setError(int type, PhotoItem item){
    // Unknown types are ignored. Case 1 drops the uploading cell by file name, case 2 resets the
    // uploading state or closes the viewer request, case 3 handles a failed list load, case 4 a
    // failed full-size download, and case 5 a failed submit.
    switch(type){
      case 1: //upload erroType
        if(item != null){
          for(int i = 0; i < remotePhotos.size(); i++){
            if(remotePhotos.get(i).getFileName().equals(item.getFileName())){
              remotePhotos.remove(i);
              break;
            }
          }
          notifyAdapters();
          Toast.makeText(context, item.getFileName() + "上传失败!", Toast.LENGTH_SHORT).show();
        }
        break;
      case 2: //delete errorType
        if(detailOpen){
          detailOpen = false;
          maskLayout.setVisibility(View.GONE);
        }else{
          if(item != null){
            item.setUploading(false);
            for(int i = 0; i < remotePhotos.size(); i++){
              if(remotePhotos.get(i).getFileName().equals(item.getFileName())){
                remotePhotos.get(i).setUploading(false);
                break;
              }
            }
            notifyAdapters();
          }
          Toast.makeText(context, (item != null ? item.getFileName() : "") + "删除失败!", Toast.LENGTH_SHORT).show();
        }
        break;
      case 3: //getListRemoteErrorType
        // On the first load the error layout appears with a retry that sets loading again and runs
        // bindTitleAndStatus; on later loads only a toast shows.
        if(loading){
          loading = false;
          if(loadingLayout != null){
            ResponseModel responseModel = new ResponseModel();
            responseModel.setErrorCode(90002);
            loadingLayout.setRefreashClickListener(new View.OnClickListener(){
              @Override
              public void onClick(View view){
                loading = true;
                bindTitleAndStatus();
              }
            });
            loadingLayout.showErrorInfo(responseModel);
          }
        }else{
          maskLayout.setVisibility(View.GONE);
          Toast.makeText(context, "更新失败", Toast.LENGTH_SHORT).show();
        }
        break;
      case 4: //bigDataErrorType
        maskLayout.setVisibility(View.GONE);
        detailOpen = false;
        Toast.makeText(context, "下载原图失败!", Toast.LENGTH_SHORT).show();
        break;
      case 5: //uploadPublicErroType
        Toast.makeText(context, "上传操作失败!", Toast.LENGTH_SHORT).show();
        break;
    }
  }

  @Override
  public void uploadDataRes(int type, int successCount) {
    synchronized (this) {
      maskLayout.setVisibility(View.GONE);
      if (successCount == 1)
        getActivity().finish();
      else if (successCount == 0)
        Toast.makeText(context, "系统错误，请确保您的网络环境顺畅并稍后重试", Toast.LENGTH_LONG).show();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data){
    super.onActivityResult(requestCode, resultCode, data);
    // 1002 is the code startCameraActivity uses. If the camera returns no data, the
    // NullPointerException from data is caught and printed. The file name is the part after the
    // last '/', so "/sdcard/DCIM/a.jpg" gives "a.jpg".
    if(1002 == requestCode){
      try{
        String filePath = data.getStringExtra("image-path");
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
        addLocalPhoto(BitmapFactory.decodeFile(filePath), fileName);
      }catch(Exception e){
        e.printStackTrace();
      }
    }
  }

  /**
   * The context must be an Activity. The picker limit is the maximum minus the counted photos, so
   * with 10 allowed and 7 counted it offers 3; cells still uploading are not in the copies and are
   * not counted.
   */
  private void openImagePicker(){
    ImagePicker imagePicker = new ImagePicker((Activity)context);
    int current = countPendingPhotos(remotePhotosCopy, localPhotosCopy);
    imagePicker.openImagePicker(maxPhotos - current, new ImagePickerCallback(){
      @Override
      public void onPickSuccess(final ArrayList<ImagePicker.ImageInfo> imageInfos) {
        ((Activity) context).runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (imageInfos != null && imageInfos.size() > 0) {
              for (int i = 0; i < imageInfos.size(); i++) {
                String fileName = imageInfos.get(i).imagePath.substring(imageInfos.get(i).imagePath.lastIndexOf("/") + 1);
                Bitmap selectedImage = BitmapFactory.decodeFile(imageInfos.get(i).imagePath);
                addLocalPhoto(selectedImage, fileName);
              }
            }
          }
        });

      }
      @Override
      public void onPickCancel() {
      }
    });
    pickerMenu.setVisibility(View.GONE);
  }

  /**
   * Images without cached data show the mask and are downloaded by the presenter, with the answer
   * coming back in downLoadBigDataRes or setError case 4. Cached data is decoded and shown here
   * right away.
   */
  private void showPhotoDetail(ArrayList<PhotoItem> list, int position){
    PhotoItem item = list.get(position);
    if(item != null){
      detailOpen = true;
      if(TextUtils.isEmpty(item.getImageData())){
        maskLayout.setVisibility(View.VISIBLE);
        visaParams.ArchiveItemId = item.getItemId();
        presenter.downloadBigImage(visaParams, item);
      }else{
        if(editable)
          titleView.setTitleButtonVisibility(View.VISIBLE);
        detailLayout.setVisibility(View.VISIBLE);
        if (item.getImageData() != null) {
          Bitmap bitmap = CommonUtil.base64ToBitmap(item.getImageData());
          if(bitmap!=null) {
            Bitmap bMap = FileUtil.bitmapScale(bitmap, screenWidth, screenHeight);
            detailImage.setImageBitmap(bMap);
          }
          else{
            if ("".equals(item.getImageData())) {
              Toast.makeText(context, "office文件请于PC端查看", Toast.LENGTH_LONG).show();
            } else {
              Toast.makeText(context, "获取大图失败", Toast.LENGTH_LONG).show();
            }
          }
        }
        detailImage.setTag(item);
        if(editable){
          titleView.setTitleButtonVisibility(View.VISIBLE);
          titleView.setTitleButtonText("删除");
        }
      }
    }
  }

  @Override
  public void onClick(View view){
    int id = view.getId();
    if(id == R.id.visa_photo_picker_cancel_option){ //取消
      pickerMenu.setVisibility(View.GONE);
    }else if(id == R.id.visa_photo_picker_album_option){ //从相册选择
      openImagePicker();
    }else if(id == R.id.visa_photo_picker_camera_option){ //拍照
      openCamera();
    }else if(id == R.id.visa_photo_submit_btn){ //提交
      submitPhotos();
    }
  }

  /**
   * Acts only while the viewer is visible; it hides the viewer and the delete button and recycles
   * the shown bitmap.
   */
  public void back(){
    if(detailLayout.getVisibility() == View.VISIBLE){
      detailLayout.setVisibility(View.GONE);
      titleView.setTitleButtonVisibility(View.GONE);
      detailOpen = false;
      Drawable drawable = detailImage.getDrawable();
      if(drawable != null){
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        if(bitmapDrawable != null){
          Bitmap bitmap = bitmapDrawable.getBitmap();
          if(bitmap != null){
            detailImage.setImageBitmap(null);
            bitmap.recycle();
          }
        }
      }
    }
  }

  /**
   * Returns the viewer's visibility as a View visibility constant.
   */
  public int getVib(){
    return detailLayout.getVisibility();
  }

  /**
   * In local mode, local copies that are deleted or unchecked go to newModifyList by photo id, and
   * checked ones go to uploadList. In every mode, remote copies that are deleted or unchecked go
   * to deleteList by item id.
   */
  private void submitPhotos(){
    ArrayList<Integer> uploadList = new ArrayList<Integer>();
    ArrayList<Integer> newModifyList = new ArrayList<Integer>();
    ArrayList<Integer> deleteList = new ArrayList<Integer>();
    switch(photoMode){
      case localModeCode:
        for(int i = 0; i < localPhotosCopy.size(); i++){
          if(localPhotosCopy.get(i) != null && (localPhotosCopy.get(i).isDeleted() || (!localPhotosCopy.get(i).isChecked())))
            newModifyList.add(localPhotosCopy.get(i).getPhotoId());
          else if(localPhotosCopy.get(i) != null && localPhotosCopy.get(i).isChecked() && !localPhotosCopy.get(i).isDeleted())
            uploadList.add(localPhotosCopy.get(i).getPhotoId());
        }
        for(int j = 0; j < remotePhotosCopy.size(); j++){
          if(remotePhotosCopy.get(j) != null && (remotePhotosCopy.get(j).isDeleted() || (!remotePhotosCopy.get(j).isChecked())))
            deleteList.add(remotePhotosCopy.get(j).getItemId());
        }
        break;
      case remoteModeCode:
        for(int j = 0; j < remotePhotosCopy.size(); j++){
          if(remotePhotosCopy.get(j) != null && ((!remotePhotosCopy.get(j).isChecked()) || remotePhotosCopy.get(j).isDeleted()))
            deleteList.add(remotePhotosCopy.get(j).getItemId());
        }
        break;
      case emptyModeCode:
        for(int j = 0; j < remotePhotosCopy.size(); j++){
          if(remotePhotosCopy.get(j) != null && ((!remotePhotosCopy.get(j).isChecked()) || remotePhotosCopy.get(j).isDeleted()))
            deleteList.add(remotePhotosCopy.get(j).getItemId());
        }
        break;
      default:
        break;
    }
    int currentCount = countPendingPhotos(remotePhotosCopy, localPhotosCopy);
    // Nothing is sent when the checked, non-deleted photos exceed the limit. For example, 8 remote
    // plus 3 local against 10 shows the toast.
    if(currentCount > maxPhotos){
      Toast.makeText(context, "您最多可上传" + maxPhotos + "张图片", Toast.LENGTH_LONG).show();
    }else{
      presenter.submitPhotos(visaParams, deleteList, uploadList, newModifyList);
      maskLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Type 3 items were uploaded in this session but not submitted, so they are deleted with null
   * upload and modify lists. The activity finishes without waiting for the reply.
   */
  private void deleteUnuploadedAndFinish(){
    ArrayList<Integer> deleteItems = new ArrayList<Integer>();
    for(int i = 0; i < remotePhotosCopy.size(); i++){
      if(remotePhotosCopy.get(i) != null && remotePhotosCopy.get(i).getType() == 3)
        deleteItems.add(remotePhotosCopy.get(i).getItemId());
    }
    if(deleteItems.size() != 0){
      ArrayList<Integer> uploadList = null;
      ArrayList<Integer> newModifyList = null ;
      presenter.submitPhotos(visaParams, deleteItems, uploadList, newModifyList);
    }
    getActivity().finish();
  }

  private void checkMaxAndShowMenu(){
    // The menu stays closed once the counted photos reach the limit, for example 10 of 10.
    if(countPendingPhotos(remotePhotosCopy, localPhotosCopy) >= maxPhotos)
      Toast.makeText(context, "最大张数:" + maxPhotos, Toast.LENGTH_SHORT).show();
    else
      pickerMenu.setVisibility(View.VISIBLE);
  }

  /**
   * Counts non-null items in both lists that are checked and not flagged deleted.
   */
  private int countPendingPhotos(ArrayList<PhotoItem> remote, ArrayList<PhotoItem> local){
    int current = 0;
    for(int i = 0; i < remote.size(); i++){
      if(remote.get(i) != null && remote.get(i).isChecked() && !remote.get(i).isDeleted())
        current++;
    }
    for(int i = 0; i < local.size(); i++){
      if(local.get(i) != null && local.get(i).isChecked() && !local.get(i).isDeleted())
        current++;
    }
    return current;
  }

  private void openCamera(){
    String storageState = Environment.getExternalStorageState();
    // The camera needs mounted external storage. A failure to start it is toasted, and the menu
    // closes either way.
    if(storageState.equals(Environment.MEDIA_MOUNTED)){
      try{
        startCameraActivity();
      }catch(Exception e){
        Toast.makeText(context, "无法启动相机", Toast.LENGTH_SHORT).show();
      }
    }else{
      Toast.makeText(context, "sdcard不可用,无法拍照", Toast.LENGTH_SHORT).show();
    }
    pickerMenu.setVisibility(View.GONE);
  }

  private void startCameraActivity(){
    Intent intent = new Intent(getActivity(), CtripCameraActivity.class);
    // An empty string is sent when there is no sample image for this material.
    intent.putExtra("portrait_url", portraitUrl == null ? "" : portraitUrl);
    startActivityForResult(intent, 1002);
  }

  private String getDefaultPhotoUrl(){
    String url = null;
    // Only materials whose name contains the photo keyword get a sample image, chosen by comparing
    // country with one fixed value; country must be non-null.
    boolean isPhoto = visaParams.stuffname.indexOf("照片") != -1;
    boolean isAmerican = visaParams.country.equals("美国");
    if(isPhoto){
      if(isAmerican)
        url = "https://pic.tour-images.example/VacationH5Pic/visa/photo/a_american.png";
      else
        url = "https://pic.tour-images.example/VacationH5Pic/visa/photo/a_malaysia.png";
    }
    return url;
  }

  /**
   * Encodes the full-size bitmap to base64 off the UI thread, then hands the upload to the
   * presenter from this worker thread. The bitmap is recycled after the upload call returns, or
   * at once when encoding fails.
   */
  private class UploadThread extends Thread{

    private Bitmap bitmap;
    private String fileName;
    private PhotoItem photoItem;

    public UploadThread(Bitmap bitmap, String fileName, PhotoItem photoItem){
      this.bitmap = bitmap;
      this.fileName = fileName;
      this.photoItem = photoItem;
    }

    @Override
    public void run(){
      super.run();
      // Encoding runs on this worker thread, so the UI thread is not blocked by the full-size
      // bitmap.
      String base64 = CommonUtil.bitmapToBase64(bitmap);
      if(base64 == null){
        // Message 2 carries the cell, which the handler removes on the UI thread.
        Message message = handler.obtainMessage(2, photoItem);
        handler.sendMessage(message);
        bitmap.recycle();
      }else{
        // A clone gets the file data and tag, so the shared visaParams used by the UI thread is
        // left unchanged.
        VisaPhotoParms params = (VisaPhotoParms) visaParams.clone();
        params.Filedata = base64;
        params.tag = fileName;
        presenter.uploadPhoto(params, photoItem);
        bitmap.recycle();
      }
    }

  }

  /**
   * Runs on the thread that created the fragment. Message 1 must carry a VisaPhotoParms in obj
   * with its view field set. Message 2 removes the pending cell in obj and shows the
   * decode-failure toast.
   */
  private Handler handler = new Handler(){

    @Override
    public void handleMessage(Message msg){
      super.handleMessage(msg);
      switch(msg.what){
        case 1:
          VisaPhotoParms params = (VisaPhotoParms) msg.obj;
          presenter.createPhoto(params, params.view);
          break;
        case 2:
          if(msg.obj != null){
            // Removed with remove(Object), using the same item instance that addLocalPhoto added.
            remotePhotos.remove(msg.obj);
            notifyAdapters();
          }
          Toast.makeText(context, "图片数据破坏，请从新选择!", Toast.LENGTH_LONG).show();
          break;
        default:
          break;
      }
    }

  };

}
