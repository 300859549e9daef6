/*
 * Wraps a single nested PromotionInfo, which holds promotion text, a campaign link string, two
 * flags and an amount; the wrapper's field is null until setPromotionInfo runs.
 */
package ctrip.android.tour.vacationDetail.modelV5;

import java.io.Serializable;

/**
 * Promotion display data.
 */
public class PromotionInfoDataV5 implements Serializable {
    private PromotionInfo promotionInfo;

    public PromotionInfo getPromotionInfo() {
        return promotionInfo;
    }

    public void setPromotionInfo(PromotionInfo promotionInfo) {
        this.promotionInfo = promotionInfo;
    }

    public static class PromotionInfo implements Serializable {
        private String promotionWords;
        /**
         * campaignUrl is stored as a plain string and is never parsed or validated here.
         */
        private String campaignUrl;
        /**
         * Both flags default to false, so an unset flag reads as a negative answer.
         */
        private boolean isTargetAudience;
        private boolean isCreditSuccess;
        /**
         * validAmt is a boxed Double, so unlike the other fields it can be null; unboxing a null
         * result of getValidAmt into a double throws NullPointerException.
         */
        private Double validAmt;

        public String getPromotionWords() {
            return promotionWords;
        }

        public void setPromotionWords(String promotionWords) {
            this.promotionWords = promotionWords;
        }

        public String getCampaignUrl() {
            return campaignUrl;
        }

        public void setCampaignUrl(String campaignUrl) {
            this.campaignUrl = campaignUrl;
        }

        public boolean getIsTargetAudience() {
            return isTargetAudience;
        }

        public void setIsTargetAudience(boolean isTargetAudience) {
            this.isTargetAudience = isTargetAudience;
        }

        public boolean getIsCreditSuccess() {
            return isCreditSuccess;
        }

        public void setIsCreditSuccess(boolean isCreditSuccess) {
            this.isCreditSuccess = isCreditSuccess;
        }

        public Double getValidAmt() {
            return validAmt;
        }

        public void setValidAmt(Double validAmt) {
            this.validAmt = validAmt;
        }
    }
}
