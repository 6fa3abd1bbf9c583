/*
 * Lets shared game code show, hide and place a banner, show an interstitial and get a store
 * address, whatever the platform.
 */
package app.game;

/**
 * Ad and store service, handed in by the platform launcher.
 */
public interface AdHelper {
    void setBannerVisible(boolean visible, boolean top);

    void updateAds(boolean visible, boolean top);

    /** Shown once the game-over panel has appeared */
    void showInterstitial();

    /** Store address the Rate buttons open */
    String getStoreUrl();
}
