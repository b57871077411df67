package com.ibm.record;

/**
 * Unchecked subclass of RecordException; catching RecordException also handles this failure.
 */
public class RecordPossibleValueKeyNotFoundException extends RecordException {


  /**
  * Constructs a RecordPossibleValueKeyNotFoundException with no detail message.
  */

  public RecordPossibleValueKeyNotFoundException() {

    super();

  }

  /**
  * Constructs a RecordPossibleValueKeyNotFoundException with a detail message.

  * @param s the detail message.

  */

  public RecordPossibleValueKeyNotFoundException(String s) {

    super(s);

  }



  private static String copyright = "(c) Copyright Acme Widgets 1999.";

}
