// Stand-in for the ad kit's AdsListener (adkit.api, also imported as pojo.jopo and toctoc.ads; served
// by no registry).
package adkit.api;

public interface AdsListener {
    void onError(String code, String error);

    void onDismissed(String code);

    void onLoaded(String code);
}
