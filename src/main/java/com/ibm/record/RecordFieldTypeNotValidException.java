package com.ibm.record;

/**
 * Unchecked subclass of RecordException, so it needs no throws clause where it is raised.
 */
public class RecordFieldTypeNotValidException extends RecordException {

  /**
  * Constructs a RecordFieldTypeNotValidException with no detail message.
  */

  public RecordFieldTypeNotValidException() {

    super();

  }

  /**
  * Constructs a RecordFieldTypeNotValidException with a detail message.
  *
  * @param s the detail message.
  */
  public RecordFieldTypeNotValidException(String s) {

    super(s);

  }


  private static String copyright = "(c) Copyright Acme Widgets 1998.";

}
