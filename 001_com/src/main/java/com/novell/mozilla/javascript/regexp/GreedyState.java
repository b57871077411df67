package com.novell.mozilla.javascript.regexp;

/**
 * Internal class representing a match state. Unlike a closure, does not
 * promote encapsulation of the implementation, because it does not hide
 * any of its members. Simply a convenience to reduce the number of
 * arguments needed to pass on recursively down the tree in the
 * interpreter and the temporary variables needed to hold intermediate
 * results.
 */
class GreedyState 
{

    /**
     * Callers set and read these fields directly, since there are no accessors.
     */
    MatchState state;
    RENode stop;
    RENode next;
    RENode kid;
    int maxKid;
    int kidCount;

}
// class GreedyState
