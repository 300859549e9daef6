/*
 * Builds the H5 page URL by adding one &name=value pair for each non-null argument, in the order
 * dcitynm, keyword, resourceType, after the fixed hash route. For example, destCode "SHA" with the
 * other two null gives the base plus "&dcitynm=SHA".
 */
package ctrip.android.tour.util.url;

public class TourUrlManager {

    public static String getDPUrl(String destCode, String keyWord, Integer resourceType) {
        StringBuffer buffer = new StringBuffer();
        if (destCode != null) {
            buffer.append("&dcitynm=" + destCode);
        }
        if (keyWord != null) {
            buffer.append("&keyword=" + keyWord);
        }
        if (resourceType != null) {
            buffer.append("&resourceType=" + resourceType);
        }
        return "app://wireless.example/h5?path=diyfhxsdp&page=index.html#/webapp/diyfhxsdp/dpindex" + buffer.toString();
    }

}
