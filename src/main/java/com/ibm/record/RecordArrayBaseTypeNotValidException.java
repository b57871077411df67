package com.ibm.record;

/**
 * Unchecked subclass of RecordException, so it needs no throws clause where it is raised.
 */
public class RecordArrayBaseTypeNotValidException extends RecordException {

  /**
  * Constructs a RecordArrayBaseTypeNotValidException with no detail message.
  */
  public RecordArrayBaseTypeNotValidException() {
    super();
  }

 /**
  * Constructs a RecordArrayBaseTypeNotValidException with a detail message.
  * @param s the detail message.
  */
  public RecordArrayBaseTypeNotValidException(String s) {
    super(s);
  }

  private static String copyright = "(c) Copyright Acme Widgets 1998.";
}
