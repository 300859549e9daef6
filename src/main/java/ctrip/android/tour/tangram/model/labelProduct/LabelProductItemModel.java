/*
 * Plain bean for the reply: a status kept as an untyped Object and a list of per-token entries,
 * each with a finished flag and its products. Getters hand back the stored lists themselves, so a
 * caller's changes show in the model.
 */
package ctrip.android.tour.tangram.model.labelProduct;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * TangramGetContent reply: one entry per requested token; a token not yet finished is asked for
 * again.
 */
public class LabelProductItemModel implements Serializable {
    private Object responseStatus;
    /**
     * Has no initial value, so it stays null until set; each entry's productInfoList behaves the
     * same way.
     */
    private ArrayList<TokenContent> tokenContentList;

    public Object getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(Object responseStatus) {
        this.responseStatus = responseStatus;
    }

    public ArrayList<TokenContent> getTokenContentList() {
        return tokenContentList;
    }

    public void setTokenContentList(ArrayList<TokenContent> tokenContentList) {
        this.tokenContentList = tokenContentList;
    }

    public static class TokenContent implements Serializable {
        /**
         * The field is isFinished, but its accessors isFinished and setFinished name a JavaBean
         * property called finished.
         */
        private boolean isFinished;
        private String token;
        private ArrayList<ProductInfo> productInfoList;

        public boolean isFinished() {
            return isFinished;
        }

        public void setFinished(boolean finished) {
            isFinished = finished;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public ArrayList<ProductInfo> getProductInfoList() {
            return productInfoList;
        }

        public void setProductInfoList(ArrayList<ProductInfo> productInfoList) {
            this.productInfoList = productInfoList;
        }
    }
}
