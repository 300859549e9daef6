// Stand-in for the host app's share content model.
package ctrip.business.share;

public class CTShareModel {
    public final String title;
    public final String content;
    public final String webpageUrl;
    public final String imageUrl;
    public String miniProgramPath;
    public String miniProgramUserName;

    public CTShareModel(String title, String content, String webpageUrl, String imageUrl) {
        this.title = title;
        this.content = content;
        this.webpageUrl = webpageUrl;
        this.imageUrl = imageUrl;
    }

    public void setMiniProgramPath(String path, String userName) {
        this.miniProgramPath = path;
        this.miniProgramUserName = userName;
    }

    @Override
    public String toString() {
        return "CTShareModel{title=" + title + ", content=" + content + ", url=" + webpageUrl + ", image=" + imageUrl + "}";
    }
}
