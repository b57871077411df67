package com.ibm.record;

/**
 * Unchecked subclass of RecordException; catching RecordException also handles this case.
 */
public class RecordFieldNameAlreadyExistsException extends RecordException {

  /**
  * Constructs a RecordFieldNameAlreadyExistsException with no detail message.
  */
  public RecordFieldNameAlreadyExistsException() {
    super();
  }

 /**
  * Constructs a RecordFieldNameAlreadyExistsException with a detail message.
  *
  * @param s the detail message.
  */
  public RecordFieldNameAlreadyExistsException(String s) {
    super(s);
  }

  private static String copyright = "(c) Copyright Acme Widgets 1998.";
}
