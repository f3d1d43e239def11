package com.renvoza.core.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;

import com.renvoza.core.AppResourceIds;
import com.renvoza.core.ui.dialog.ConfirmationDialogFragment;
import com.renvoza.core.ui.dialog.EmptyConfirmationCallback;

/**
 * Ways out of the library towards the store: the store page of the full version, and the popup
 * shown when a store or streaming action needs a network.
 */
public final class PurchaseNavigator {

    private static final String NO_INTERNET_DIALOG_TAG = "PurchaseNavigator.NoInternetDialog";

    private PurchaseNavigator() {
    }

    /**
     * Opens the store page of the full version.
     *
     * @param from where the user comes from ("library", "libraryBanner"); the page is the same.
     */
    public static void openMarket(Activity activity, String from) {
        String packageName = activity.getString(AppResourceIds.StringIds.pakage_name_pro);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Shows, once at a time, the popup telling that no network is available.
     */
    public static void showNoInternetPopup(Context context, FragmentManager fragmentManager) {
        if (fragmentManager.findFragmentByTag(NO_INTERNET_DIALOG_TAG) != null) {
            return;
        }
        ConfirmationDialogFragment dialog = ConfirmationDialogFragment.create(0,
                AppResourceIds.StringIds.dialog_error_network_title, android.R.string.ok,
                context.getString(AppResourceIds.StringIds.dialog_error_network_content));
        dialog.setCallback(new EmptyConfirmationCallback());
        fragmentManager.beginTransaction().add(dialog, NO_INTERNET_DIALOG_TAG).commitAllowingStateLoss();
    }
}
