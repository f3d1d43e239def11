/*
 * Keeps the id list sorted by name, using MediaItem.isNameNotAfter for comparisons.
 * loadFromProviders queries two providers, sizes the cache from both row counts, and then hands
 * each cursor to loadFromCursor. loadFromCursor builds one item per row by reflection, filters and
 * tags it through idsList, and inserts it in sorted order. Every insert returns its position, and
 * the next search starts there. That only gives a fully sorted result when each cursor's rows
 * already arrive in name order. queryProviders uses the same scan to copy the cached items for two
 * cursors' ids into a new sorted list.
 */
package com.belberio.android.sdk.multisourcelib.cache;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.belberio.android.sdk.multisourcelib.MediaItem;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class SortedItemCache <T extends MediaItem> extends ItemCache<T>
{
    /**
     * Removes from both collections and decrements size.
     */
    public void removeById(Long id)
    {
        if(orderedIds.contains(id))
        {
            // id is a Long, so this calls List.remove(Object) and removes the first matching
            // value, not the element at an index.
            this.orderedIds.remove(id);
            this.itemsById.remove(id);
            size--;
        }
    }

    /**
     * Inserts a track into the list
     */
    public int insertSorted(T track, int min)
    {
        // Only positions from min onward are examined. The scan steps past every item that does
        // not sort after the new one, so equal names keep their arrival order. Example: names A,
        // C, E with min 0 and new name D: pos goes 0, 1, 2, stops at E, and D is inserted at 2.
        int pos = min;
        if(size > 0)
        {
            Long trackId = orderedIds.get(pos);
            MediaItem lastTrack = itemsById.get(trackId);
            // An id with no stored item also ends the scan at that position.
            while (lastTrack != null && lastTrack.isNameNotAfter(track))
            {
                pos++;
                if (pos < size)
                {
                    trackId = orderedIds.get(pos);
                    lastTrack = itemsById.get(trackId);
                }
                else
                {
                    lastTrack = null;
                }
            }
        }

        Long trackId = track.getId();
        this.itemsById.put(trackId, track);
        this.orderedIds.add(pos, trackId);
        size++;

        return pos;
    }

    /**
     * Inserts a track into the list
     */
    public <U> int insertSortedInList(T track, List<U> list, int min)
    {
        // The same forward scan, applied to a caller-owned list instead of the cache.
        int pos = min;

        if(list.size() > 0)
        {
            T lastTrack = null;

            try
            {
                lastTrack = (T) list.get(pos);
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            while (lastTrack != null && lastTrack.isNameNotAfter(track))
            {
                pos++;
                if (pos < list.size())
                {
                    try
                    {
                        lastTrack = (T) list.get(pos);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    lastTrack = null;
                }
            }
        }
        try
        {
            // A failed insert is only printed, and pos is still returned.
            list.add(pos, (U) track);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return pos;
    }

    /**
     * Fill a list with tracks contained into cursors in order
     */
    public <U> void fillFromCursor(List<U> list, Cursor cursor)
    {
        // min holds the previous insert position, so each row's search resumes where the last one
        // ended.
        int min = 0;
        Cursor currentCursor = cursor;

        while(currentCursor != null)
        {
            // Column 0 is read as the id, so the projection must put the id first.
            long id = currentCursor.getLong(0);
            T track = this.itemsById.get(id);
            if(track != null)
            {
                min = insertSortedInList(track, list, min);
            }
            // The cursor is closed once its rows run out, so the caller must not reuse it.
            if (!currentCursor.moveToNext())
            {
                currentCursor.close();
                currentCursor = null;
            }
        }
    }

    public void loadFromCursor(Class<T> c, Cursor cursor, Hashtable<Long, Integer> idsList, boolean inPhone)
    {
        // Rewinds to the first row even if queryCursor already positioned the cursor there.
        boolean hasMoved = cursor.moveToFirst();
        try
        {
            Cursor currentCursor = hasMoved ? cursor : null;
            T track;
            int min = 0;
            int order;
            // The lock is held for the whole load, so add and getAll wait until every row is
            // inserted.
            this.lock.acquire();

            while (currentCursor != null)
            {
                try
                {
                    order = 0;
                    // c needs an accessible no-arg constructor; if instantiation fails, the row is
                    // printed and skipped.
                    track = (T) c.newInstance();
                    track.readFromCursor(currentCursor, inPhone);

                    if(idsList == null || idsList.containsKey(track.getId()))
                    {
                        // A null idsList accepts every row with order -1. Otherwise only listed
                        // ids pass, and the stored value becomes the order. Example: {7:3, 9:0}
                        // keeps id 7 with order 3 and drops id 9.
                        order = idsList == null ? -1 : idsList.get(track.getId());
                        if(order != 0)
                        {
                            track.setOrder(order);
                            min = insertSorted(track, min);
                            if(idsList != null)
                            {
                                // After the removal, a later row with the same id, e.g. in the
                                // second cursor, no longer passes the filter, so the first
                                // occurrence wins.
                                idsList.remove(track.getId());
                            }
                        }
                    }
                }
                catch (InstantiationException e)
                {
                    e.printStackTrace();
                }
                catch (IllegalAccessException e)
                {
                    e.printStackTrace();
                }

                if (!currentCursor.moveToNext())
                {
                    currentCursor.close();
                    currentCursor = null;
                }
            }

            this.lock.release();
        } catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void loadFromProviders(Context context, Class<T> c, Uri contentUri, Uri idsUri, String[] projection, String selection, String[] selectionArgs, String sortOrder, Hashtable<Long, Integer> idsList)
    {
        // Rows from idsUri are loaded first and flagged inPhone true, and contentUri rows follow
        // with false. The summed count sizes setOrder, which also discards earlier contents.
        Cursor splitCursor = TrackSearchUtils.queryCursor(context, idsUri, projection, selection, selectionArgs, sortOrder);
        Cursor contentCursor = TrackSearchUtils.queryCursor(context, contentUri, projection, selection, selectionArgs, sortOrder);
        int count = 0;
        if(splitCursor != null)
        {
            count += splitCursor.getCount();
        }
        if(contentCursor != null)
        {
            count += contentCursor.getCount();
        }
        this.setOrder(count);

        if(splitCursor != null)
        {
            loadFromCursor(c, splitCursor, idsList, true);
        }

        if(contentCursor != null)
        {
            loadFromCursor(c, contentCursor, idsList, false);
        }
    }

    @Override
    public <U> List<U> queryProviders(Context context, Uri idsUri, Uri contentUri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        // The content cursor is read first here. Each fillFromCursor call restarts its scan at 0,
        // so the second cursor's items merge into the whole list.
        Cursor firstCursor = TrackSearchUtils.queryCursor(context, contentUri, projection, selection, selectionArgs, sortOrder);
        Cursor secondCursor = TrackSearchUtils.queryCursor(context, idsUri, projection, selection, selectionArgs, sortOrder);
        ArrayList<U> list = new ArrayList<U>();

        if(firstCursor != null)
        {
            this.fillFromCursor(list, firstCursor);
        }

        if(secondCursor != null)
        {
            this.fillFromCursor(list, secondCursor);
        }

        return list;
    }
}
