package com.ibm.record.util;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * A dictionary that keeps its keys in the order they were inserted (or placed). Record types
 * hold their fields in one, keyed by field name.
 */
public class OrderedDictionary implements Serializable
{
    static final long serialVersionUID = 3890124432759317204L;

    /**
     * keys_ holds the order and map_ the values; every change must update both so they hold the
     * same keys.
     */
    private Vector keys_ = new Vector();
    /**
     * Hashtable rejects null keys and values with a NullPointerException.
     */
    private Hashtable map_ = new Hashtable();

    public OrderedDictionary()
    {
    }

    public Object get(Object key)
    {
        return map_.get(key);
    }

    public boolean containsKey(Object key)
    {
        return map_.containsKey(key);
    }

    public int size()
    {
        return keys_.size();
    }

    public boolean isEmpty()
    {
        return keys_.isEmpty();
    }

    /**
     * Replaces the value of a key in place, or appends the key when it is new. Returns the old
     * value or null.
     */
    public Object put(Object key, Object value)
    {
        if (!map_.containsKey(key))
            keys_.addElement(key);
        return map_.put(key, value);
    }

    /** Inserts a new key at a position (0 is first). The key must not be present. */
    public void insertAt(Object key, Object value, int index)
    {
        if (map_.containsKey(key))
            throw new IllegalArgumentException(String.valueOf(key));
        // Inserting into keys_ first means an index outside 0..size() throws before the map
        // changes.
        keys_.insertElementAt(key, index);
        map_.put(key, value);
    }

    /** Returns the position of a key, or -1. */
    public int indexOfKey(Object key)
    {
        return keys_.indexOf(key);
    }

    public Object remove(Object key)
    {
        keys_.removeElement(key);
        return map_.remove(key);
    }

    /** Gives an entry a new key, keeping its position. */
    public void rename(Object oldKey, Object newKey)
    {
        int index = keys_.indexOf(oldKey);
        if (index < 0)
            throw new NoSuchElementException(String.valueOf(oldKey));
        keys_.setElementAt(newKey, index);
        // The value moves from the old key to the new one; afterwards the old key is gone from
        // both.
        map_.put(newKey, map_.remove(oldKey));
    }

    public Object keyAt(int index)
    {
        return keys_.elementAt(index);
    }

    public Object elementAt(int index)
    {
        // The valid indexes are 0 to size() - 1; outside them Vector throws
        // ArrayIndexOutOfBoundsException.
        return map_.get(keys_.elementAt(index));
    }

    public IOrderedDictionaryEnumerator dictionaryElements()
    {
        return new Cursor();
    }

    /**
     * The cursor reads the live key list, so changes to the dictionary during iteration shift what
     * it sees.
     */
    private class Cursor implements IOrderedDictionaryEnumerator
    {
        /**
         * -1 is before the first element, so the first nextElement returns index 0.
         */
        private int index_ = -1;

        public boolean hasMoreElements()
        {
            return index_ + 1 < keys_.size();
        }

        public Object nextElement()
        {
            if (!hasMoreElements())
                throw new NoSuchElementException();
            return elementAt(++index_);
        }

        public Object element()
        {
            if (!isValid())
                throw new NoSuchElementException();
            return elementAt(index_);
        }

        public int indexOfKey()
        {
            return index_;
        }

        public boolean isValid()
        {
            return index_ >= 0 && index_ < keys_.size();
        }

        public Object locate(Object element)
        {
            for (int i = 0; i < keys_.size(); i++)
            {
                if (elementAt(i).equals(element))
                {
                    index_ = i;
                    return elementAt(i);
                }
            }
            return null;
        }

        public boolean setToFirst()
        {
            index_ = 0;
            return isValid();
        }

        public boolean setToLast()
        {
            index_ = keys_.size() - 1;
            return isValid();
        }

        public boolean setToNext()
        {
            // This stops at size(), one past the end, so setToPrevious from there lands on the
            // last element.
            if (index_ < keys_.size())
                index_++;
            return isValid();
        }

        public boolean setToPrevious()
        {
            if (index_ >= 0)
                index_--;
            return isValid();
        }
    }
}
