/*
 * Asks the package_link endpoint for the package link of a search keyword, and hands back the
 * PackageLink of the answer. buildRequestBody combines the keyword with the sale city, departure
 * city, search type and tab taken from the SearchURLModel, then writes the body as JSON.
 * sendRequest posts it, and parseResponse unwraps the answer through Root.
 */
package ctrip.android.tour.search.sender;

import android.content.Context;

import ctrip.android.tour.business.network.BaseSender;
import ctrip.android.tour.business.request.ApiRequest;
import ctrip.android.tour.search.model.PackageLink;
import ctrip.android.tour.search.pojo.SearchURLModel;
import ctrip.android.tour.util.JsonHelper;
import ctrip.android.tour.vacationhome.model.BasePojo;
import ctrip.foundation.util.LogUtil;

import java.util.Map;

/**
 * The package (combination) link for a keyword, shown in or above the product list.
 */
public class PackageLinkSender extends BaseSender<PackageLink> {
    private String keyword;
    private Context context;
    private SearchURLModel searchURLModel;

    public PackageLinkSender(String keyword, Context context, SearchURLModel searchURLModel) {
        this.keyword = keyword;
        this.context = context;
        this.searchURLModel = searchURLModel;
    }

    @Override
    public String buildRequestBody() {
        Map<String, Object> requestBody = baseRequestBody();
        // Keyword is put before searchURLModel is read. With a null model, the resulting
        // NullPointerException is logged and the body goes out with only the base entries and the
        // keyword.
        try {
            requestBody.put("Keyword", keyword);
            requestBody.put("SaleCityId", searchURLModel.salecity);
            requestBody.put("DepartureCityId", searchURLModel.scity);
            requestBody.put("SearchType", searchURLModel.searchtype);
            requestBody.put("Tab", searchURLModel.tab);
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
        return JsonHelper.toJson(requestBody);
    }

    @Override
    public PackageLink parseResponse(String response) {
        // Only the packageLink field of the answer is kept. Root exists just to hold it during
        // parsing.
        return JsonHelper.parseObject(response, Root.class).getPackageLink();
    }

    @Override
    public void sendRequest(final ApiRequest.TypedCallback<PackageLink> callback) {
        // Posts to package_link. The second argument is the failure message, and the parsed
        // PackageLink reaches the callback.
        post("package_link", "打包链接接口调用失败", callback);
    }

    /**
     * A wrapper matching the answer's top level, so that its packageLink field can be read.
     */
    static class Root extends BasePojo {
        private PackageLink packageLink;

        public PackageLink getPackageLink() {
            return packageLink;
        }

        public void setPackageLink(PackageLink packageLink) {
            this.packageLink = packageLink;
        }
    }
}
