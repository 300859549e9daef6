/*
 * Groups a product's basic info, tag group and media info with a list of response errors; each
 * part is null until its setter runs and is returned as stored.
 */
package ctrip.android.tour.vacationDetail.modelV5;

import ctrip.android.tour.vacationDetail.modelV4.MediaInfo;
import ctrip.android.tour.vacationDetail.modelV4.TagGroupInfo;
import java.io.Serializable;
import java.util.List;

/**
 * Product part of the V5 detail response: basic info, tags, media and the response errors.
 */
public class ProductInfoV5 implements Serializable {
    private BasicInfoV5 basicInfoV5;
    private TagGroupInfo tagGroupInfo;
    private MediaInfo mediaInfo;
    /**
     * Error resolves to this package's Error class rather than java.lang.Error, because types in
     * the same package take precedence over the implicit java.lang import.
     */
    private List<Error> errors;

    public BasicInfoV5 getBasicInfoV5() {
        return basicInfoV5;
    }

    public void setBasicInfoV5(BasicInfoV5 basicInfoV5) {
        this.basicInfoV5 = basicInfoV5;
    }

    public TagGroupInfo getTagGroupInfo() {
        return tagGroupInfo;
    }

    public void setTagGroupInfo(TagGroupInfo tagGroupInfo) {
        this.tagGroupInfo = tagGroupInfo;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public void setMediaInfo(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public List<Error> getErrors() {
        return errors;
    }

    public void setErrors(List<Error> errors) {
        this.errors = errors;
    }

}
