package com.garvilia.ctcbridge;

import com.garvilia.util.BASUTIL;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

// Decodes the backslash escapes written by FILTEROU:
// "\\" is a backslash, "\XX" a hex coded byte.

class FILTERIN
  extends FilterInputStream
  {
  public FILTERIN( InputStream in )
    {
    super( in );
    }

  public int read()
    throws IOException
    {
    int c1 = in.read();
    // A backslash starts either a quoted backslash or two hex digits; end of input inside an
    // escape gives -1 and drops the partial byte.
    if( c1 == (int)'\\' )
      {
      c1 = in.read();
      // if it's a backslash then what we have is a quoted backslash
      if( c1 == (int)'\\' )
        return c1;
      // if it's a -1 then we have reached the end of the input
      if( c1 == -1 )
        return -1;
      c1 = BASUTIL.HexValue( Character.toUpperCase((char)c1) );
      int c2 = in.read();
      if( c2 == -1 )
        return -1;
      c2 = BASUTIL.HexValue( Character.toUpperCase((char)c2) );
      // Two hex digits make one byte, e.g. "\1B" reads back as 27.
      return ((c1 << 4) + c2);
      }
    // if it's not a back slash, just return that char
    else
      return c1;
    }
  
  public int read( byte buff[] )
    throws IOException
    {
    // Fills the buffer until end of input and returns the count, or -1 if end of input comes
    // before any byte.
    int i = 0;
    int c;
    while( i < buff.length )
      {
      c = read();
      if( c == -1 )
        return ( i == 0 ) ? -1 : i;
      buff[i++] = (byte)c;
      }
    return i;
    }

  public int read( byte buff[], int off, int len )
    throws IOException
    {
    throw new IOException( "Not yet supported" );
    }
  }
