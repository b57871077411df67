package com.syrorio.jts.util;

/**
 * Simple singley linked list for storing value pairs.
 * First object is the key which can by compared 
 * using equals. Second object is the value pair.
 */
public class PairList {
    /**
     * Counts only the pairs added after this node. A node returned by put keeps its own count of
     * 0.
     */
    private int       _size = 0;
    private Object    _valA;
    private Object    _valB;
    private PairList  _next;

    public PairList() {
        this(null, null);
    }

	public PairList(Object valA, Object valB) {
	    _valA = valA;
        _valB = valB;
		_next = null;
	}

    /**
     * New pairs go directly after the head node, so the list runs newest first and getFirst
     * returns the most recent value.
     */
    private PairList addAfter(PairList chain, PairList newChain) {
        newChain._next = chain._next;
        chain._next = newChain;
        ++_size;
        return newChain;
    }

    /**
     * Find object in chain whose name equals arg find.
     */
    private PairList find(Object find) {
        // The head node's own pair is never matched. A null key stored in a pair throws a
        // NullPointerException here.
        PairList next = _next;
        while (next != null) {
            if (next._valA.equals(find))
                return next;
            next = next._next;
        }
        return null;
    }

    /**
     * Get second value in first chain pair which has
     * a first chain object who matches arg match. Use
     * equals method on stored object to find match.
     */
    public Object get(Object match) {
        PairList next = find(match);
        return next != null ? next._valB : null;
    }

    /**
     * Get second chain object value in first pair of chain.
     */
    public Object getFirst() {
        return _next != null ? _next._valB : null;
    }

    /**
     * Return next pair in the chain.
     */
    public PairList next() {
        return _next;
    }

    public PairList put(Object valA, Object valB) {
		PairList pair = new PairList(valA, valB);
		addAfter(this, pair);
        return pair; 
    }

    public int size() {
        return _size;
    }

    public Object valueA() {
        return _valA;
    }

    public Object valueB() {
        return _valB;
    }
}
