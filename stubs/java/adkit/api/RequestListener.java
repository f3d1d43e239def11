// Stand-in for the ad kit's RequestListener (adkit.api, also imported as pojo.jopo and toctoc.ads;
// served by no registry).
package adkit.api;

public interface RequestListener {
    void onFinish(int status, String message);
}
