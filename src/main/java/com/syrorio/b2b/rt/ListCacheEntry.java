/*
 * Holds a List together with the String key it was stored under, keeping both references exactly
 * as passed.
 */
package com.syrorio.b2b.rt;

import java.util.List;

class ListCacheEntry {
  /**
   * Protected, so subclasses and classes in this package can reach these fields without the
   * getters.
   */
  protected List mObject;
  protected String msKey;
  
  public ListCacheEntry (List aList, String anId) {
    mObject = aList;
    msKey = anId;
  }
  
  public List getList() {
    return mObject;
  }
  
  public String getKey() {
    return this.msKey;
  }

}
