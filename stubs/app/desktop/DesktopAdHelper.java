package app.desktop;

import app.game.AdHelper;

/**
 * Stand-in for the platform's ad and store service, which is not rebuilt here: it shows and
 * loads no ads, prints one line for each call, and gives the store address from the system
 * property "store.url".
 */
public class DesktopAdHelper implements AdHelper {
    @Override
    public void setBannerVisible(boolean visible, boolean top) {
        System.out.println("ads: setBannerVisible(" + visible + ", " + top + ")");
    }

    @Override
    public void updateAds(boolean visible, boolean top) {
        System.out.println("ads: updateAds(" + visible + ", " + top + ")");
    }

    @Override
    public void showInterstitial() {
        System.out.println("ads: showInterstitial()");
    }

    @Override
    public String getStoreUrl() {
        String url = System.getProperty("store.url", "");
        System.out.println("ads: getStoreUrl() = " + url);
        return url;
    }
}
