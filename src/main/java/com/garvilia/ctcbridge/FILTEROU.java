/*
 * Escapes each byte written so the output holds only printable ASCII. Bytes outside 32..126 become
 * a backslash and two hex digits, and a backslash becomes two backslashes. FILTERIN decodes both
 * forms.
 */
package com.garvilia.ctcbridge;

import com.garvilia.util.BASUTIL;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

// Escapes non-printable characters as "\XX" and backslashes as "\\".
class FILTEROU
  extends FilterOutputStream 
  {
  public FILTEROU( OutputStream out )
    {
    super( out );
    }

  public void write( int c )
    throws IOException
    {
    // A backslash is 92, which is inside the printable range, so it falls through to the next
    // branch.
    if( c < 32 || c > 126 )
      {
      this.out.write( (int)'\\' );
      String num = BASUTIL.HexString( c );
      this.out.write( (int)num.charAt(0) );
      this.out.write( (int)num.charAt(1) );
      }
    else if( c == (int)'\\' )
      {
      this.out.write( (int)'\\' );
      this.out.write( (int)'\\' );
      }
    else
      this.out.write( c );
    }
  }
