/*
 * Anything that can report a byte size and be cloned publicly.
 */
package com.ibm.record;

public interface ISizeable
{
    public Object clone();
    
    public int getSize();
}
