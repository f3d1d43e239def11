/*
 * Drives one mix through conversion to MP3 and then upload, showing progress in an optional list
 * row and in a system notification. start either has MixShareManager export the mix, which reports
 * back through the encoding callbacks, or treats an MP3 mix as already encoded.
 * onEncodingCompleted then updates the mix record and, unless autoUpload or cancellation applies,
 * posts upload, whose progress comes back through the upload callbacks. All callbacks share the
 * integer state field, where 7 marks cancellation and makes later callbacks skip row updates and
 * uploading.
 */
package com.renvoza.core.share.convert;

import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.nineoldandroids.animation.ObjectAnimator;
import com.belberio.android.sdk.edjingmixsource.library.RenvozaMixSource;
import com.belberio.android.sdk.edjingmixsource.library.model.local.RenvozaMix;
import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.belberio.android.sdk.soundsystem.library.event.SSEncodingListener;
import com.renvoza.core.AppResourceIds;
import com.renvoza.core.adapter.library.LibraryAdapter;
import com.renvoza.core.automix.MixShareManager;
import com.renvoza.core.share.MediaScanClient;
import com.renvoza.core.share.intent.ShareUtils;
import com.renvoza.core.viewholders.MixLibraryViewHolder;
import com.sdk.android.djit.source.local.UploadError;
import com.sdk.android.djit.source.local.UploadListener;

import java.io.File;

public class MixUploadHandler implements SSEncodingListener, UploadListener {

	protected NotificationCompat.Builder notificationBuilder;

	protected Handler handler;
	protected int mixIndex;

	private boolean autoUpload = false;
	protected RenvozaMix mix;
	protected String encodedFilePath;
	private boolean encodingDone = false;
	private boolean uploadDone = false;

	private MixLibraryViewHolder viewHolder;

	protected ObjectAnimator progressAnimator;

	protected String convertingLabel;
	protected String uploadingLabel;

	private LibraryAdapter hostFragment;

	/**
	 * Status codes read by updateStatusText: 1 converting, 2 converted, 3 conversion failed, 4
	 * uploading, 5 uploaded, 6 upload failed, 7 cancelled; 0 is the initial value and shows no
	 * text.
	 */
	private int state = 0;

	protected Context context;

	public MixUploadHandler(Context context, boolean autoUpload, int mixIndex, RenvozaMix mix) {
		this.autoUpload = autoUpload;
		this.mixIndex = mixIndex;
		this.mix = mix;
		this.context = context.getApplicationContext();
		this.convertingLabel = this.context.getString(AppResourceIds.StringIds.mix_source_convert);
		this.uploadingLabel = this.context.getString(AppResourceIds.StringIds.mix_source_upload);
		// A no-argument Handler binds to the looper of the constructing thread, so the posted UI
		// work runs there and the constructing thread needs a looper.
		handler = new Handler();
	}

	public MixUploadHandler(LibraryAdapter fragment, int mixIndex, RenvozaMix mix) {

		this.autoUpload = false;
		this.hostFragment = fragment;
		this.context = fragment.getContext().getApplicationContext();
		this.mixIndex = mixIndex;
		this.mix = mix;
		this.convertingLabel = this.context.getString(AppResourceIds.StringIds.mix_source_convert);
		this.uploadingLabel = this.context.getString(AppResourceIds.StringIds.mix_source_upload);
		handler = new Handler();
	}

	public MixUploadHandler(boolean autoUpload, LibraryAdapter fragment, int mixIndex, RenvozaMix mix) {

		this.autoUpload = autoUpload;
		this.hostFragment = fragment;
		this.context = fragment.getContext().getApplicationContext();
		this.mixIndex = mixIndex;
		this.mix = mix;
		// Only this constructor creates the animator, which animates a "progress" property of this
		// object from 0 to 1 over 30 seconds; it is not started here.
		progressAnimator = ObjectAnimator.ofFloat(this, "progress", new float[]{0.0f, 1.0f}).setDuration(30000L);
		this.convertingLabel = this.hostFragment.getContext().getString(AppResourceIds.StringIds.mix_source_convert);
		this.uploadingLabel = this.hostFragment.getContext().getString(AppResourceIds.StringIds.mix_source_upload);

		handler = new Handler();
	}

