package com.syrorio.jts.util;

/*
 *
 * A LinkList is a simplified singly linked list. The list object itself acts
 * as the header; entries hold some value (of any type). Access is optimized
 * for the case of accessing the first element. An unusual aspect of this
 * class is that add methods will accept and return null entries causing add
 * methods to always succeed.
 *
 */
public class LinkList
{
	/**
	 * Only the header instance keeps a meaningful _size and _last; entry links leave them at 0 and
	 * null. _last names the tail link, or is null when there is none.
	 */
	private int      _size;			// to facilitate sizing
	private Object   _valA;			// user object (link value)
	private LinkList _next;			// next
	private LinkList _last;			// last

	// --- public ----------------------------------------------------

	//------------------------------------------------------------------
	// LinkList
	//------------------------------------------------------------------
	/**
	 * LinkList
	 *
	 * Constructs a newly allocated list object containing a null list header.
	 * The list is empty and can be used as a header for new list entries.
	 */
	public LinkList()
	{
		this(null,null);
	}

	//------------------------------------------------------------------
	// LinkList
	//------------------------------------------------------------------
	/**
	 * LinkList
	 *
	 * Constructs a newly allocated list object using the specified object as
	 * a list header. The list will be empty and can be used as a header
	 * for add methods.
	 *
	 * @param value Object new list header value
	 */

	public LinkList(Object value)
	{
		this(value,null);
	}

	//------------------------------------------------------------------
	// LinkList
	//------------------------------------------------------------------
	/**
	 * LinkList
	 *
	 * Constructs a link with the given value and next link.
	 */
	private LinkList(Object value,LinkList next)
	{
		_valA = value;
		_next = next;
		// For the public constructors next is null, so a new header starts with no tail.
		_last = next;
		_size = 0;
	}

	//------------------------------------------------------------------
	// add
	//------------------------------------------------------------------
	/**
	 * add
	 *
	 * Insert the specified object at the specified position in this list.
	 * Shift the object currently at that position (if any) and any subsequent
	 * objects to the right (adds one to their indices).
	 *
	 * @param index int position at which object is to be added
	 * @param value Object value of added object
	 * @return added or old value
	 */
	public Object add(int index,Object value)
		throws IndexOutOfBoundsException
	{
		// index == _size is allowed and appends at the end.
		if (index < 0 || index > _size)
			throw new IndexOutOfBoundsException();

		// After the loop p is the link just before position index (the header itself for index 0),
		// and the new entry goes right behind it.
		LinkList p = this;
		for (int i = 0; i < index; i++)
			p = p._next;

		return addAfter(p,new LinkList(value)).value();
	}

	//------------------------------------------------------------------
	// add
	//------------------------------------------------------------------
	/**
	 * add
	 *
	 * Insert the specified object at the front of this list
	 *
	 * @param value Object to added
	 * @return added or old value
	 */
	public Object add(Object value)
	{
		// Returns the value just stored, including null, so the call never signals failure.
		return addAfter(this,new LinkList(value)).value();
	}

	//------------------------------------------------------------------
	// addAfter
	//------------------------------------------------------------------
	/**
	 * addAfter
	 *
	 * Insert the specified object into this list after the specified link.
	 *
	 * @param s LinkList described earlier in chain
	 * @param entry the LinkList entry to be added
	 * @return the instance added
	 */
	private LinkList addAfter(LinkList s,LinkList entry)
	{
		// When s is the tail, the new entry becomes the tail; keeping _last current is what lets
		// addLast skip the walk.
		if (s._next == null)		// last previous
			_last = entry;

		entry._next = s._next;		// point at what we point at
		s._next = entry;			// make current point at us
		_size++;
		return(entry);
	}

	//------------------------------------------------------------------
	// addLast
	//------------------------------------------------------------------
	/**
	 * addLast
	 *
	 * Insert the specified object at the end of this list - optimized
	 *
	 * @param value Object to added
	 * @return added or old value
	 */
	public Object addLast(Object value)
	{
	   // An empty list has no tail, so the header itself is the insertion point.
	   return addAfter(_last==null? this : _last,new LinkList(value)).value();
	}

	//------------------------------------------------------------------
	// find
	//------------------------------------------------------------------
	/**
	 * find
	 *
	 * Locate a link based on object equivalence. If found, return link.
	 * If not found, return null.
	 *
	 * @return link for which object compares equal (or null)
	 */
	private LinkList find(Object value)
	{
		// A null target never matches, so get(null) returns null without walking the list.
		if (value == null)
			return(null);

		LinkList s = _next;
		while(s != null)
		{
			// Compares with the stored value's equals(), so equal but distinct objects match. The
			// first match from the front wins.
			if (s.value() != null && s.value().equals(value))
				return(s);
			s = s._next;
		}
		return(null);
	}

