/*
 * Shows a photo album as a grid of square tiles, three per row, and keeps it in step with an album
 * presenter that answers through the PhotoCallback methods below. Startup calls syncAlbum; each
 * result rebuilds the grid on the UI thread, with a hidden add tile at the end of the last row.
 * New photos come from the gallery or the camera. onActivityResult inserts a tile right away, and
 * UploadThread encodes the image and passes it through the handler to presenter.uploadPhoto. Every
 * request reuses the shared uploadModel, with its action and photoId overwritten just before the
 * call, while the editing and itemSelected flags decide what taps and the title button do.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import ctrip.android.tour.R;
import ctrip.android.tour.business.component.ConfirmDialog;
import ctrip.android.tour.presenter.album.AlbumPresenter;
import ctrip.android.tour.util.FileUtil;
import ctrip.android.tour.util.CommonUtil;
import ctrip.android.tour.interfaces.album.PhotoCallback;
import ctrip.android.tour.viewmodel.album.AlbumPhoto;
import ctrip.android.tour.viewmodel.album.AlbumUploadModel;
import ctrip.base.logical.component.widget.CtripTitleView;
import ctrip.base.logical.component.widget.loadinglayout.CtripLoadingLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class XiangCeFragment extends Fragment implements PhotoCallback{
	/**
	 * 提供给Fragment动态创建View
	 */
	private LinearLayout gridLayout;
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * Grid中的图片大小
	 */
	private int itemSize;
	/**
	 * 照片集合
	 */
	ArrayList<AlbumPhoto> photos;
	
	/**
	 * Built in onCreate with this fragment as its callback. Its answers arrive through
	 * setXiangCeResData, createDataRes, deleteDataRes and downLoadBigDataRes, which move view work
	 * onto the UI thread with runOnUiThread.
	 */
	private AlbumPresenter presenter;

	private ScrollView scrollView;
	
	/**
	 * "新增"按钮父布局,用于存储用户没有添加任何照片时候的情况
	 */
	private LinearLayout emptyLayout;
	
	/**
	 * "新增"按钮
	 */
	private ImageView addButton;
	
	/**
	 * 放大后layout
	 */
	private RelativeLayout bigLayout;
	/**
	 * 放大后的图片
	 */
	private ImageView bigImage;
	
	/**
	 * CtripTitleView
	 */
	private CtripTitleView titleView;
	
	/**
	 * Full-screen overlay shown while a presenter request is pending. The empty click listener set
	 * in onViewCreated makes it consume taps so the grid beneath cannot be used meanwhile.
	 */
	private RelativeLayout progressLayout;
	
	/**
	 * 图标点击后是否已点到了图片
	 */
	private boolean itemSelected;
	
	/**
	 * Menu with cancel, gallery and camera entries, opened by the add tile and hidden again by
	 * each entry.
	 */
	private RelativeLayout pickMenuLayout;
	
	/**
	 * True in edit mode: tiles show their delete badge, the add tile is visible, taps ask for
	 * deletion and the title button reads "完成". The title button toggles it, and so does adding
	 * the first photo to an empty album.
	 */
	private boolean editing;
	
	/**
	 * Set to photos.size() on every rebuild and incremented per added photo while lastRowLayout
	 * exists, then used to decide when the last row is full.
	 */
	private int photoCount;
	
	/**
	 * Shows a progress state during the first sync and is removed when the first album result
	 * arrives.
	 */
	CtripLoadingLayout  loadingLayout;
	/**
	 * 打开相册请求
	 */
	final int pickRequestCode = 2;
	
	/**
	 * 存储最后一个横向布局
	 */
	private LinearLayout lastRowLayout = null;
	
	/**
	 * The single request model reused for every presenter call. onCreate fills its identifiers
	 * once, and callers then overwrite action ("G" for sync and big-image fetch, "D" for delete)
	 * and photoId. Uploads work on a clone so their content fields stay off this shared object.
	 */
	private AlbumUploadModel uploadModel;
	
	/**
	 * The context is kept for inflating views and showing dialogs, and is cast to Activity for
	 * runOnUiThread, so this fragment must be hosted by an Activity.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		presenter = new AlbumPresenter(this);
		// Tile edge is the screen width less 60dp, split three ways; e.g. a 1080px-wide screen at
		// density 3 gives (1080 - 180) / 3 = 300px.
		itemSize = (CommonUtil.getScreenWidth(context) - CommonUtil.dp2px(context, 60.0F)) / 3;
		uploadModel = new AlbumUploadModel();
		uploadModel.appId = "YOUR_APP_ID";
		uploadModel.albumId = "2522305";
		uploadModel.accountId = "4591416";
		uploadModel.tokenId = "35571253";
		uploadModel.fileId = "42167321";
		uploadModel.sourceId= "248220";
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_xiangce, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		gridLayout = (LinearLayout) view.findViewById(R.id.lay1);
		loadingLayout = (CtripLoadingLayout)view.findViewById(R.id.ctrip_loading_layout);
		scrollView = (ScrollView) view.findViewById(R.id.s);
		emptyLayout = (LinearLayout) view.findViewById(R.id.xiang_ce_add_layout);
		addButton = (ImageView) view.findViewById(R.id.xiang_ce_btn);
		bigImage = (ImageView) view.findViewById(R.id.big_img);
		bigLayout = (RelativeLayout) view.findViewById(R.id.big_layout);
		pickMenuLayout = (RelativeLayout) view.findViewById(R.id.xuanze);
		progressLayout = (RelativeLayout) view.findViewById(R.id.progress);
		// An empty listener still marks the overlay clickable, so touches stop here instead of
		// reaching the tiles.
		progressLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		view.findViewById(R.id.quxiao).setOnClickListener(new CancelClickListener());
		view.findViewById(R.id.xiangce).setOnClickListener(new PickClickListener());
		view.findViewById(R.id.xiangji).setOnClickListener(new CameraClickListener());
		titleView = (CtripTitleView) view.findViewById(R.id.title_view);
		// Same touch-swallowing as the progress overlay, so taps beside the menu entries don't
		// fall through to the grid.
		pickMenuLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		// This button sits in the empty-album layout and opens the gallery directly, skipping the
		// pick menu.
		addButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, pickRequestCode);
			}
		});
		// Both the grid and the empty layout stay hidden until the first sync result decides which
		// one applies.
		scrollView.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);
		
		// Besides wiring the title view, this starts the first album sync.
		initTitleBar();
	}
	
	private void initTitleBar(){
		titleView.setOnTitleClickListener(new CtripTitleView.OnTitleClickListener() {
			@Override
			public void onTitleClick(View v) {
			}

			@Override
			public void onButtonClick(View v) {
				// The one title button has three roles: finishing edit mode when editing, deleting
				// the enlarged photo when itemSelected is set, and otherwise entering edit mode
				// after a confirmation.
				if (!editing) {
					if (itemSelected) {
						new ConfirmDialog(context, "是否删除此张照片，删除后不可还原", new ConfirmDialog.ClickListenerInterface() {
							@Override
							public void doConfirm() {
								progressLayout.setVisibility(View.VISIBLE);
								// The tag is the photo that downLoadBigDataRes put on the enlarged
								// image.
								AlbumPhoto photo = (AlbumPhoto) bigImage.getTag();
								if (photo != null) {
									uploadModel.photoId = photo.getId();
									uploadModel.action = "D";
									presenter.deletePhoto(uploadModel, photo);
								}
							}
							@Override
							public void doCancel() {
								
							}
						}).show();
					}else {
						new ConfirmDialog(context, "是否编辑上传", new ConfirmDialog.ClickListenerInterface() {
							@Override
							public void doConfirm() {
								editing = true;
								titleView.setTitleButtonText("完成");
								//显示最后一个横向布局的添加按钮
								if (lastRowLayout != null) {
									// The add tile is always the last child of lastRowLayout, so
									// this reveals it.
									lastRowLayout.getChildAt(lastRowLayout.getChildCount() - 1).setVisibility(View.VISIBLE);
								}
								// Shows the delete badge on every tile except the last child of
								// the last row, which is the add tile. With 4 photos the rows are
								// [p,p,p] and [p,add], so i=1, j=1 is skipped; with 3 photos the
								// last row is only [add].
								for (int i = 0; i < gridLayout.getChildCount(); i++) {
									LinearLayout childLayout = (LinearLayout) gridLayout.getChildAt(i);
									for (int j = 0; j < childLayout.getChildCount(); j++) {
										if (i == gridLayout.getChildCount() - 1 && (j == childLayout.getChildCount() - 1)) {
											//去除最后一个加号的叉
										}else {
											View cameraLayout = childLayout.getChildAt(j);
											cameraLayout.findViewById(R.id.delete).setVisibility(View.VISIBLE);
										}
									}
								}
							}
							@Override
							public void doCancel() {
							}
						}).show();
					}
				}else {
					new ConfirmDialog(context, "是否完成上传", new ConfirmDialog.ClickListenerInterface() {
						@Override
						public void doConfirm() {
							editing = false;
							titleView.setTitleButtonText("编辑");
							// Finishing edit mode re-syncs the album, and the result rebuilds the
							// grid with editing already false.
							uploadModel.action = "G";
							presenter.syncAlbum(uploadModel);
							progressLayout.setVisibility(View.VISIBLE);
							
							//隐藏最后一个横向布局的添加按钮
							if (lastRowLayout != null) {
								lastRowLayout.getChildAt(lastRowLayout.getChildCount() - 1).setVisibility(View.GONE);
							}
							// Mirror of the edit-mode loop: hides every delete badge, again
							// skipping the add tile.
							for (int i = 0 ; i < gridLayout.getChildCount() ; i ++){
								LinearLayout childLayout = (LinearLayout) gridLayout.getChildAt(i);
								for (int j = 0 ; j < childLayout.getChildCount() ; j++){
									if (i == gridLayout.getChildCount() - 1 && (j == childLayout.getChildCount() - 1)) {
										//去除最后一个加号的叉
									}else {
										View cameraLayout = childLayout.getChildAt(j);
										cameraLayout.findViewById(R.id.delete).setVisibility(View.GONE);
									}
								}
							}
						}
						@Override
						public void doCancel() {
							
						}
					}).show();
				}
			}

			@Override
			public void onLogoClick(View v) {
				// The back or logo tap first closes an open enlarged image, resetting the title
				// button and recycling its bitmap so the large image's memory is freed.
				if (bigLayout.getVisibility() == View.VISIBLE) {
					bigLayout.setVisibility(View.GONE);
					itemSelected = false;
					titleView.setTitleButtonText("编辑");
					//清空大图并回收Bitmap
					Drawable drawable = bigImage.getDrawable();
					if (drawable != null) {
						BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
						if (bitmapDrawable != null) {
							Bitmap bitmap = bitmapDrawable.getBitmap();
							if (bitmap != null) {
								bigImage.setImageBitmap(null);
								bitmap.recycle();
							}
						}
					}
				}
			}
		});
		//设置标题
		titleView.setTitleText("护照");
		
		// First sync of the album; its answer arrives in setXiangCeResData.
		uploadModel.action = "G";
		presenter.syncAlbum(uploadModel);
		if (loadingLayout != null){
			loadingLayout.hideError();
			loadingLayout.showProcess();
		}
	}
	
	/**
	 * dayuOneError is passed as true by setError and deleteDataRes, which keeps the current edit
	 * mode across the rebuild, and as false for a plain sync result, which leaves edit mode. The
	 * list is stored before posting, so the posted rebuild reads whatever photos holds when it
	 * runs.
	 */
	@Override
	public void setXiangCeResData(boolean dayuOneError,ArrayList<AlbumPhoto> newPhotos) {
		this.photos = newPhotos;
		((Activity) context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (loadingLayout != null){
					loadingLayout.removeProcess();
					loadingLayout.hideError();
				}
				progressLayout.setVisibility(View.GONE);
				
				// A null list only hides the progress views and leaves the existing grid
				// untouched.
				if (photos == null || photos.size() < 0){
					return;
				}
				
				// Rows are rebuilt from scratch each time, so old tiles and their listeners are
				// dropped.
				if (gridLayout.getChildCount() > 0) {
					gridLayout.removeAllViews();
				}
				photoCount = photos.size();
				//判断照片数是否为0
				if (photoCount == 0) {
					lastRowLayout = null;
					scrollView.setVisibility(View.GONE);
					emptyLayout.setVisibility(View.VISIBLE);
					return;
				}else {
					if (!dayuOneError) {
						editing = false;
						titleView.setTitleButtonText("编辑");
					}
					emptyLayout.setVisibility(View.GONE);
					scrollView.setVisibility(View.VISIBLE);
				}
				// Row count is the ceiling of size / 3; e.g. 7 photos give 7 / 3 + 1 = 3 rows.
				int rowCount = 0;
				//创建线性布局
				if (photos.size() % 3 == 0) {
					rowCount = photos.size() / 3;
				}else {
					rowCount = photos.size() / 3 + 1;
				}
				// One LayoutParams instance with 10dp left and top margins serves every tile in
				// this rebuild.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize, itemSize);
				params.leftMargin = CommonUtil.dp2px(context, 10.0F);
				params.topMargin = CommonUtil.dp2px(context, 10.0F);
				for (int i = 0; i < rowCount; i++) {
					LinearLayout rowLayout = new LinearLayout(context);
					rowLayout.setOrientation(LinearLayout.HORIZONTAL);
					// Every row but the last holds exactly three photos, at indexes i*3 to i*3+2.
					if (i < rowCount - 1) {
						for (int j = 0; j < 3; j++) {
							View cameraLayout = LayoutInflater.from(context).inflate(R.layout.fragment_xiangce_img, null);
							ImageView img = (ImageView) cameraLayout.findViewById(R.id.xiang_ce_img);
							img.getLayoutParams().height = itemSize;
							img.getLayoutParams().width = itemSize;
							AlbumPhoto photo = photos.get(i * 3 + j);
							// A photo's Base64 image is decoded once and cached with setBitmap, so
							// later rebuilds reuse the bitmap instead of decoding again.
							if (photo.getBitmap() == null && !TextUtils.isEmpty(photo.getEncodedImage())) {
								Bitmap bitmap = decodeBase64Bitmap(photo.getEncodedImage());
								if (bitmap != null) {
									photo.setBitmap(bitmap);
									img.setImageBitmap(bitmap);
								}
							}else {
								img.setImageBitmap(photo.getBitmap());
							}
							
							if (editing) {
								cameraLayout.findViewById(R.id.delete).setVisibility(View.VISIBLE);
							}

							/**
							 * 被选中的照片
							 */
							if (photo.isSelected()) {
								View v = cameraLayout.findViewById(R.id.p);
								v.setVisibility(View.VISIBLE);
							}

							cameraLayout.setTag(photo);
							cameraLayout.setOnClickListener(new PhotoClickListener());
							rowLayout.addView(cameraLayout, params);
						}
						gridLayout.addView(rowLayout);
					}else {
						// When the count is a multiple of 3 the last photo row is full, so the add
						// tile gets a row of its own; e.g. 6 photos fill rows 0 and 1, then a
						// third row holds only the add tile.
						if (photos.size() % 3 == 0) {
							for (int j = 0; j < 3; j++) {
								View cameraLayout = LayoutInflater.from(context).inflate(R.layout.fragment_xiangce_img, null);
								ImageView img = (ImageView) cameraLayout.findViewById(R.id.xiang_ce_img);
								img.getLayoutParams().height = itemSize;
								img.getLayoutParams().width = itemSize;
								AlbumPhoto photo = photos.get(i * 3 + j);
								if (photo.getBitmap() == null && !TextUtils.isEmpty(photo.getEncodedImage())) {
									Bitmap bitmap = decodeBase64Bitmap(photo.getEncodedImage());
									if (bitmap != null) {
										photo.setBitmap(bitmap);
										img.setImageBitmap(bitmap);
									}
								}else {
									img.setImageBitmap(photo.getBitmap());
								}

								if (editing) {
									cameraLayout.findViewById(R.id.delete).setVisibility(View.VISIBLE);
								}

								/**
								 * 被选中的照片
								 */
								if (photo.isSelected()) {
									View v = cameraLayout.findViewById(R.id.p);
									v.setVisibility(View.VISIBLE);
								}

								cameraLayout.setTag(photo);
								cameraLayout.setOnClickListener(new PhotoClickListener());
								rowLayout.addView(cameraLayout, params);
							}
							gridLayout.addView(rowLayout);
							LinearLayout addRowLayout = new LinearLayout(context);
							//添加按钮
							View cameraLayout = LayoutInflater.from(context).inflate(R.layout.fragment_xiangce_img, null);
							ImageView img = (ImageView) cameraLayout.findViewById(R.id.xiang_ce_img);
							img.getLayoutParams().height = itemSize;
							img.getLayoutParams().width = itemSize;
							img.setImageResource(R.drawable.tour_add);
							img.setOnClickListener(new AddClickListener());
							// Outside edit mode the add tile stays in the layout but is hidden;
							// edit mode reveals it through lastRowLayout.
							if (!editing) {
								cameraLayout.setVisibility(View.GONE);
							}
							addRowLayout.addView(cameraLayout, params);
							// lastRowLayout always points at the row whose last child is the add
							// tile, which both the edit toggles and onActivityResult rely on.
							lastRowLayout = addRowLayout;
							gridLayout.addView(addRowLayout);
						}else {
							// A partial last row takes the remaining size - i*3 photos; e.g. 7
							// photos, i=2 gives one photo (index 6), followed by the add tile in
							// the same row.
							for (int j = 0; j < photos.size() - i * 3; j++) {
								View cameraLayout = LayoutInflater.from(context).inflate(R.layout.fragment_xiangce_img, null);
								ImageView img = (ImageView) cameraLayout.findViewById(R.id.xiang_ce_img);
								img.getLayoutParams().height = itemSize;
								img.getLayoutParams().width = itemSize;
								AlbumPhoto photo = photos.get(i * 3 + j);
								if (photo.getBitmap() == null && !TextUtils.isEmpty(photo.getEncodedImage())) {
									Bitmap bitmap = decodeBase64Bitmap(photo.getEncodedImage());
									if (bitmap != null) {
										photo.setBitmap(bitmap);
										img.setImageBitmap(bitmap);
									}
								}else {
									img.setImageBitmap(photo.getBitmap());
								}

								/**
								 * 被选中的照片
								 */
								if (photo.isSelected()) {
									View v = cameraLayout.findViewById(R.id.p);
									v.setVisibility(View.VISIBLE);
								}

								if (editing) {
									cameraLayout.findViewById(R.id.delete).setVisibility(View.VISIBLE);
								}

								cameraLayout.setTag(photo);
								cameraLayout.setOnClickListener(new PhotoClickListener());
								rowLayout.addView(cameraLayout, params);
							}
							//添加按钮
							View cameraLayout = LayoutInflater.from(context).inflate(R.layout.fragment_xiangce_img, null);
							ImageView img = (ImageView) cameraLayout.findViewById(R.id.xiang_ce_img);
							img.getLayoutParams().height = itemSize;
							img.getLayoutParams().width = itemSize;
							img.setImageResource(R.drawable.tour_add);
							img.setOnClickListener(new AddClickListener());
							if (!editing) {
								cameraLayout.setVisibility(View.GONE);
							}
							rowLayout.addView(cameraLayout, params);
							lastRowLayout = rowLayout;
							gridLayout.addView(rowLayout);
						}
					}
				}


			}
		});
	}
	
	/**
	 * base64转Bitmap
	 * @param encodedImage
	 * @return
	 */
	private Bitmap decodeBase64Bitmap(String encodedImage) {
		Bitmap bitmap = null;
		// Returns null if the text is not valid Base64 (the exception is swallowed) or if the
		// bytes are not a decodable image, since decodeByteArray then returns null.
		try {
			byte[] decode = Base64.decode(encodedImage, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
		} catch (Exception e) {
		}
		return bitmap;
	}
	
	/**
	 * Bitmap转成base64
	 * @param bitmap
	 * @return
	 */
	private String encodeBitmapBase64(Bitmap bitmap) {
		String encodeString = null;
		// PNG is lossless, so the quality argument has no effect. A failure leaves the result
		// null.
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);  
			encodeString = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
		} catch (Exception e) {
		}
		return encodeString;
	}
	
	/**
	 * 创建数据返回的方法
	 * @param errorResult
	 */
	@Override
	public void createDataRes(int errorResult,final AlbumPhoto photo, final View view) {
		// Only errorResult 1 with a photo counts as success here. The view is the tile that
		// onActivityResult created for this upload.
		if (errorResult == 1 && photo != null) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The tile's tag is still the local placeholder photo, so its thumbnail bitmap
					// moves onto the server's photo object before the tag is replaced. The R.id.p
					// overlay set on new tiles is then cleared and the delete badge shown.
					AlbumPhoto tag = (AlbumPhoto) view.getTag();
					photo.setBitmap(tag.getBitmap());
					view.setTag(photo);
					view.findViewById(R.id.p).setVisibility(View.GONE);
					view.findViewById(R.id.delete).setVisibility(View.VISIBLE);
					// The photo joins photos only on success, so a later rebuild keeps the tile
					// only if its upload succeeded.
					photos.add(photo);
				}
			});
		}
	}

	public void setError(final int code){
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Code 1 rebuilds the grid from photos while keeping edit mode. A tile whose
				// upload never reached createDataRes is absent from photos, so the rebuild drops
				// it, and the toast reports that the upload failed.
				if (code == 1){
					setXiangCeResData(true,photos);
					Toast.makeText(context, "上传失败!", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * 获取大图
	 * @param errorResult
	 * @param photo
	 */
	@Override
	public void downLoadBigDataRes(int errorResult,final AlbumPhoto photo) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only a non-null photo opens the enlarged view. If its Base64 data will not
				// decode, the layout still opens and a toast reports the failure.
				if (photo != null) {
					progressLayout.setVisibility(View.GONE);
					bigLayout.setVisibility(View.VISIBLE);
					Bitmap bm = null;
					if (photo.getEncodedImage() != null) {
						bm = decodeBase64Bitmap(photo.getEncodedImage());
						if (bm != null) {
							bigImage.setImageBitmap(bm);
						}else {
							Toast.makeText(context, "获取大图失败", Toast.LENGTH_LONG).show();
						}
					}
					bigImage.setTag(photo);
					// The decoded bitmap is captured so that tapping the image can recycle exactly
					// this one when the view closes.
					final Bitmap copy = bm;
					bigImage.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							bigLayout.setVisibility(View.GONE);
							bigImage.setImageBitmap(null);
							/**
							 * 去除大图
							 */
							if (copy != null) {
								copy.recycle();
							}
							itemSelected = false;
							//设置标题按钮
							titleView.setTitleButtonText("编辑");
						}
					});
					/**
					 * 设置大图删除按钮出现
					 */
					titleView.setTitleButtonText("删除");
				}
			}
		});
	}

	/**
	 * 删除图片
	 * @param errorResult
	 * @param photo
	 */
	@Override
	public void deleteDataRes(int errorResult,final AlbumPhoto photo) {
		// The photo is found by matching both key and id, and only the first match is removed. The
		// key of every listed photo must be non-null for equals to be called.
		if (errorResult == 1 && photo != null) {
			synchronized (this) {
				for (int i = 0; i < photos.size(); i++) {
					if (photos.get(i).getKey().equals(photo.getKey()) && photos.get(i).getId() == (photo.getId())) {
						photos.remove(i);
						break;
					}
				}
				// If the deleted photo was open in the enlarged view, that view is closed and its
				// bitmap recycled before the grid rebuild, which keeps edit mode.
				if (itemSelected) {//当前正在查看大图
					itemSelected  = false;
					progressLayout.setVisibility(View.GONE);
					bigLayout.setVisibility(View.GONE);
					//清空大图并回收Bitmap
					Drawable drawable = bigImage.getDrawable();
					if (drawable != null) {
						BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
						if (bitmapDrawable != null) {
							Bitmap bitmap = bitmapDrawable.getBitmap();
							if (bitmap != null) {
								bigImage.setImageBitmap(null);
								bitmap.recycle();
							}
						}
					}
				}
				setXiangCeResData(true,photos);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 comes from the gallery pickers and 1001 from the camera. Cancelled
		// results are ignored.
		if ((requestCode == pickRequestCode || requestCode == 1001) && resultCode == Activity.RESULT_OK) {
			emptyLayout.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
			Bitmap sampledBitmap = null;
			String fileName = null;
			/**
			 * 相机的回调
			 */
			if (requestCode == 1001) {
				// The camera writes to the file chosen in createCameraUri, so the path comes from
				// that stored field rather than from the result intent. The file name is the text
				// after the last "/", e.g. ".../Camera/IMG_a.jpg" gives "IMG_a.jpg".
				if (cameraImageUri != null) {
					try {
						sampledBitmap = decodeSampledBitmap(cameraImageUri.getPath());
						fileName = cameraImageUri.getPath().substring(cameraImageUri.getPath().lastIndexOf("/") + 1);
					}catch (Exception e) {
						fileName = null;
					}
				}
			}
			/**
			 * 从相册中选择照片的回调
			 */
			else if (requestCode == pickRequestCode) {
				if (data != null && data.getData() != null) {
					Uri selectedImage = data.getData();
					// The gallery result is a content URI, so its file path is read from the
					// MediaStore DATA column. The cursor is closed in finally even if reading
					// fails.
					String[] filePathColumn = {MediaStore.Images.Media.DATA};
					Cursor cursor = context.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
					String picturePath = null;
					if (cursor != null) {
						try {
							if (cursor.moveToFirst()) {
								int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
								if (columnIndex >= 0) {
									picturePath = cursor.getString(columnIndex);
								}
							}
						} finally {
							cursor.close();
						}
					}
					if (picturePath != null) {
						fileName = picturePath.substring(picturePath.lastIndexOf("/") + 1);
						sampledBitmap = decodeSampledBitmap(picturePath);
					}
				}
			}
			if (sampledBitmap != null) {
				// The tile shows a copy scaled to itemSize, while the larger sampled bitmap is
				// kept for the upload.
				Bitmap bitmap = FileUtil.bitmapScale(sampledBitmap, itemSize, itemSize, false);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize, itemSize);
				params.leftMargin = CommonUtil.dp2px(context, 10.0F);
				params.topMargin = CommonUtil.dp2px(context, 10.0F);
				View cameraLayout = LayoutInflater.from(context).inflate(R.layout.fragment_xiangce_img, null);
				ImageView img = (ImageView) cameraLayout.findViewById(R.id.xiang_ce_img);
				img.getLayoutParams().height = itemSize;
				img.getLayoutParams().width = itemSize;
				img.setImageBitmap(bitmap);
				AlbumPhoto photo = new AlbumPhoto();
				photo.setBitmap(bitmap);
				cameraLayout.setTag(photo);
				cameraLayout.setOnClickListener(new PhotoClickListener());
				// The R.id.p overlay marks the tile until createDataRes clears it after a
				// successful upload.
				final View v = cameraLayout.findViewById(R.id.p);
				v.setVisibility(View.VISIBLE);
				if (lastRowLayout != null) {//相册中存在照片
					//照片的总数增加
					photoCount++;
					//判断最后一个横向布局中是不是三个图片
					if (photoCount % 3 == 0) {//照片总数为3的倍数
						//先将最后一个布局取下来
						View view = lastRowLayout.getChildAt(lastRowLayout.getChildCount() - 1);
						lastRowLayout.removeView(view);
						//将新的照片放到最后一个横向布局中
						lastRowLayout.addView(cameraLayout, params);
						//创建新的布局，原先的照片放入新的布局中
						LinearLayout newRowLayout = new LinearLayout(context);
						newRowLayout.setOrientation(LinearLayout.HORIZONTAL);
						newRowLayout.addView(view, params);
						gridLayout.addView(newRowLayout);
						lastRowLayout = newRowLayout;
					}else {
						//将添加按钮移到新照片之后
						View view = lastRowLayout.getChildAt(lastRowLayout.getChildCount() - 1);
						lastRowLayout.removeView(view);
						lastRowLayout.addView(cameraLayout, params);
						lastRowLayout.addView(view, params);
					}
				}else {
					// With no rows yet, the first photo switches to edit mode and starts a row
					// made of the new tile and a visible add tile.
					editing = true;
					titleView.setTitleButtonText("完成");
					LinearLayout newRowLayout = new LinearLayout(context);
					newRowLayout.setOrientation(LinearLayout.HORIZONTAL);
					newRowLayout.addView(cameraLayout, params);
					//添加按钮
					View addLayout = LayoutInflater.from(context).inflate(R.layout.fragment_xiangce_img, null);
					ImageView addImg = (ImageView) addLayout.findViewById(R.id.xiang_ce_img);
					addImg.getLayoutParams().height = itemSize;
					addImg.getLayoutParams().width = itemSize;
					addImg.setImageResource(R.drawable.tour_add);
					addImg.setOnClickListener(new AddClickListener());
					newRowLayout.addView(addLayout, params);
					gridLayout.addView(newRowLayout);
					lastRowLayout = newRowLayout;
				}
				// Encoding is done on a worker thread so the Base64 step doesn't block the UI
				// thread.
				new UploadThread(sampledBitmap, fileName, cameraLayout).start();
			}
		}
	}

	/**
	 * Encodes the sampled bitmap and hands a ready upload request to the handler, so the presenter
	 * call is made on the handler's thread.
	 */
	private class UploadThread extends Thread {

		private String path;

		private View view;

		private Bitmap bitmap;

		public UploadThread(Bitmap bitmap, String path, View view) {
			this.bitmap = bitmap;
			this.path = path;
			this.view = view;
		}

		@Override
		public void run() {
			super.run();
			String content = encodeBitmapBase64(bitmap);
			// The clone carries the fixed identifiers while this upload's content, path, action
			// "U" and target tile stay off the shared uploadModel.
			AlbumUploadModel model = (AlbumUploadModel) uploadModel.clone();
			model.content = content;
			model.filePath = path;
			model.action = "U";
			model.targetView = view;
			Message msg = handler.obtainMessage(1);
			msg.obj = model;
			handler.sendMessage(msg);
			// The full-size bitmap is recycled once its Base64 text exists, since only that text
			// is sent on.
			bitmap.recycle();
			view = null;
		}
	}

	/**
	 * Created with no Looper argument, so it runs messages on the thread that built the fragment.
	 * Message 1 carries an upload model plus the tile that createDataRes later updates.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					AlbumUploadModel model = (AlbumUploadModel) msg.obj;
					presenter.uploadPhoto(model,model.targetView);
					break;

				default:
					break;
			}
		}
	};

	/**
	 * 添加照片按钮点击事件
	 */
	private class AddClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			pickMenuLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 照片的点击事件
	 */
	private class PhotoClickListener implements OnClickListener {
		@Override
		public void onClick(final View view) {
			// Outside edit mode a tap fetches the full image and sets itemSelected, which changes
			// what the title button does. In edit mode it asks whether to delete the photo.
			if (!editing) {
				//非编辑状态下进行大图的显示
				AlbumPhoto photo = (AlbumPhoto) view.getTag();
				if (photo != null) {
					itemSelected = true;
					progressLayout.setVisibility(View.VISIBLE);
					uploadModel.photoId = photo.getId();
					uploadModel.action = "G";
					presenter.downloadBigPhoto(uploadModel);
				}
			}else {
				//是否删除照片
				new ConfirmDialog(context, "是否删除此张照片，删除后不可还原", new ConfirmDialog.ClickListenerInterface() {
					@Override
					public void doConfirm() {
						AlbumPhoto tag = (AlbumPhoto) view.getTag();
						if (tag != null) {
							uploadModel.photoId = tag.getId();
							uploadModel.action = "D";
							// The tile is marked and its photo flagged as selected before the
							// delete request, so a rebuild that happens in the meantime still
							// shows the mark.
							view.findViewById(R.id.p).setVisibility(View.VISIBLE);
							tag.setSelected(true);
							presenter.deletePhoto(uploadModel,tag);
						}
					}

					@Override
					public void doCancel() {

					}
				}).show();
			}
		}
	}

	/**
	 * 创建进行拍照的Uri
	 */
	private Uri cameraImageUri = null;

	/**
	 * 调用相机拍照按钮
	 */
	private class CameraClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Capture runs only with mounted external storage. The full image is written to the
			// file from createCameraUri, and the menu closes either way.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Intent intent = new Intent();
				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, createCameraUri());
				startActivityForResult(intent, 1001);
			}else {
				Toast.makeText(context, "sdcard不可用,无法拍照", Toast.LENGTH_SHORT).show();
			}
			pickMenuLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * PopMenu中按下取消时候调用的方法
	 */
	private class CancelClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			pickMenuLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * PopMenu中按下从相册中选择要调用的方法
	 */
	private class PickClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, pickRequestCode);
			pickMenuLayout.setVisibility(View.GONE);
		}
	}


	/**
	 * The URI is also kept in cameraImageUri because onActivityResult reads the photo from that
	 * file rather than from the result intent. Returns null when no file path could be made.
	 */
	private Uri createCameraUri() {
		Uri uri = null;
		File file = createCameraFile();
		if (file != null) {
			cameraImageUri = Uri.fromFile(file);
			uri = cameraImageUri;
		}
		return uri;
	}

	/**
	 * Builds a path under DCIM/Camera, creating the folder if needed, without creating the file
	 * itself. Returns null if the folder cannot be made or storage is not mounted, and shows a
	 * toast in the unmounted case.
	 */
	private File createCameraFile() {
		File file = null;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
			if (!mediaStorageDir.exists()) {
				if (!mediaStorageDir.mkdirs()) {
					Log.i("Camera", "创建图片存储路径目录失败");
					Log.i("Camera", "mediaStorageDir : " + mediaStorageDir.getPath());
				}else {
					file = new File(buildImagePath(mediaStorageDir));
				}
			}else {
				file = new File(buildImagePath(mediaStorageDir));
			}
		}else {
			Toast.makeText(context, "SD卡不存在", Toast.LENGTH_SHORT).show();
		}
		return file;
	}
	
	private String buildImagePath(File mediaStorageDir) {
		// Names follow "IMG_" plus a date and time to the second plus ".jpg".
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String fileName = "IMG_" + timeStamp + ".jpg";
		return mediaStorageDir.getPath() + File.separator + fileName;
	}

	/**
	 * 获得计算后的图片缩放比例
	 * @param totalSize
	 * @return
	 */
	private int calcSampleSize(float totalSize) {
		// The caller passes a pixel count (width times height), not bytes. At most 5*1024*1024
		// pixels (5,242,880) yields 0, which the decoder treats like 1, i.e. no reduction. E.g.
		// 4000x3000 = 12,000,000 lies between 10,485,760 and 15,728,640, giving 3. The decoder may
		// round a value that is not a power of two down to one.
		int sampleSize = 0;

		if (totalSize > 5 * 1024 * 1024 && totalSize < 10 * 1024 * 1024) {
			sampleSize = 2;
		} else if (totalSize >= 10 * 1024 * 1024 && totalSize < 15 * 1024 * 1024) {
			sampleSize = 3;
		} else if (totalSize >= 15 * 1024 * 1024 && totalSize < 20 * 1024 * 1024) {
			sampleSize = 4;
		} else if (totalSize >= 20 * 1024 * 1024 && totalSize < 25 * 1024 * 1024) {
			sampleSize = 5;
		} else if (totalSize >= 25 * 1024 * 1024 && totalSize < 30 * 1024 * 1024) {
			sampleSize = 6;
		} else if (totalSize >= 30 * 1024 * 1024) {
			sampleSize = 10;
		}
		return sampleSize;
	}

	/**
	 * 设置编码和压缩之后的Bitmap
	 * @param bitmapPath
	 */
	private Bitmap decodeSampledBitmap(String bitmapPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 仅解码图片尺寸
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are
		// allocated. An unreadable file leaves them at -1, so the product is 1, no sampling is
		// applied and the second decode returns null.
		BitmapFactory.decodeFile(bitmapPath, options);
		// 真正解码图片
		int sampleSize = calcSampleSize(options.outWidth * options.outHeight);
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(bitmapPath, options);
	}
}
