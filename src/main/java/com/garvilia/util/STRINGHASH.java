package com.garvilia.util;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
	A case-insensitive version of <code>java.util.Hashtable</code> which holds keys as <code>String</code>s.
	The <code>String</code> key is always converted to uppercase.
	**/
public final class STRINGHASH implements Serializable
{

	private Hashtable Hash;    // Stores Key object


/**
	<p>
	<code>public STRINGHASH()</code>
	**/
	public STRINGHASH()
	{
		Hash = new Hashtable();
	}

	/**
		Constructor
		<p>
		<code>public STRINGHASH(int initialcapacity)</code>
		**/

	public STRINGHASH(int initialcapacity)
	{
		// A negative capacity makes Hashtable throw IllegalArgumentException.
		Hash = new Hashtable(initialcapacity);
	}


	/**
		Empties the hash.
		<p>
		<code>public void clear()</code>
		**/
	public void clear()
	{
		Hash.clear();
	}


	/**
		Tests if the object is in the hash.
		<p>
		<code>public boolean contains(Object obj)</code>
		**/
	public boolean contains( Object obj )
	{
		// This tests values, not keys.
		return( Hash.contains( obj ));
	}


	/**
		Checks if the key is in the hash.
		Returns true if the key is in the hash; false if not present.
		<p>
		<code>public boolean containsKey( String key )</code>
		**/
	public boolean containsKey( String key )
	{
		if( key == null ){
			return( false );
		}else{
			// Keys are stored uppercased, so a null key is never stored and always reads as
			// absent.
			return( Hash.containsKey( key.toUpperCase() ));
		}
	}


	/**
		Returns an enumeration of the hash.
		<p>
		<code>public Enumeration elements()</code>
		**/
	public Enumeration elements()
	{
		return( Hash.elements() );
	}


	/**
		Get an object from the hash; returns null if none present.
		<p>
		<code>public Object get( String key )</code>
		**/
	public Object get( String key )
	{
		if( key == null ){
			return( null );
		}else{
			return( Hash.get( key.toUpperCase()) );
		}
	}


	/**
		Returns true if there is nothing in the hash.
		<p>
		<code>public boolean isEmpty()</code>
		**/
	public boolean isEmpty()
	{
		return( Hash.isEmpty() );
	}


	/**
		Returns an enumeration of all of the keys in the hash.
		<p>
		<code>public Enumeration keys()</code>
		**/
	public Enumeration keys()
	{
		// keys() returns the stored uppercase forms, not the spelling the caller used.
		return( Hash.keys() );
	}


	/**
		Put an object into the hash; returns the previous object, if any, for that key.
		<p>
		<code>public Object put( String key, Object value )</code>
		**/
	public Object put( String key, Object value )
	{
		// A null key is ignored and returns null. A null value still makes Hashtable throw
		// NullPointerException.
		if( key == null ){
			return( null );
		}else{
			// toUpperCase uses the default locale, so keys that differ only in case must be put
			// and looked up under the same locale.
			return( Hash.put( key.toUpperCase(), value ));
		}
	}


	/**
		Remove an object from the hash; returns the previous object, if any, for that key.
		<p>
		<code>public Object remove( String key )</code>
		**/
	public Object remove( String key )
	{
		if( key == null ){
			return( null );
		}else{
			return( Hash.remove( key.toUpperCase() ));
		}
	}


	/**
		Returns the number of entries in the hash.
		<p>
		<code>public int size()</code>
		**/
	public int size()
	{
		return( Hash.size() );
	}


	/**
		Returns the results of toString from the internal Hashtable.
		<p>
		<code>public String toString()</code>
		**/
	public String toString()
	{
		return( Hash.toString() );
	}
}
