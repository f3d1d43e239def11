package com.belberio.android.sdk.end.djitads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

class BitmapDecoder {

	static Bitmap decodeSampled(byte[] data, Bitmap.Config config, int requiredWidth, int requiredHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass reads only the image dimensions into options and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, requiredWidth, requiredHeight);

		options.inJustDecodeBounds = false;
		options.inDither = false;
		options.inPreferredConfig = config;
		// Second pass decodes pixels at 1/inSampleSize of each dimension; data must be non-null,
		// since data.length is read.
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	private static int calculateInSampleSize(BitmapFactory.Options options,
											 int requiredWidth, int requiredHeight) {
		// Raw height and width of the image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// E.g. 4000x3000 with required 1000x750: halves 2000x1500, sample 2 stops since 750 > 750
		// fails; result 2, decoded 2000x1500.
		if (height > requiredHeight || width > requiredWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > requiredHeight
					&& (halfWidth / inSampleSize) > requiredWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

}
