/*
 * Wraps ChoiceDialog for sorting, showing the entries under the sort menu title.
 */
package com.renvoza.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.renvoza.core.AppResourceIds;

import java.util.ArrayList;
import java.util.Arrays;

public class SortDialog {

    public static Dialog createSortDialog(
        final int requestCode, String[] entries, final int checkedItem,
        Context context, ChoiceDialog.ChoiceListener listener) {
        // Arrays.asList gives a fixed-size view, so it is copied into the ArrayList that
        // ChoiceDialog expects.
        ArrayList<String> tempEntries = new ArrayList<>(Arrays.asList(entries));
        return ChoiceDialog.createChoiceDialog(requestCode, AppResourceIds.StringIds.menu_sort_title, tempEntries, checkedItem, context, listener);
    }
}
