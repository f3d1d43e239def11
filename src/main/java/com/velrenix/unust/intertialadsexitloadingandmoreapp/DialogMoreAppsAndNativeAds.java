/*
 * A popup that promotes one app from a remotely supplied list. The constructor immediately calls
 * loadMoreAppAndNative. That method parses the JSON text from Regex.MoreApp into the static
 * arrMoreApp, sorts it by priority, and sets the index posApp and the flag isMoreApp. onCreate
 * later inflates the layout and, only when isMoreApp is set, fills it through setupMoreApps.
 * Tapping the install button notifies the Listener and opens the store entry for the chosen
 * package; the close icon dismisses the popup.
 */
package com.velrenix.unust.intertialadsexitloadingandmoreapp;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogMoreAppsAndNativeAds extends Dialog implements View.OnClickListener {

    private Activity mContext;
    /**
     * Only clickAction is called from this class, when the install button is tapped; loaded and
     * loadError are never invoked here.
     */
    Listener mListener;

    private TextView txt_title_app;
    private TextView txt_shortdes_app;
    private Button btn_ad_call_to_action;
    private ImageView btn_close_ads;
    private ImageView icon_ads;
    private ImageView imv_cover;
    /**
     * Index into arrMoreApp of the promoted entry; loadMoreAppAndNative sets it to 0, 1 or 2.
     */
    int posApp;
    /**
     * Raw JSON text of the last load; it is static, so every instance shares it.
     */
    public static String moreapp = "";

    /**
     * True only when loadMoreAppAndNative found an entry to promote;
     * DialogConfigMoreAppsAndNativeAds reads it to choose between this popup and the start_app ad.
     */
    boolean isMoreApp = false;
    /**
     * Static, so every instance shares it; each load clears and refills it, which replaces the
     * entries of any earlier dialog.
     */
    public static ArrayList<MoreApp> arrMoreApp = new ArrayList<MoreApp>();


    public interface Listener {
        void loaded();

        void loadError();

        void clickAction();
    }

    public DialogMoreAppsAndNativeAds(Activity context, Listener mListener) {
        super(context);
        this.mContext = context;
        this.mListener = mListener;
        loadMoreAppAndNative();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("list_app_regex_moreapp", "Oncreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout and view ids are given by name to ModUtils, so the host app must supply
        // resources with these names.
        setContentView(ModUtils.getIdLayout(mContext, "dialog_popup_more_apps"));
        Log.e("list_app_regex_moreapp", "loadedLayout");
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        txt_title_app = (TextView) findViewById(ModUtils.findViewId(mContext, "txt_title_app"));
        txt_shortdes_app = (TextView) findViewById(ModUtils.findViewId(mContext, "txt_shortdes_app"));
        btn_ad_call_to_action = (Button) findViewById(ModUtils.findViewId(mContext, "btn_ad_call_to_action"));
        icon_ads = (ImageView) findViewById(ModUtils.findViewId(mContext, "icon_ads"));
        imv_cover = (ImageView) findViewById(ModUtils.findViewId(mContext, "imv_cover"));
        btn_close_ads = (ImageView) findViewById(ModUtils.findViewId(mContext, "btn_close_ads"));


        ModUtils.setFontForTextView(mContext, txt_title_app);
        ModUtils.setFontForTextView(mContext, txt_shortdes_app);
        ModUtils.setFontForButon(mContext, btn_ad_call_to_action);

        // Without a candidate the views stay unfilled; DialogConfigMoreAppsAndNativeAds only shows
        // the popup when isMoreApp is true.
        if (isMoreApp) {
            setupMoreApps(arrMoreApp);
        }
    }


    public void loadMoreAppAndNative() {
        if (arrMoreApp != null) {
            arrMoreApp.clear();
            Log.e("list_app_regex_moreapp", "" + com.lorrabex.gate.Regex.MoreApp(mContext));
            moreapp = com.lorrabex.gate.Regex.MoreApp(mContext);
            Log.e("list_app_more_app", "" + moreapp);
            JSONArray jsonArray = null;
            try {
                // Each entry needs string values under package_name, info, icon, url, name and
                // priority. A missing key or malformed text throws JSONException, which stops
                // parsing but keeps the entries added before it.
                jsonArray = new JSONArray(moreapp);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject myObject = jsonArray.getJSONObject(i);
                    String pkm = myObject.getString("package_name");
                    String des = myObject.getString("info");
                    String linkIcon = myObject.getString("icon");
                    String urlbanner = myObject.getString("url");
                    String nameApp = myObject.getString("name");
                    String priority = myObject.getString("priority");
                    Log.e("list_app_test_more_app", "priority : " + priority);
                    Log.e("list_app_test_more_app", "pkm : " + pkm);
                    Log.e("list_app_test_more_app", "urlBanner : " + urlbanner);
                    arrMoreApp.add(new MoreApp(pkm, linkIcon, des, urlbanner, nameApp, priority));
                    // Priorities compare as strings, so "10" sorts before "9". Sorting after every
                    // add gives the same final order as sorting once at the end.
                    Collections.sort(arrMoreApp, new Comparator<MoreApp>() {
                        public int compare(MoreApp fruit1, MoreApp fruit2) {
                            return fruit1.getPriority().compareTo(fruit2.getPriority());
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.e("list_app_regex_moreapp", "check :" + arrMoreApp.size());

        // Index 0 is chosen if its package is not installed. Otherwise a one-entry list yields no
        // popup and a two-entry list tries index 1. A longer list tries index 1 or 2 at random,
        // and there is no further fallback if that one is installed too.
        if (arrMoreApp.isEmpty()) {
            Log.e("list_app_regex_moreapp", "empty");
            isMoreApp = false;
        } else {
            try {
                isMoreApp = true;
                posApp = 0;
                if (!ModUtils.checkInstalled(arrMoreApp.get(posApp).getPkm(), mContext)) {
                    Log.e("list_app_regex_moreapp", "checkInstalled pos 0");
                    isMoreApp = true;
                } else {
                    //If arr only has 1 ele, go to load start app ad
                    isMoreApp = true;
                    //check arr size only == 1 or not
                    if (arrMoreApp.size() == 1) {
                        isMoreApp = false;
                    } else if (arrMoreApp.size() == 2) {
                        posApp = 1;
                        //do if this app not installed
                        if (!ModUtils.checkInstalled(arrMoreApp.get(posApp).getPkm(), mContext)) {
                            Log.e("list_app_regex_moreapp", "checkInstalled 1 true");
                            isMoreApp = true;
                        } else {
                            Log.e("list_app_regex_moreapp", "checkInstalled 1 false");
                            isMoreApp = false;
                        }
                    } else {
                        Random rand = new Random();
                        posApp = rand.nextInt(2); //from 1 -> 2
                        // nextInt(2) returns 0 or 1, so posApp becomes 1 or 2 and never 0, which
                        // was already found installed.
                        posApp = posApp + 1;
                        Log.e("list_app_regex_moreapp", " : " + posApp);
                        if (!ModUtils.checkInstalled(arrMoreApp.get(posApp).getPkm(), mContext)) {
                            Log.e("list_app_regex_moreapp", "checkInstalled pos 1,2: " + posApp);
                            isMoreApp = true;
                        } else {
                            isMoreApp = false;
                            Log.e("list_app_regex_moreapp", "start_app");
                        }

                    }
                }
                Log.e("list_app_regex_moreapp", "done_loadMoreAppAndNative");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the views found in onCreate from myVideos at posApp, so onCreate must have run first.
     * Picasso loads the cover from the entry's url and the icon from its icon link. Exceptions,
     * such as an index out of range, are caught and printed.
     */
    public void setupMoreApps(final ArrayList<MoreApp> myVideos) {
        try {
            Log.e("list_app_regex_moreapp", "setupMoreApps");
            txt_title_app.setText(myVideos.get(posApp).getName());
            txt_shortdes_app.setText(myVideos.get(posApp).getDes());
            Picasso.with(mContext).load(myVideos.get(posApp).getLinkBanner()).into(imv_cover);
            Picasso.with(mContext).load(myVideos.get(posApp).getLinkIcon()).into(icon_ads);

            btn_ad_call_to_action.setText("Install Now");
            imv_cover.setVisibility(View.VISIBLE);
            btn_ad_call_to_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener runs before the store launch, so
                    // DialogConfigMoreAppsAndNativeAds can dismiss the popup first.
                    mListener.clickAction();
                    ModUtils.launchToMaketAppPro(mContext, myVideos.get(posApp).getPkm());
                }

            });
            btn_close_ads.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onClick(View v) {

    }

}
