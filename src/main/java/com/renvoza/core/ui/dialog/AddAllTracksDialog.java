/*
 * Builds a confirmation dialog that, once accepted, adds a list of tracks to the shared
 * QueueManager queue off the main thread. create inflates the layout and wires two buttons. The
 * cancel button calls the listener's onPause and dismisses. The OK button swaps the content for a
 * progress view and starts AddTracksTask. The task adds the tracks in doInBackground, then back on
 * the main thread shows a toast, dismisses the dialog and calls the queue callback's onAllowed.
 * The dialog is returned unshown, so the caller must call show().
 */
package com.renvoza.core.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvoza.core.AppResourceIds;
import com.renvoza.core.automix.QueueManager;
import com.renvoza.core.selection.PlaybackListener;
import com.renvoza.core.share.convert.TrackHelper;
import com.sdk.android.djit.datamodels.Track;

import java.util.List;

/**
 * Needed because an AsyncTask with a generic List<Track> parameter creates a generic varargs array
 * in execute and doInBackground.
 */
@SuppressWarnings("unchecked")
public class AddAllTracksDialog {

    public static Dialog create(final Activity activity, final List<Track> tracks, final TrackHelper.QueueCallback callback, final PlaybackListener listener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        @SuppressLint("InflateParams") View v = activity.getLayoutInflater().inflate(AppResourceIds.LayoutRes.dialog_add_all, null);
        builder.setView(v);
        final Dialog dialog = builder.create();

        final View content = v.findViewById(AppResourceIds.IdRes.dialog_add_all_content);
        final ProgressBar progress = (ProgressBar) v.findViewById(AppResourceIds.IdRes.dialog_add_all_progress);
        final TextView title = (TextView) v.findViewById(AppResourceIds.IdRes.dialog_add_all_title_progress);

        Button buttonCancel = (Button) v.findViewById(AppResourceIds.IdRes.dialog_add_all_cancel);

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                listener.onPause();
                // dismiss dialog
                dialog.dismiss();

            }

        });

        Button buttonOk = (Button) v.findViewById(AppResourceIds.IdRes.dialog_add_all_ok);

        buttonOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Once the task starts, back presses and outside touches cannot cancel the dialog,
                // so it stays up until showResult dismisses it.
                dialog.setCancelable(false);
                content.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                title.setVisibility(View.VISIBLE);

                // The task holds the activity, dialog and callback until it finishes; only the
                // single list passed here is read, as params[0].
                new AddTracksTask(activity, dialog, callback).execute(tracks);

            }

        });

        return dialog;

    }

    private static class AddTracksTask extends AsyncTask<List<Track>, Void, Void> {

        private Activity activity;
        private Dialog dialog;
        private TrackHelper.QueueCallback callback;

        public AddTracksTask(Activity activity, Dialog dialog, TrackHelper.QueueCallback callback){
            this.activity = activity;
            this.callback = callback;
            this.dialog = dialog;

        }

        @Override
        protected Void doInBackground(List<Track>... params) {

            return addTracks(params);

        }

        protected Void addTracks(List<Track>... params) {
            List<Track> tracks = params[0];
            QueueManager queueManager = QueueManager.getInstance();
            queueManager.addTracks(tracks);

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread, which is why the toast, the dismissal and the callback
            // happen here rather than in addTracks.
            showResult(result);
        }

        protected void showResult(Void result) {
            Toast.makeText(activity, activity.getString(AppResourceIds.StringIds.dialog_add_all_toast), Toast.LENGTH_SHORT).show();
            dialog.dismiss();
            callback.onAllowed();

        }
    }


}
