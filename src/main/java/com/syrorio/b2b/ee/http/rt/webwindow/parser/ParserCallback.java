package com.syrorio.b2b.ee.http.rt.webwindow.parser;

import java.net.URL;

/**
 * This interface is how the parser and it's clients communicate.
 * A client will implement this interface and will pass into the 
 * parser an instance of itself. When the parser comes across parse-elements,
 * it will call the implementing object's methods to report them.
 *
 */
public interface ParserCallback {
   /**
    * Invoked when the parser recognizes a start or end HTML tag.
    * @param t The tag that was parsed.
    * @param flag If true, a start tag, otherwise, an end tag.
    */
   public void handleTag(Tag t, boolean flag);

   /**
    * Invoked before any parsing begins.
    * @param url The URL being parsed
    */
   public void startingParsing(URL url);
	
   /**
    * Invoked when parsing is finished.
    */
   public void finishedParsing();
	
   /**
    * Invoked when a character array is found between HTML tags.
    */
   public void handleContent(CharBuffer cb);
	
   /**
    * Indicates that a non-breaking space has been read
    */
   public void handleNoBreakSpace();
	
   /**
    * Invoked when a comment is found in the stream.
    */
   public void handleComment(CharBuffer cb);
	
}
