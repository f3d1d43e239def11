package com.renvoza.core.share;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Background task shown by a progress dialog: runTask runs off the main thread, then
 * dismissProgress closes the dialog on the main thread.
 */
public class ProgressTask extends AsyncTask<Void, Void, Void> {

    private final Context context;
    private ProgressDialog progressDialog;

    public ProgressTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected final Void doInBackground(Void... params) {
        return runTask(params);
    }

    @Override
    protected final void onPostExecute(Void result) {
        dismissProgress(result);
    }

    /**
     * The work of the task, run in the background.
     */
    protected Void runTask(Void... params) {
        return null;
    }

    /**
     * Called on the main thread once the task has run.
     */
    protected void dismissProgress(Void result) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
