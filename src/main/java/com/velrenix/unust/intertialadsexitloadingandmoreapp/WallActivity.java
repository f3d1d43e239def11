/*
 * A screen that shows every promoted app in a grid. onCreate inflates activity_wall, logs a Flurry
 * event and calls findview. findview wires the back button and builds a WallAdapter over the list
 * returned by loadMoreAppAndNative. That method parses the same JSON text from Regex.MoreApp as
 * the popup dialog, but into this class's own static list, sorted by priority.
 */
package com.velrenix.unust.intertialadsexitloadingandmoreapp;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallActivity extends Activity implements View.OnClickListener {
    WallAdapter wallAdapter;
    ImageButton btn_back;
    GridView grd_view_wall;
    /**
     * Raw JSON text of the last load, shared by all instances.
     */
    public static String moreapp = "";
    /**
     * Static, and the adapter holds this same list object, so a load in another instance clears
     * and refills what an existing adapter shows.
     */
    public static ArrayList<MoreApp> arrMoreApp = new ArrayList<MoreApp>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ModUtils.getIdLayout(this,"activity_wall"));
        Statics.logEventFlurry("activity_wall_screen");
        findview();
    }

    public void findview(){
        btn_back = (ImageButton) findViewById(ModUtils.findViewId(this,"btn_back_wall"));
        grd_view_wall = (GridView) findViewById(ModUtils.findViewId(this,"grd_view_wall"));
        btn_back.setOnClickListener(this);
        // The list is loaded on the calling UI thread before the grid receives its adapter.
        wallAdapter = new WallAdapter(this, loadMoreAppAndNative(this));
        grd_view_wall.setAdapter(wallAdapter);
    }

    public  ArrayList<MoreApp> loadMoreAppAndNative(Activity mContext) {
        if (arrMoreApp != null) {
            arrMoreApp.clear();
            Log.e("list_app_regex_moreapp", "" + com.lorrabex.gate.Regex.MoreApp(mContext));
            moreapp = com.lorrabex.gate.Regex.MoreApp(mContext);
            Log.e("list_app_more_app", "" + moreapp);
            JSONArray jsonArray = null;
            try {
                // Entries need the same six string keys as in the popup; a JSONException stops
                // parsing, and the entries added before it remain.
                jsonArray = new JSONArray(moreapp);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject myObject = jsonArray.getJSONObject(i);
                    String pkm = myObject.getString("package_name");
                    String des = myObject.getString("info");
                    String linkIcon = myObject.getString("icon");
                    String priority = myObject.getString("priority");
                    String urlbanner = myObject.getString("url");
                    String nameApp = myObject.getString("name");
                    Log.e("list_app_test_more_app", "priority : " + priority);
                    Log.e("list_app_test_more_app", "pkm : " + pkm);
                    Log.e("list_app_test_more_app", "urlBanner : " + urlbanner);
                    arrMoreApp.add(new MoreApp(pkm, linkIcon, des, urlbanner, nameApp, priority));
                    // Priorities compare as strings, so "10" comes before "9".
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
        Log.e("list_app_regex_moreapp", "check");

        // The list is returned either way; an empty one leaves the grid with no items.
        if (arrMoreApp.isEmpty()) {
            Log.e("list_app_regex_moreapp", "empty");

        } else {
            Log.e("list_app_regex_moreapp", "haveapp");
        }
        return arrMoreApp;
    }

    @Override
    public void onClick(View view) {
        // Only the back button registers this listener.
        if (view == btn_back)
        {
            finish();
        }
    }
}