	@Override
	public void onEncodingCompleted(String filePath) {
		// A cancelled run or a null path skips the media scan and the mix-record update, but the
		// path is still stored and encodingDone is still set below.
		if (state != 7 && filePath != null) {
			File newMixFile = new File(filePath);
			if (newMixFile.exists() && newMixFile.isFile()) {
				new MediaScanClient(context, filePath, ".mp3").connect();
				mix.setDataUri(Uri.fromFile(newMixFile).toString());
				mix.setAudioFormat(RenvozaMix.AUDIO_FORMAT.MP3);
				// Source id 1 is cast to the mix source, and updateMix stores the new MP3 URI and
				// format for the mix.
				RenvozaMixSource mixSource =
						(RenvozaMixSource) MultiSourceManager.getInstance().getSource(1);
				mixSource.updateMix(mix);
				mixSource.getLocalTracks(0);
			}
		}
		encodedFilePath = filePath;
		if (state != 7) {
			state = 2;
		}
		encodingDone = true;
		// State is 2 here unless cancelled. With autoUpload or cancellation the export is only
		// unregistered and nothing is uploaded; otherwise upload is posted to the handler's thread
		// instead of running inside this callback.
		if (autoUpload || state == 7 || state == 4 || state == 5) {
			MixShareManager.getInstance().unregisterExport(mix.getDataId());
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					upload();
				}
			});
		}
	}

	@Override
	public void onEncodingProgressChanged(final float progress) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (state != 7) {
					if (viewHolder != null) {
						viewHolder.progressBar.setMax(100);
						// progress runs from 0 to 1 and appears as a percentage on the secondary
						// bar, so 0.42 gives 42.
						viewHolder.progressBar.setSecondaryProgress((int) (progress * 100));
					}
					state = 1;
					updateStatusText(progress);
				}
			}
		});
	}

	@Override
	public void onEncodingFailed(int i) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Failure is recorded even after cancel; the bar and text are reset only when a
				// row is attached.
				state = 3;
				if (viewHolder != null) {
					viewHolder.progressBar.setSecondaryProgress(0);
					updateStatusText(0);
				}
			}
		});
	}

	@Override
	public void onUploadProgress(long total, long current) {
		// The builder exists only after onUploadStarted, so progress reported earlier is dropped;
		// both counts are cast to int for setProgress.
		if (notificationBuilder != null) {
			NotificationManager mNotifyManager =
					(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationBuilder.setProgress((int) total, (int) current, false);
			mNotifyManager.notify(42, notificationBuilder.build());
		}
	}

	@Override
	public void onUploadStarted() {
		NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
		notificationBuilder.setContentTitle(context.getString(AppResourceIds.StringIds.mix_source_notif_upload_ongoing_title))
				.setSmallIcon(AppResourceIds.DrawableRes.login_eding)
				.setColor(context.getResources().getColor(AppResourceIds.ColorIds.renvoza_orange))
				.setProgress(100, 0, false)
				.setOngoing(true);

		this.notificationBuilder = notificationBuilder;
		mNotifyManager.notify(42, notificationBuilder.build());
	}

	@Override
	public void onUploadCompleted() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (state != 7) {
					uploadDone = true;
					state = 5;
				}
				if (viewHolder != null) {
					if (state != 7) {
						viewHolder.progressBar.setMax(100);
						viewHolder.progressBar.setProgress(100);
						updateStatusText(1);
						viewHolder.hideProgress();
						MixShareManager.getInstance().unregisterExport(mix.getDataId());
					}
				}

				// The ongoing notification 42 is cancelled, and the same builder, retitled and no
				// longer ongoing, is posted under id 0 as a separate completion notice.
				if (notificationBuilder != null) {
					NotificationManager mNotifyManager = (NotificationManager) context.
							getSystemService(Context.NOTIFICATION_SERVICE);
					mNotifyManager.cancel(42);
					notificationBuilder.setContentTitle(context.getString(AppResourceIds.StringIds.mix_source_notif_upload_over_title))
							.setContentText(context.getString(AppResourceIds.StringIds.mix_source_notif_upload_over_content))
							.setSmallIcon(AppResourceIds.DrawableRes.login_eding)
							.setColor(context.getResources().getColor(AppResourceIds.ColorIds.renvoza_orange))
							.setOngoing(false);
					mNotifyManager.notify(0, notificationBuilder.build());
				}
			}
		});
	}

	@Override
	public void onUploadFailed(final UploadError cError) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The row and state change only when not cancelled, but the notification is
				// cancelled and the failure toast shown in every case.
				if (state != 7) {
					if (viewHolder != null) {
						viewHolder.progressBar.setProgress(0);
					}
					state = 6;
					updateStatusText(0);
					cError.toString();
					if (viewHolder != null) {
						viewHolder.hideProgress();
					}
				}
				NotificationManager mNotifyManager = (NotificationManager) context.
						getSystemService(Context.NOTIFICATION_SERVICE);
				mNotifyManager.cancel(42);
				Toast.makeText(context, "Upload failed", Toast.LENGTH_LONG).show();
			}
		});
	}

	public void setViewHolder(MixLibraryViewHolder viewHolder) {
		this.viewHolder = viewHolder;
		if (viewHolder != null) {
			// A row attached after the upload finished, or after encoding finished with
			// autoUpload, has its progress hidden at once.
			if (uploadDone || (encodingDone && this.autoUpload)) {
				this.viewHolder.hideProgress();
			}
		}
	}

	public void start() {
		// Non-MP3 mixes are exported with this object as the encoding listener; an MP3 mix skips
		// encoding and calls onEncodingCompleted synchronously, with its data URI as the path.
		if (mix.mAudioFormat != RenvozaMix.AUDIO_FORMAT.MP3) {
			MixShareManager.getInstance().exportMix(mix, this);
		} else {
			onEncodingCompleted(mix.getDataUri());
		}
	}


	public void upload() {
		MixShareManager.getInstance().shareMix(mix, ShareUtils.getDjName(context), this, mixIndex);
	}

	public void cancel() {
		// Only sets the state and hides the row's progress; the callbacks check for 7 to skip
		// their work.
		state = 7;
		if (viewHolder != null) {
			viewHolder.hideProgress();
		}
	}

	private void updateStatusText(final float progress) {

		// The text is set in a further posted runnable, so it reads state when that runs, not when
		// this method was called. For example, state 1 with progress 0.37 shows the converting
		// label followed by " 37%".
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (viewHolder != null) {
					switch (state) {
						case 1:
							viewHolder.percentText.setText(convertingLabel + " " + ((int) (progress * 100)) + "%");
							break;
						case 2:
							viewHolder.percentText.setText(convertingLabel + " 100%");
							break;
						case 3:
							viewHolder.percentText.setText(context.getString(AppResourceIds.StringIds.mix_source_convert_failed));
							break;
						case 4:
							viewHolder.percentText.setText(uploadingLabel + " " + ((int) (progress * 100)) + "%");
							break;
						case 5:
							viewHolder.percentText.setText(uploadingLabel + " 100%");
							break;
						case 6:
							viewHolder.percentText.setText(context.getString(AppResourceIds.StringIds.mix_source_upload_failed));
							break;
						case 7:
							viewHolder.percentText.setText(context.getString(AppResourceIds.StringIds.mix_source_canceled));
							break;
					}
				}
			}
		});
	}
}
