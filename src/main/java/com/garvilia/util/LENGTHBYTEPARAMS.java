package com.garvilia.util;

/** Parameters used by the LENGTH_BYTE protocol.
<P> <hr> <b><i>(Protocol / Constants / Data)</i></b> <hr> <p>
 */
public final class LENGTHBYTEPARAMS
{

  /** The zero based offset into the incoming message where the length bytes start.  */
public final int LengthBytesOffset;
 /** The number of bytes that represent the length of the message. */
public final int NumLengthBytes;
/** Indicates if the length given by the length bytes already includes the length bytes themselves in the
size. */
public final boolean LengthIncludesLengthBytes;

  ////////////////////////////////////
 // Construct.
/** Create and initialize the parameters and filtering options for the protocol.
@param lengthBytesOffset The zero based offset into the incoming message where the length bytes start.
@param numLengthBytes The number of bytes that represent the length of the message.
@param lengthIncludesLengthBytes Indicates if the length given by the length bytes already includes the
length bytes themselves in the size. */
public LENGTHBYTEPARAMS (int lengthBytesOffset, int numLengthBytes, boolean lengthIncludesLengthBytes)
{
// These fields are final, so a set of parameters can be shared but never changed after it is
// built.
LengthBytesOffset = lengthBytesOffset;
NumLengthBytes = numLengthBytes;
LengthIncludesLengthBytes = lengthIncludesLengthBytes;
}

public String toString ()
   {
   return "LengthBytesOffset=" + LengthBytesOffset + ", NumLengthBytes=" + NumLengthBytes +
          ", LengthIncludesLengthBytes=" + LengthIncludesLengthBytes;
   }

}  // end LENGTHBYTEPARAMS
