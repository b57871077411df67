package com.syrorio.b2b.rt;

/**
 * IGNVEncodingHelper is an interface used for helping resolve EBCDIC Strings into
 * Unicode Strings.  This is the basic interface for developing additional encoding
 * schemes for a tool.
 *
 */
public interface IGNVEncodingHelper {
  
  /**
   * Returns the name of the current encoding helper or encoding helper
   * set that is used for resolving the the encoding.
   * @return String name of the encoding helper being referenced
   */
  public String getName();
  
  /**
   * Will return the a decoded version of the String in the format
   * specified by the set encoding scheme.  Utility method used to
   * define interface.
   * @param encodedString String object to decoded for UNICODE use
   * @param rc int value passed along with the encoded data
   * @return resolved Java String object encoded in its respected scheme  
   * @throws GNVException if the process of decoding an exception was returned
   * or failed miserably 
   */
  public String decode(byte[] encodedString, int rc) throws GNVException;
  
  /**
   * Used to translate a UNICODE String composed of single byte characters
   * into a byte array based on the specified encoding scheme.
   * @param unencodedString String UNICODE String representing the unencoded data
   * @return byte array representing the unicode string
   * @throws GNVException Fatal error due to some errors decoding the information
   * properly
   */
  public byte[] encode(String unencodedString) throws GNVException;

  

}
