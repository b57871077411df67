/*
 * Set of ints stored as a Hashtable whose key and value are the same Integer. Membership, listing
 * and removal all work on the keys.
 */
package com.garvilia.ctcbridge;

import java.util.Enumeration;
import java.util.Hashtable;

public class INTSET
  extends Hashtable
  {
  public INTSET()
    {
    super();
    }
  
  /**
   * Initial capacity is twice the array length. Each short widens to int, and duplicates collapse
   * into one entry.
   */
  public INTSET( short ia[] )
    {
    super( ia.length * 2 );
    int i;
    for( i=0; i<ia.length; i++ )
      put( ia[i] );
    }
  
  public boolean contains( int n )
    {
    return super.containsKey( new Integer(n) );
    }

  /**
   * Returns the keys, which are the same objects as the stored values.
   */
  public Enumeration elements()
    {
    return super.keys();
    }
  
  public void put( int n )
    {
    Integer ni = new Integer( n );
    super.put( ni, ni );
    }

  public void put( int sa[] )
    {
    for( int i=0; i<sa.length; i++ )
      put( sa[i] );
    }

  public void remove( int n )
    {
    super.remove( new Integer(n) );
    }
  }
