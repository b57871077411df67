package com.ibm.record;

/**
 * Interface for composed types.
 * 
 */
public interface IAnyComposedType extends IAnyType {

  /**
   * getPackingHint
   * Returns the packing hint for this composite instance.
   */
  public int getPackingHint();

  /**
   * pack
   * Determines if any of the fields need to be packed due to some
   * element(s) changing.
   * The only parameter specified is the starting offset, while the
   * rest of the information is gathered by this method. It then proceeds
   * to sequentially recalculate the packing of all fields. Its resulting
   * state is where all of the fields have been updated to reflect
   * the new packing. When any field is changed, this method should
   * be called next to decide if any of the elements change offset
   * and/or field size information.
   */
  public void pack(int startingOffset);

  /**
   * setPackingHint
   * Sets the packing hint for this composite instance.
   */
  public void setPackingHint(int hint);

}
