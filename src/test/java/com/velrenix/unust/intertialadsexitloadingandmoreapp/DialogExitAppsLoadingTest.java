package com.velrenix.unust.intertialadsexitloadingandmoreapp;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogExitAppsLoadingTest {

    @Test
    public void showsTheLoadingLayoutItFindsByNameInTheAppResources() {
        DialogExitAppsLoading dialog = new DialogExitAppsLoading(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        dialog.show();

        ViewGroup content = dialog.findViewById(android.R.id.content);
        assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof ProgressBar);
    }
}
