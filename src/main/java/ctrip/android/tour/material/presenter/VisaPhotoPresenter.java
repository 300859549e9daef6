/*
 * Sends the visa-photo requests to the server: list, large image, upload, create and submit. Each
 * request body starts from baseBody, and the shared post helper handles every response. The helper
 * parses the response as JSON and hands it to a success callback, or runs a failure callback,
 * always on the main thread, so view methods are never called from the network thread. The view
 * receives result codes and PhotoItem objects, and in one case the caller's target View.
 */
package ctrip.android.tour.material.presenter;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.tour.business.config.RequestUrlsEnum;
import ctrip.android.tour.business.sender.TourHttpCallBack;
import ctrip.android.tour.business.sender.TourHttpFailure;
import ctrip.android.tour.business.sender.TourSenderModuleCode;
import ctrip.android.tour.business.sender.TourServerSenderManager;
import ctrip.android.tour.material.model.PhotoItem;
import ctrip.android.tour.material.model.VisaPhotoParms;
import ctrip.android.tour.material.view.VisaPhotoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the visa photo requests (list, full image, upload, create, submit) and reports the
 * results to the view on the main thread.
 */
public class VisaPhotoPresenter {
    private final VisaPhotoView view;
    /**
     * This handler is bound to the main looper so that network callbacks can switch to the UI
     * thread before touching the view.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public VisaPhotoPresenter(VisaPhotoView view) {
        this.view = view;
    }

    /**
     * This callback receives a response that has already been parsed and is known to be non-null.
     */
    private interface Result {
        void onResult(JSONObject data);
    }

    /**
     * Both network failure and a response that does not parse lead to the failure callback.
     * Success runs only with a non-null JSON object. Either callback runs on the main thread
     * through mainHandler.
     */
    private void post(RequestUrlsEnum url, JSONObject body, final Result success, final Runnable failure) {
        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_BUSINESS, url, body.toJSONString(), new TourHttpCallBack() {
            @Override
            public void onResponse(String response) {
                JSONObject data = null;
                // A parse exception is caught and leaves data null, so it ends up on the failure
                // path instead of crashing the callback thread.
                try {
                    data = JSON.parseObject(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The value is copied into a final local so the anonymous Runnable can capture it.
                final JSONObject result = data;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            failure.run();
                        } else {
                            success.onResult(result);
                        }
                    }
                });
            }

