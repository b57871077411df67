package com.syrorio.b2b.rt.util;

import org.apache.xerces.utils.XMLCharacterProperties;

/**
 * This Utility includes various methods to aid in the use and creation of 
 * w3c based documents.
 *
 */
public class GNVXMLUtil {
   /**
    * Transforms an arbitrary string into a valid NCName.
    * This takes an arbitrary string that isn't a valid NCName per <a href="http://www.w3.org/TR/REC-xml-names/">http://www.w3.org/TR/REC-xml-names/</a>, 
    * and transforms it into is a valid NCName
    * 
    * Any invalid characters are replace with '_'.
    * Translate(.#)=> _
    * 
    * If the first character is not a valid initial NCName character,
    * a '_' is prepended and the first character is checked as a regular
    * NCName character.
    * 
    * @param name   An arbitary Unicode string
    * @return A valid NCName string
    */
   public static String getValidNCName(String name){
      // Works on the bytes in the platform default charset, so any non-ASCII character becomes one
      // '_' for each encoded byte, such as two for a two-byte character. Negative bytes are
      // checked first because they would index the tables out of range.
      byte[] bytes = name.getBytes();
      if(bytes.length == 0){
         // the String was empty
         return "_";
      }
      StringBuffer sb = new StringBuffer();
      int i = 0;
      // first check inital char
      if(bytes[0] < 0 || XMLCharacterProperties.fgAsciiInitialNCNameChar[bytes[0]]==0){
         //if bytes[0] is not a valid initial NCName char
         sb.append("_");
      }
      else{
         sb.append((char)bytes[0]);
         i = 1;
      }
      for(; i < bytes.length; i++){
         //check regular NCName Chars
         if(bytes[i] >= 0 && XMLCharacterProperties.fgAsciiNCNameChar[bytes[i]]==1){
            sb.append((char)bytes[i]);
         }
         else{
            sb.append("_");
         }
      }
      //if we get to this point we have ok string now
      return sb.toString();
   }

   /**
    * Transforms an arbitrary string into a valid QName.
    * This takes an arbitrary string that isn't a valid QName per <a href="http://www.w3.org/TR/REC-xml-names/">http://www.w3.org/TR/REC-xml-names/</a>, 
    * and transforms it into is a valid QName
    * 
    * @param name An arbitary Unicode string
    * @return A valid QName string
    *         the prefix and local name are each made valid NCNames
    */
   public static String getValidQName(String name){
      int startIndex=0,index = -1;
      //check if name is in the form [prefix]:[localName]
      if((index = name.indexOf(":"))>0){
         return getValidNCName(name.substring(startIndex,index))
            +":"+getValidNCName(name.substring(index+1));
      }
      else{
         return getValidNCName(name);
      }
   }
}
