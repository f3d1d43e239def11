/*
 * Static helpers for mix files, playback intents, durations, connectivity, BPM rounding and color
 * lookup. They share no state, except that getColorIndex delegates to findIndexInList, which
 * searches the colors returned by AppConfig.
 */
package com.renvoza.core.share;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;

import com.belberio.android.sdk.edjingmixsource.library.model.local.RenvozaMix;
import com.renvoza.core.AppConfig;
import com.renvoza.core.AppResourceIds;
import com.sdk.android.djit.datamodels.Track;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.List;

import org.joda.time.Period;

@SuppressWarnings("deprecation")
public class AppUtils {


	/**
	 * Builds only the path and never creates the file. It returns null when external storage is
	 * not mounted or when the DJMiX folder under public Music can neither be found nor made. For
	 * example, "set1" with "mp3" gives Music/DJMiX/set1.mp3.
	 */
	public static File createMixFile(String mixName, String ext) {
		File mixFile = null;

		String extension = ".wav";
		if (ext != null) {
			extension = ext;
		}

		if (isExternalStorageMounted()) {
			File folderMixFile = new File(
					Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "DJMiX");
			if (folderMixFile.exists() || folderMixFile.mkdirs()) {
				mixFile = new File(folderMixFile.getPath() + File.separator + mixName + '.' + extension);
			}
		}
		return mixFile;
	}

	private static boolean isExternalStorageMounted() {
		return android.os.Environment.MEDIA_MOUNTED.equals (android.os.Environment.getExternalStorageState ());
	}

	/**
	 * Creates a copy of a file.
	 *
	 * @param src : The file to copy
	 * @param dst : The destination file
	 */
	public static void copyFile(File src, File dst) {
		try {
			InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(dst);

			// Transfer bytes from in to out
			byte[] buf = new byte[1024];
			int len;
			// Each chunk of up to 1024 bytes is written with its actual length, so a short final
			// read is not padded.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();

		} catch (Throwable t) {
			// The throwable leaves sneakyThrow itself unchanged; this throw only tells the
			// compiler that the path ends here.
			throw sneakyThrow(t);
		}
	}

	// Rethrows any throwable, checked or not, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	public static void openMixWithChooser(Context context, RenvozaMix mix) {
		if (mix != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse(mix.getDataUri()), "audio/*");

			context.startActivity(Intent.createChooser(intent, context.getString(AppResourceIds.StringIds.open_with_title)));
		}
	}

	public static String formatDuration(int durationInMillis) {
		// Hours can exceed 24 and appear only when non-zero, unpadded, while minutes and seconds
		// are padded to two digits. For example, 3,725,000 ms gives "1:02:05" and 65,000 ms gives
		// "01:05".
		Period p = new Period(durationInMillis);

		StringBuilder b = new StringBuilder();
		if (p.getHours() != 0) {
			b.append(p.getHours());
			b.append(":");
		}
		if (p.getMinutes() < 10) {
			b.append("0");
		}
		b.append(p.getMinutes());
		b.append(":");

		if (p.getSeconds() < 10) {
			b.append("0");
		}
		b.append(p.getSeconds());

		return b.toString();
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network counts as not connected.
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return netInfo.isConnected();
	}

	public static void setTrackBpm(Track track, float bpm) {
		// Rounds to one decimal in the default locale, then swaps a comma separator for a dot so
		// parseFloat accepts it. For example, 127.46 becomes "127,5" and then 127.5; text that
		// parseFloat still rejects sets the BPM to 0.
		DecimalFormat df = new DecimalFormat("0.0");
		String formattedString = df.format(bpm);
		try {
			track.setBPM(Float.parseFloat(formattedString.replace(',', '.')));
		} catch (NumberFormatException e) {
			track.setBPM(0);
		}
	}


	public static int getColorIndex(Context context, int colorChoice) {
		int colorIndex;
		// Choices 0, 2 and 3 look up their own value; any other choice, 1 included, looks up 100.
		switch (colorChoice) {
			case 0:
				colorIndex = findIndexInList(context, 0); break;
			case 2:
				colorIndex = findIndexInList(context, 2);   break;
			case 3:
				colorIndex = findIndexInList(context, 3);  break;
			default:
				colorIndex = findIndexInList(context, 100);
		}
		return colorIndex;
	}

	public static int findIndexInList(Context context, int item) {
		List<Integer> listColors = AppConfig.getColors (context);
		int listSize = listColors.size();
		// Returned when no entry matches, so an absent 100 gives 110; otherwise the first matching
		// index wins.
		int result = item + 10;
		for (int index = 0; index < listSize; index++) {
			int colorItem = listColors.get(index);
			if (colorItem == item) {
				result = index;
				break;
			}
		}
		return result;
	}

	public static int getAccentColor(Context context, int mAudioSource) {

		switch (mAudioSource) {
			// Only -40 selects the nearby color; any other value gets the orange color.
			case -40: // nearby source
				return context.getResources().getColor(AppResourceIds.ColorIds.nearby_main_color);
			default:
				return context.getResources().getColor(AppResourceIds.ColorIds.application_orange_color);
		}

	}
}
