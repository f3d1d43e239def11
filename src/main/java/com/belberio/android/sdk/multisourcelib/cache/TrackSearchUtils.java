/*
 * Static helpers for building sort keys, querying content providers and ranking search results.
 * queryCursor returns either null or a cursor positioned on its first row, so readIds can read
 * before moving. queryIds merges the id column of two queries, keeping only the first occurrence
 * of each id. compareTracks ranks two tracks against a search term: first by track name, then by
 * artist, then by album, scoring with scoreWords.
 */
package com.belberio.android.sdk.multisourcelib.cache;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sdk.android.djit.datamodels.Track;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TrackSearchUtils
{
    /**
     * key characters verification
     */
    public static boolean startsWithLetter(String aKey)
    {
        // Only the first character is checked, so an empty aKey throws
        // StringIndexOutOfBoundsException; accented capitals such as É do not count as letters.
        return "ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(aKey.substring(0,1).toUpperCase(Locale.getDefault()));
    }

    public static String sortKeyOrDefault(String aKey, String defaultKey)
    {
        String key = aKey;

        //we add \0 so keys not starting with a letter move to the first position of the list
        if (key != null && key.length() > 0 && !startsWithLetter(key))
        {
            key = "\0" + key;
        }

        // A null or empty key falls back to defaultKey, which is returned as given, even if null.
        if (key == null || key.length() == 0)
        {
            key = defaultKey;
        }

        return key;
    }

    /**
     * Returns null for a null uri, a query that throws, or a result with no rows.
     */
    public static Cursor queryCursor(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        Cursor found = null;
        if(uri != null)
        {
            try
            {
                found = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
            }
            catch (Exception e)
            {
                return found;
            }

            if(found != null && found.getCount() > 0)
            {
                if(!found.moveToFirst())
                {
                    found.close();
                }
            }
            else
            {
                if(found != null)
                {
                    found.close();
                }
                // An empty result is closed and reported as null, so callers treat no rows the
                // same as no cursor.
                found = null;
            }
        }
        return found;
    }

    public static List<Long> queryIds(Context context, Uri uri, Uri secondaryUri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        Cursor cursor = queryCursor(context, uri, projection, selection, selectionArgs, sortOrder);
        Cursor secondCursor = queryCursor(context, secondaryUri, projection, selection, selectionArgs, sortOrder);
        ArrayList<Long> ids = new ArrayList<Long>();

        if(cursor != null)
        {
            readIds(ids, cursor);
            cursor.close();
        }

        if(secondCursor != null)
        {
            readIds(ids, secondCursor);
            secondCursor.close();
        }

        return ids;
    }

    /**
     * Uses do-while because queryCursor leaves the cursor on its first row; ids keep the order in
     * which they first appear.
     */
    private static void readIds(List<Long> ids, Cursor cursor)
    {
        do
        {
            Long id = cursor.getLong(0);
            if(!ids.contains(id))
            {
                ids.add(id);
            }
        }
        while(cursor.moveToNext());
    }

    public static int relevanceDelta(String firstName, String secondName, String term)
    {
        int firstScore, secondScore;
        firstScore = scoreWords(firstName.split(" "), term);
        secondScore = scoreWords(secondName.split(" "), term);
        // Positive when the second name scores higher, so used as a comparator it puts the
        // higher-scoring name first.
        return secondScore - firstScore;
    }

    public static int compareTracks(Track first, Track second, String term)
    {
        String firstTrackName = first.getTrackName().toLowerCase();
        String secondTrackName = second.getTrackName().toLowerCase();
        // term is not lowercased here, so callers must pass it in lowercase for contains to match
        // the lowercased names.
        int order = compareContains(firstTrackName, secondTrackName, term);

        // Exactly one name contains the term; -2 puts the first track ahead and 2 puts the second
        // ahead.
        if (order == -2 || order == 2)
        {
            return order;
        }
        else if (order == 1)
        {
            return scoreWords(secondTrackName.split(" "), term) - scoreWords(firstTrackName.split(" "), term);
        }
        else
        {
            String firstArtistName = first.getTrackArtist().toLowerCase();
            String secondArtistName = second.getTrackArtist().toLowerCase();
            order = compareContains(firstArtistName, secondArtistName, term);

            if (order == -2 || order == 2)
            {
                return order;
            }
            else if (order == 1)
            {
                return scoreWords(secondArtistName.split(" "), term) - scoreWords(firstArtistName.split(" "), term);
            }
            else
            {
                // Neither name nor artist separates the tracks, so the album word scores decide.
                return scoreWords(second.getTrackAlbum().split(" "), term) - scoreWords(first.getTrackAlbum().split(" "), term);
            }
        }
    }

    private static int compareContains(String firstString, String secondString, String term)
    {
        return compareFlags(firstString.contains(term), secondString.contains(term));
    }

    // 1: both contain, 0: neither, -2: only the first, 2: only the second
    private static int compareFlags(boolean firstContains, boolean secondContains)
    {
        int order;
        if (firstContains == secondContains)
        {
            order = firstContains ? 1 : 0;
        }
        else
        {
            order = firstContains ? -2 : 2;
        }
        return order;
    }

    // relevance of the term in the words: earlier match position and word weigh most
    private static int scoreWords(String[] words, String term)
    {
        int index, i;
        float ratio = 0;
        float bestRatio = 0;
        float bestWord = 100;
        float bestMatch = 100;
        float score;
        int matches = 0;
        for(i = 0; i < words.length; i++)
        {
            index = words[i].toLowerCase().indexOf(term);
            if(index >= 0)
            {
                matches++;
                ratio = (float)term.length() / (float)words[i].length();
                if(index < bestMatch) bestMatch = (float)index;
                if(ratio > bestRatio) bestRatio = ratio;
                if(bestWord > (float)(i + 1)) bestWord = (float)(i + 1);
            }
        }

        // Worked example: words {"love","song"} with term "love" give bestWord 1, bestMatch 0, one
        // match and ratio 1. The score is 990 + 10000 + 1 + 10 = 11001. With no match, bestWord
        // and bestMatch stay 100 and the score is 0. Match position outweighs word position, which
        // outweighs match count and length ratio.
        score = ((100 - bestWord) / 100) * 1000;
        score += ((100 - bestMatch) / 100) * 10000;
        score += (matches * 100.0f) / 100.0f;
        score += bestRatio * 10;
        return (int)score;
    }
}
