/*
 * Holds one promoted app of the guide: its link and type, the name and logo address parsed once
 * from the link by newIntance, and a logo drawable set later through setDrawableLogo.
 */
package oms.mmc.viewpaper.model;

import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * The app promoted on the guide's ad page, read from its link: the "name" parameter (or the
 * market "id") is the app name, the "img" parameter the logo address.
 */
public class GuideModel {
    public String url;
    public int type;
    public String appName;
    public String imgUrl;
    public Drawable drawableLogo;

    public static GuideModel newIntance(String url, int type) {
        GuideModel model = new GuideModel();
        model.url = url;
        model.type = type;
        Uri uri = Uri.parse(url);
        // getQueryParameter throws on an opaque URI such as mailto:x, so every lookup checks
        // isHierarchical first and gives null instead.
        String name = uri.isHierarchical() ? uri.getQueryParameter("name") : null;
        // For ...?id=pkg&name=Foo the name is Foo; for ...?id=pkg it is pkg; with neither
        // parameter it is null.
        model.appName = name != null ? name : uri.isHierarchical() ? uri.getQueryParameter("id") : null;
        model.imgUrl = uri.isHierarchical() ? uri.getQueryParameter("img") : null;
        return model;
    }

    public String getAppName() {
        return appName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public Drawable getDrawableLogo() {
        return drawableLogo;
    }

    public void setDrawableLogo(Drawable drawableLogo) {
        this.drawableLogo = drawableLogo;
    }
}
