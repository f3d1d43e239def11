/*
 * Formats byte-array collections as one string in braces, each value through Arrays.toString; both
 * methods return "null" for null input and "{}" when empty.
 */
package com.belberio.android.sdk.ble.util;

import android.util.SparseArray;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

public class ByteArrayCollectionFormatter
{
	/**
	 * Returns the content of sparseArray in one string.<br>
	 * {key1=[value1], key2=[value2] ...}<br>
	 * 
	 * @param sparseArray
	 *        SparseArray<byte[]>
	 * @return String
	 */
	public static String sparseArrayToString(SparseArray<byte[]> sparseArray)
	{
		if (sparseArray == null)
			return "null";
		else if (sparseArray.size() == 0)
			return "{}";

		StringBuilder sb = new StringBuilder();
		sb.append('{');
		for (int i = 0; i < sparseArray.size(); ++i)
		{
			// The separator goes before every entry but the first, so two entries give {1=[5],
			// 2=[6, 7]}, with keys ascending as SparseArray stores them.
			if (i > 0)
			{
				sb.append(", ");
			}
			sb.append(sparseArray.keyAt(i)).append('=').append(Arrays.toString(sparseArray.valueAt(i)));
		}
		sb.append('}');
		return sb.toString();
	}

	public static <T> String mapToString(Map<T, byte[]> map)
	{
		if (map == null)
			return "null";
		else if (map.isEmpty())
			return "{}";

		StringBuilder b = new StringBuilder();
		b.append('{');
		Iterator<Map.Entry<T, byte[]>> it = map.entrySet().iterator();
		while (it.hasNext())
		{
			// The value is looked up again by key, and a null value prints as null through
			// Arrays.toString.
			T key = it.next().getKey();
			b.append(key).append('=').append(Arrays.toString(map.get(key)));
			if (it.hasNext())
			{
				b.append(", ");
			}
		}
		return b.append('}').toString();
	}
}
