/*
 * Wraps four album requests around one private post helper. Each public method picks a request
 * URL, and post fills a JSON body from the model, sends it asynchronously and routes the reply
 * either to a success handler or to a failure Runnable. A reply that cannot be parsed takes the
 * same failure path as a transport failure. Success handlers turn reply objects into AlbumPhoto
 * values through parsePhoto and pass them to the PhotoCallback given at construction. Apart from
 * that callback the presenter holds no state, so requests may overlap and their results arrive in
 * whatever order the replies come back.
 */
package ctrip.android.tour.presenter.album;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.tour.business.config.RequestUrlsEnum;
import ctrip.android.tour.business.sender.TourHttpCallBack;
import ctrip.android.tour.business.sender.TourHttpFailure;
import ctrip.android.tour.business.sender.TourSenderModuleCode;
import ctrip.android.tour.business.sender.TourServerSenderManager;
import ctrip.android.tour.interfaces.album.PhotoCallback;
import ctrip.android.tour.viewmodel.album.AlbumPhoto;
import ctrip.android.tour.viewmodel.album.AlbumUploadModel;

import java.util.ArrayList;

/**
 * Sends the album requests (list, full image, upload, delete) with the album model's action and
 * reports to the PhotoCallback; 1 is success, and an upload failure is setError(1).
 */
public class AlbumPresenter {
    /**
     * The only receiver of results; each request reports to it through exactly one branch, success
     * or failure.
     */
    private final PhotoCallback callback;

    public AlbumPresenter(PhotoCallback callback) {
        this.callback = callback;
    }

    /**
     * Success handler for post; the reply object it receives is never null, because post sends
     * null replies to the failure branch.
     */
    private interface Result {
        void onResult(JSONObject data);
    }

    /**
     * Every request carries the same ten keys, with filePath sent as FileName, so only the URL
     * selects the operation.
     */
    private void post(RequestUrlsEnum url, AlbumUploadModel model, final Result success, final Runnable failure) {
        JSONObject body = new JSONObject();
        body.put("AppId", model.appId);
        body.put("AlbumId", model.albumId);
        body.put("AccountId", model.accountId);
        body.put("TokenId", model.tokenId);
        body.put("FileId", model.fileId);
        body.put("SourceId", model.sourceId);
        body.put("PhotoId", model.photoId);
        body.put("Action", model.action);
        body.put("Content", model.content);
        body.put("FileName", model.filePath);
        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_BUSINESS, url, body.toJSONString(), new TourHttpCallBack() {
            @Override
            public void onResponse(String response) {
                JSONObject data = null;
                // A malformed reply makes parseObject throw; catching the exception leaves data
                // null, so a bad reply becomes a failure rather than a crash.
                try {
                    data = JSON.parseObject(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Null covers both a reply that threw during parsing and a reply that parses to no
                // object.
                if (data == null) {
                    failure.run();
                } else {
                    success.onResult(data);
                }
            }

            @Override
            public void onFailure(TourHttpFailure tourHttpFailure) {
                failure.run();
            }
        });
    }

    /**
     * PhotoId reads as 0 when it is absent, because getIntValue returns a primitive. A missing Key
     * becomes an empty string, while a missing Content stays null.
     */
    private static AlbumPhoto parsePhoto(JSONObject object) {
        AlbumPhoto photo = new AlbumPhoto();
        photo.setId(object.getIntValue("PhotoId"));
        String key = object.getString("Key");
        photo.setKey(key == null ? "" : key);
        photo.setEncodedImage(object.getString("Content"));
        return photo;
    }

    /**
     * Each element of Photos becomes one AlbumPhoto, in reply order. A reply without a Photos
     * array still counts as success with an empty list, and failure reports false with an empty
     * list, so the callback never receives a null list.
     */
    public void syncAlbum(AlbumUploadModel model) {
        post(RequestUrlsEnum.VisaPhotoList, model, new Result() {
            @Override
            public void onResult(JSONObject data) {
                ArrayList<AlbumPhoto> photos = new ArrayList<AlbumPhoto>();
                JSONArray array = data.getJSONArray("Photos");
                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        photos.add(parsePhoto(array.getJSONObject(i)));
                    }
                }
                callback.setXiangCeResData(true, photos);
            }
        }, new Runnable() {
            @Override
            public void run() {
                callback.setXiangCeResData(false, new ArrayList<AlbumPhoto>());
            }
        });
    }

    /**
     * The whole reply object is parsed as the photo, not a nested field. On failure the status is
     * 0 and the photo is null.
     */
    public void downloadBigPhoto(AlbumUploadModel model) {
        post(RequestUrlsEnum.VisaPhotoBigImage, model, new Result() {
            @Override
            public void onResult(JSONObject data) {
                callback.downLoadBigDataRes(1, parsePhoto(data));
            }
        }, new Runnable() {
            @Override
            public void run() {
                callback.downLoadBigDataRes(0, null);
            }
        });
    }

    /**
     * The view is captured and passed back unchanged with the created photo. A reply that parses
     * but has no PhotoId is treated as a failed upload.
     */
    public void uploadPhoto(AlbumUploadModel model, final View view) {
        post(RequestUrlsEnum.VisaPhotoUpload, model, new Result() {
            @Override
            public void onResult(JSONObject data) {
                if (data.containsKey("PhotoId")) {
                    callback.createDataRes(1, parsePhoto(data), view);
                } else {
                    callback.setError(1);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                callback.setError(1);
            }
        });
    }

    /**
     * The check ignores letter case, so a Result of SUCCESS gives 1, while a missing Result gives
     * 0. The photo passed in is returned to the callback in every case.
     */
    public void deletePhoto(AlbumUploadModel model, final AlbumPhoto photo) {
        post(RequestUrlsEnum.VisaPhotoDelete, model, new Result() {
            @Override
            public void onResult(JSONObject data) {
                callback.deleteDataRes("Success".equalsIgnoreCase(data.getString("Result")) ? 1 : 0, photo);
            }
        }, new Runnable() {
            @Override
            public void run() {
                callback.deleteDataRes(0, photo);
            }
        });
    }
}
