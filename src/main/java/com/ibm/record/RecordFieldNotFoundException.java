package com.ibm.record;

/**
 * Unchecked subclass of RecordException; catching RecordException also handles this case.
 */
public class RecordFieldNotFoundException extends RecordException {

  /**
  * Constructs a RecordFieldNotFoundException with no detail message.
  */

  public RecordFieldNotFoundException() {

    super();

  }

  /**
  * Constructs a RecordFieldNotFoundException with a detail message.
  *
  * @param s the detail message.
  */
  public RecordFieldNotFoundException(String s) {

    super(s);

  }


  private static String copyright = "(c) Copyright Acme Widgets 1998.";

}
