/*
 * Keeps media items in a hashtable keyed by id, plus a list of their ids in the order they were
 * added. A one-permit semaphore guards add and getAll. getAll runs the ordered ids through
 * getByIds, which skips ids with no stored item and casts each item to the caller's element type.
 * setOrder empties both collections and presizes them. loadFromProviders and queryProviders do
 * nothing here and are overridden by subclasses.
 */
package com.belberio.android.sdk.multisourcelib.cache;

import android.content.Context;
import android.net.Uri;

import com.belberio.android.sdk.multisourcelib.MediaItem;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.Semaphore;

public class ItemCache <T extends MediaItem>
{
    /**
     * A second item with the same id replaces the first.
     */
    protected Hashtable<Long, T> itemsById = null;
    /**
     * add does not check for duplicates, so an id can appear more than once and getAll then
     * returns its item once per occurrence.
     */
    protected List<Long> orderedIds = null;
    protected Semaphore lock = null;
    /**
     * Counts successful adds; subclasses use it as the length of orderedIds when indexing.
     */
    protected int size = 0;

    public ItemCache()
    {
        this.itemsById = new Hashtable<Long, T>();
        this.orderedIds = new ArrayList<Long>();
        this.lock = new Semaphore(1);
    }

    /**
     * Drops all contents and allocates both collections with capacity newSize, e.g. 120 when 120
     * rows are expected; a negative newSize makes both constructors throw
     * IllegalArgumentException.
     */
    public void setOrder(int newSize)
    {
        if(this.itemsById != null)
        {
            this.itemsById.clear();
        }

        if(this.orderedIds != null)
        {
            this.orderedIds.clear();
        }

        this.itemsById = new Hashtable<Long, T>(newSize);
        this.orderedIds = new ArrayList<Long>(newSize);
        this.size = 0;
    }

    public void clear()
    {
        this.itemsById.clear();
        this.orderedIds.clear();
        this.size = 0;
    }

    public boolean isEmpty()
    {
        // A null id list is treated as empty.
        return this.orderedIds != null ? this.orderedIds.size() <= 0 : true;
    }

    public void add(T item)
    {
        long id = item.getId();

        // Waits even if the thread is interrupted, so the item is always stored.
        this.lock.acquireUninterruptibly();
        try
        {
            this.itemsById.put(id, item);
            this.orderedIds.add(id);

            this.size++;
        }
        finally
        {
            this.lock.release();
        }
    }

    /**
     * Returns null if interrupted while waiting for the lock, otherwise a new list in insertion
     * order; the cast to U is unchecked, so a wrong U only fails where elements are used.
     */
    public <U> List<U> getAll()
    {
        List<U> list = null;
        try
        {
            this.lock.acquire();
            try
            {
                list = getByIds(this.orderedIds);
            }
            finally
            {
                this.lock.release();
            }
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        return list;
    }

    public T getById(Long id)
    {
        // Hashtable rejects a null key, so a null id throws NullPointerException.
        return itemsById.containsKey(id) ? this.itemsById.get(id) : null;
    }

    public <U> List<U> getByIds(List<Long> ids)
    {
        List<U> result = new ArrayList<U>();
        T item;

        if(ids != null && ids.size() > 0)
        {
            for(Long id : ids)
            {
                item = this.getById(id);
                if(item != null)
                {
                    result.add((U)item);
                }
            }
        }

        return result;
    }

    public void loadFromProviders(Context context, Class<T> c, Uri contentUri, Uri idsUri, String[] projection, String selection, String[] selectionArgs, String sortOrder, Hashtable<Long, Integer> idsList)
    {

    }

    public <U> List<U> queryProviders(Context context, Uri idsUri, Uri contentUri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        return null;
    }
}