	//------------------------------------------------------------------
	// get
	//------------------------------------------------------------------
	/**
	 * get
	 *
	 * Return the object at the specified position in this list
	 *
	 * @param index int position of object to be returned
	 * @return object at that location (or null)
	 */
	public Object get(int index)
	{
	    if (index < 0 || index >= _size)
		throw new IndexOutOfBoundsException();

	    // Walks index links from the first entry, so cost grows linearly with index.
	    LinkList s = next();
	    for (int i = 0; i < index; i++)
		s = s._next;

	    return(s.value());
	}

	//------------------------------------------------------------------
	// get
	//------------------------------------------------------------------
	/**
	 * get
	 *
	 * Return the object in the list that compares equal with the specified
	 * value.
	 *
	 * @param value Object target of search effort
	 * @return object comparing equal (or null)
	 */
	public Object get(Object value)
	{
		LinkList s = find(value);
		if (s != null)
			return(s.value());
		return(null);
	}

	//------------------------------------------------------------------
	// next
	//------------------------------------------------------------------
	/**
	 * next
	 *
	 * Return the link object reflecting the next link in list
	 *
	 * @return the value of _next
	 */
	public LinkList next()
	{
		return _next;
	}

	//------------------------------------------------------------------
	// put
	//------------------------------------------------------------------
	/**
	 * put
	 *
	 * Puts the specified object at the front of this list
	 *
	 * @param value Object to be added
	 * @return added or old value
	 */
	public Object put(Object value)
	{
	   // Same as add(Object): the value goes to the front, not the end.
	   return addAfter(this,new LinkList(value)).value();
	}

	//------------------------------------------------------------------
	// remove
	//------------------------------------------------------------------
	/**
	 * remove
	 *
	 * Removes the link reference from the list
	 *
	 * @param value the target link to remove
	 */
	public void remove(Object value)
	{
		// Matching is by reference against link objects as returned by next(), not against stored
		// values. A value that is not one of this list's links removes nothing.
		LinkList s = _next;				// head
		if (s == value)
		{
			_next = _next._next;
			s = _next;
			_size--;
		}
		else
		{
			while(s != null)
			{
				// On a match the loop stops with s at the predecessor of the removed link.
				if (s._next == value)
				{						// have to cannibalize next
					s._next = s._next._next;
					_size--;
					break;
				}
				s = s._next;
			}
		}

		// If the removed link was the tail, s is its predecessor, or null when the head itself was
		// removed and the list became empty.
		if (_last == value)
			_last = s;
	}

	//------------------------------------------------------------------
	// removeFirst
	//------------------------------------------------------------------
	/**
	 * removeFirst
	 *
	 * From the front of the list, remove the first object. The object is
	 * removed from the list and returned to the caller.
	 *
	 * @return the value of the first object removed
	 */
	public Object removeFirst()
	{
		LinkList s = _next;				// first
		if (s != null)
		{
			_next = s._next;			// make head point at second
			_size--;
		}
		// Clears the tail when the removed first link was also the only one.
		if (_last == s)					// removed the last link
			_last = null;
		return(s == null ? null : s.value());	// return it
	}

	//------------------------------------------------------------------
	// size
	//------------------------------------------------------------------
	/**
	 * size
	 *
	 * Return the number of elements in this list.
	 *
	 * @return the value of _size
	 */
	public int size()
	{
		return _size;
	}

	//------------------------------------------------------------------
	// toArray
	//------------------------------------------------------------------
	/**
	 * toArray
	 *
	 * Returns an array containing all of the elements in this list
	 *
	 * @return array of objects
	 */
	public Object[] toArray()
	{
		Object[] va = new Object[_size];

		LinkList p = _next;
		// The walk is bounded by _size rather than by reaching a null link.
		for (int i = 0; i < _size; i++)
		{
			va[i] = p.value();
			p = p.next();
		}

		return(va);
	}

	//------------------------------------------------------------------
	// toArray
	//------------------------------------------------------------------
	/**
	 * toArray
	 *
	 * Fills the given array with all of the elements in this list
	 *
	 * @return array of objects
	 */
	public Object[] toArray(Object[] oa)
	{
		LinkList p = _next;
		// oa must hold at least size() elements. Slots past size() are left untouched.
		for (int i = 0; i < _size; i++)
		{
			oa[i] = p.value();
			p = p.next();
		}
		return(oa);
	}

	//------------------------------------------------------------------
	// value
	//------------------------------------------------------------------
	/**
	 * value
	 *
	 * Return the value of _valA
	 *
	 * @return the value of _valA
	 */
	public Object value()
	{
		return _valA;
	}
}
