package com.garvilia.util;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Implement a Vector.  ( just like java.util.Vector - these methods are intended
 * to mimic that class as closely as possible ).
 */
public class VECTOR
    {
    //------------------------------ private variables ----------------------//

    private Vector Vect;    // the items in the vector.

    //----------------------------- construction ----------------------------//

    public VECTOR()
        {
        Vect = new Vector();
        }

    public VECTOR( int initialCapacity )
        {
        Vect = new Vector( initialCapacity );
        }

    public VECTOR( VECTOR other )
        {
        int s = other.size();

        Vect = new Vector( s );

        for ( int i = 0; i < s; i++ )
            { Vect.addElement( other.elementAt( i ) ); }
        }

    //-------------------------------- get data -----------------------------//

    public String[] ToStringArray() { return ToStringArray( Vect ); }

    public static String[] ToStringArray( Vector vect )
        {
        int s = vect.size();
        String[] data = new String[ s ];

        for ( int i = 0; i < s; i++ )
            {
            Object obj = vect.elementAt( i );

            // A null element throws NullPointerException here as well.
            if ( obj instanceof String ) data[ i ] = (String) obj;
            else data[ i ] = obj.toString();
            }

        return data;
        }

    //----------------------------- java.util.vector methods --------------------//

    public void addElement( Object obj ) { Vect.addElement( obj ); }

    public boolean contains( Object obj ) { return Vect.contains( obj ); }

    public Object elementAt( int index )
        {
        // An index past the end returns null instead of throwing, unlike java.util.Vector.
        if ( index >= Vect.size() ) return null;
        else return Vect.elementAt( index );
        }

    public Enumeration elements() { return Vect.elements(); }

    public void insertElementAt( Object obj, int index )
        {
        // An insert beyond the end first pads the vector with nulls up to index, so the object
        // lands at exactly that index.
        if ( index > Vect.size() ) Vect.setSize( index );
        Vect.insertElementAt( obj, index );
        }

    public void removeAllElements() { Vect.removeAllElements(); }

    public void removeElement( Object obj ) { Vect.removeElement( obj ); }

    public void removeElementAt( int pos ) { Vect.removeElementAt( pos ); }

    public void setElementAt( Object obj, int pos )
        {
        // Grows the vector with nulls so that pos becomes the last slot.
        if ( pos >= Vect.size() ) Vect.setSize( pos + 1 );
        Vect.setElementAt( obj, pos );
        }

    public int size() { return Vect.size(); }

    //------------------------------------------------------------------------//

    /**
     * Gets a print-friendly form of this class.
     *
     * @return String This object translated to a string format.
     */
    public String toString()
        {
        StringBuffer sb = new StringBuffer();

        sb.append( '[' );
        for ( int i = 0; i < this.size(); i++ )
            {
            // A null element, such as padding from the set or insert methods, prints
            // as null here.
            sb.append( elementAt( i ) );
            if ( i != ( size() - 1 ) )
                { sb.append( ", " ); }
            }
        sb.append( ']' );

        return sb.toString();
        }

    }
