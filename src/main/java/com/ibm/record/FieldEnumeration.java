package com.ibm.record;

import com.ibm.record.util.IOrderedDictionaryEnumerator;
import com.ibm.record.util.OrderedDictionary;

import java.util.NoSuchElementException;

/**
Enumerates over the contents of an OrderedDictionary of fields and returns
each of the fields in it.
*/
public class FieldEnumeration implements IFieldEnumeration
{
    private static String copyright =
        "(c) Copyright Example Vendor 1998.";

    /** The container for the fields. */
    private OrderedDictionary container_;
    /** A cursor that keeps track of position. */
    private IOrderedDictionaryEnumerator cursor_;


    /**
     * Private so that the container and cursor are always set. A null collection fails with
     * NullPointerException in the public constructor.
     */
    private FieldEnumeration()
    {
    }

    /**
    Constructs a FieldEnumeration object that enumerates the fields in the
    containing object.
    */
    public FieldEnumeration(OrderedDictionary collection)
    {
        container_ = collection;
	    // The cursor is created once per enumeration, and every navigation method moves this same
	    // cursor.
	    cursor_ = collection.dictionaryElements();
    }

    /**
    Returns the current field of the enumeration.  This does not advance the
    cursor.
    */
    public IAnyField field()
    {
        // Reads the current field without moving the cursor.
        return (IAnyField) cursor_.element();
    }

    /**
    Returns true if the enumeration has more fields.
    */
    public boolean hasMoreFields()
    {
        return cursor_.hasMoreElements();
    }

    /**
    Returns the index of the current field in the enumeration.
    */
    public int indexOfField()
    {
        return cursor_.indexOfKey();
    }

    /**
    Returns true if this IFieldEnumeration is in a valid state.
    */
    public boolean isValid()
    {
        return cursor_.isValid();
    }

    /**
    Locates the field with the supplied name, if known by the
    enumeration. The cursor is moved to the location of the identified field.
    Returns null if no field has that name.
    */
    public IAnyField locate(String fieldName)
    {
        // Looks the name up in the dictionary, then moves the cursor to that field object. An
        // unknown name returns null and leaves the cursor where it was.
        IAnyField field = (IAnyField) container_.get(fieldName);

        if(field == null)
            return null;
        else
        	return (IAnyField) cursor_.locate(field);
    }

    /**
    Returns the next available field in the enumerated collection.  If
    there are no more fields, the method throws a
    NoSuchElementException.
    */
    public IAnyField nextField() throws NoSuchElementException
    {
        // Unlike field(), this advances the cursor. Past the end it throws NoSuchElementException.
        return (IAnyField) cursor_.nextElement();
    }

    /**
    Sets to the first field in the enumeration.
    */
    public boolean setToFirst()
    {
        return cursor_.setToFirst();
    }

    /**
    Sets to the last field in the enumeration.
    */
    public boolean setToLast()
    {
        return cursor_.setToLast();
    }

    /**
    Sets to the next field in the enumeration.
    */
    public boolean setToNext()
    {
        return cursor_.setToNext();
    }

    /**
    Sets to the previous field in the enumeration.
    */
    public boolean setToPrevious()
    {
        return cursor_.setToPrevious();
    }
}
