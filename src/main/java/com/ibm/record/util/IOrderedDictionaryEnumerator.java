package com.ibm.record.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * A cursor over the values of an OrderedDictionary, in insertion order. The cursor starts
 * before the first element; nextElement moves to the next one and returns it.
 */
public interface IOrderedDictionaryEnumerator extends Enumeration
{
    public Object element() throws NoSuchElementException;

    public int indexOfKey();

    public boolean isValid();

    /**
     * This moves the cursor to the first value equal to element and returns it; it returns null
     * when none matches.
     */
    public Object locate(Object element);

    public boolean setToFirst();

    public boolean setToLast();

    public boolean setToNext();

    public boolean setToPrevious();
}