            @Override
            public void onFailure(TourHttpFailure failure1) {
                // Here the failure Runnable is posted as it is, since there is nothing to parse.
                mainHandler.post(failure);
            }
        });
    }

    /**
     * These are the identifying fields every request shares. Each caller adds its own keys to the
     * returned object afterwards.
     */
    private JSONObject baseBody(VisaPhotoParms params) {
        JSONObject body = new JSONObject();
        body.put("Uid", params.Uid);
        body.put("OrderId", params.orderidLong);
        body.put("VisaOrderId", params.VisaOrderIdLong);
        body.put("PassId", params.passid);
        body.put("StuffId", params.stuffid);
        body.put("ArchivesId", params.archivesidLong);
        body.put("ArchivesType", params.archivestype);
        body.put("ReuseFlag", params.ReuseFlagInt);
        body.put("SourceFrom", params.SourceFrom);
        return body;
    }

    /**
     * A null array gives an empty list rather than null. getIntValue and getLongValue turn missing
     * ids into 0, and a missing FileName becomes an empty string.
     */
    private static ArrayList<PhotoItem> parseItems(JSONArray array) {
        ArrayList<PhotoItem> items = new ArrayList<PhotoItem>();
        if (array == null) {
            return items;
        }
        for (int i = 0; i < array.size(); i++) {
            JSONObject object = array.getJSONObject(i);
            PhotoItem item = new PhotoItem();
            item.setItemId(object.getIntValue("ArchiveItemId"));
            item.setPhotoId(object.getIntValue("PhotoId"));
            item.setArchivesId(object.getLongValue("ArchivesId"));
            String fileName = object.getString("FileName");
            item.setFileName(fileName == null ? "" : fileName);
            item.setImageData(object.getString("ImageData"));
            items.add(item);
        }
        return items;
    }

    /**
     * A missing RemoteList or LocalList simply arrives as an empty list. Any failure reports error
     * code 3 with no item.
     */
    public void loadPhotos(VisaPhotoParms params) {
        post(RequestUrlsEnum.VisaPhotoList, baseBody(params), new Result() {
            @Override
            public void onResult(JSONObject data) {
                view.setVisaPhotoResData(true, parseItems(data.getJSONArray("RemoteList")), parseItems(data.getJSONArray("LocalList")));
            }
        }, new Runnable() {
            @Override
            public void run() {
                view.setError(3, null);
            }
        });
    }

    /**
     * The item passed in is changed in place, and on success the same object goes back to the view
     * along with its type. Failure reports code 4 with that item.
     */
    public void downloadBigImage(VisaPhotoParms params, final PhotoItem item) {
        JSONObject body = baseBody(params);
        body.put("ArchiveItemId", item.getItemId());
        body.put("PhotoId", item.getPhotoId());
        body.put("RequestMode", "big");
        post(RequestUrlsEnum.VisaPhotoBigImage, body, new Result() {
            @Override
            public void onResult(JSONObject data) {
                String image = data.getString("ImageData");
                item.setBigImageData(image == null ? "" : image);
                view.downLoadBigDataRes(1, item.getType(), item);
            }
        }, new Runnable() {
            @Override
            public void run() {
                view.setError(4, item);
            }
        });
    }

    /**
     * The image bytes and name come from params, not from the item. If the response has no
     * ArchiveItemId, the upload counts as failed.
     */
    public void uploadPhoto(VisaPhotoParms params, final PhotoItem item) {
        JSONObject body = baseBody(params);
        body.put("FileName", params.tag);
        body.put("Filedata", params.Filedata);
        post(RequestUrlsEnum.VisaPhotoUpload, body, new Result() {
            @Override
            public void onResult(JSONObject data) {
                if (!data.containsKey("ArchiveItemId")) {
                    view.setError(1, item);
                    return;
                }
                // Success builds a new PhotoItem that carries only the original file name and the
                // new server ids. The passed item is left unchanged, and no target view is given.
                PhotoItem result = new PhotoItem();
                result.setFileName(item.getFileName());
                result.setItemId(data.getIntValue("ArchiveItemId"));
                result.setArchivesId(data.getLongValue("ArchivesId"));
                view.createDataRes(1, result, null);
            }
        }, new Runnable() {
            @Override
            public void run() {
                view.setError(1, item);
            }
        });
    }

    /**
     * The targetView is held unchanged and passed back to the view on success, so the caller can
     * tell which cell the new item belongs to.
     */
    public void createPhoto(final VisaPhotoParms params, final View targetView) {
        JSONObject body = baseBody(params);
        body.put("FileName", params.tag);
        body.put("ArchiveItemId", params.ArchiveItemId);
        post(RequestUrlsEnum.VisaPhotoCreate, body, new Result() {
            @Override
            public void onResult(JSONObject data) {
                PhotoItem result = new PhotoItem();
                result.setFileName(params.tag == null ? "" : params.tag);
                result.setItemId(data.getIntValue("ArchiveItemId"));
                result.setArchivesId(data.getLongValue("ArchivesId"));
                view.createDataRes(1, result, targetView);
            }
        }, new Runnable() {
            @Override
            public void run() {
                // A failure still hands the view an item, but one that carries only the file name,
                // since no ids exist yet.
                PhotoItem item = new PhotoItem();
                item.setFileName(params.tag == null ? "" : params.tag);
                view.setError(1, item);
            }
        });
    }

    /**
     * The three id lists go to the server as JSON arrays in a single request.
     */
    public void submitPhotos(VisaPhotoParms params, List<Integer> deleteList, List<Integer> uploadList, List<Integer> newModifyList) {
        JSONObject body = baseBody(params);
        body.put("DeleteItemIds", deleteList);
        body.put("UploadPhotoIds", uploadList);
        body.put("ModifyPhotoIds", newModifyList);
        post(RequestUrlsEnum.VisaPhotoSubmit, body, new Result() {
            @Override
            public void onResult(JSONObject data) {
                // Only a Result equal to "Success", ignoring case, gives 1. A missing or different
                // Result gives 0, which is the same code a network failure produces.
                view.uploadDataRes(1, "Success".equalsIgnoreCase(data.getString("Result")) ? 1 : 0);
            }
        }, new Runnable() {
            @Override
            public void run() {
                view.uploadDataRes(1, 0);
            }
        });
    }
}
