package com.ibm.record;

/**
 * Declared by Record.setInitialValues. It is unchecked, so callers may catch RecordException
 * instead.
 */
public class RecordConversionUnsupportedException extends RecordException {


  /**
  * Constructs a RecordConversionUnsupportedException with no detail message.
  */

  public RecordConversionUnsupportedException() {

    super();

  }

  /**
  * Constructs a RecordConversionUnsupportedException with a detail message.

  * @param s the detail message.

  */

  public RecordConversionUnsupportedException(String s) {

    super(s);

  }



  private static String copyright = "(c) Copyright Acme Widgets 1998.";

}
