package com.syrorio.b2b.rt;

/**
 *
 * IGNVMessage is an interface that needs to be implemented in order to log
 * messages that contain information that is important to the runtime of the
 * tool.  The additional information for an error or status will be:
 * - ID is a unique ID assigned to the message
 * - Header is the summary message
 * - Detail is the actual explaination and error message
 * - Text is longer in most cases than the header and factors in all the details that
 * were viewed in addition provide resolution messages to correct the error.
 *
 */
public interface IGNVMessage {
  
  /**
   * Returns a String representation of the unique message ID that can be used in
   * the runtime to determine what has occurred.
   * @return msgID of the message that is being logged.
   */
  public String getID();
  
  /**
   * Returns the title for the unique message ID that can be used to drill down
   * within the runtime to determine what has occured. This is dependent upon
   * the resource bundle specific to the language or locale.
   * @return String title of the message that is being logged; this is treated as the
   * Summary of the message
   */
  public String getTitle();
  
  /**
   * Returns the header for an error message number that is being logged.
   * This usually has information specific to the runtime that relates to that
   * specific error.
   * @return String header of the message or null if no header exists.
   */
  public String getHeader();
  
  /**
   * Returns whether there is additional header information or not.
   * @return boolean whether header exists as additional information for the
   * error that occurred
   */
  public boolean hasHeader();
  
  /**
   * Returns the detail for an error message number that is being logged.
   * This usually has information specific to the runtime that relates to that
   * specific error.
   * @return String detail of the message or null if no detail exists; this may be information
   * about the specific error that occurred or more details regarding the summary of the 
   * error.
   */
  public String getDetail();
  
  /**
   * Returns whether there is additional detail information or not.
   * @return boolean whether detail exists as additional information for the
   * error that occurred
   */
  public boolean hasDetail();
  
  /**
   * Returns the lengthy text based on the message of the message ID based on the
   * resource bundle specific to the tool.  Included is the title, the error
   * detail and a brief description for how the programatic error might be resolved.
   * @return String representing a lengthy explanation of the error that occurred.
   * May also contain a String of suggested solutions and explanation about the error.
   */
  public String getText();
  
  /**
   * Returns whether there is additional information to show regarding the error.
   * @return boolean whether detail text exists as additional information for the
   * error that occurred
   */
  public boolean hasText();

}
