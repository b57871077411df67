/*
 * Holds one named script in a slot of a least-recently-used list; an LRU index of zero marks the
 * slot free, and IsEmpty and IsEntry both depend on that index.
 */
package com.garvilia.ctcbridge;

class LRUSCRPT {
  private int LRUndx;
  private String name;
  private String script;

  public LRUSCRPT() {
    MarkEmpty();
  }
// ------------------------------------------------------------------------
// Return the LRU index.
// ------------------------------------------------------------------------
  public int GetLRU() {
    return LRUndx;
  }

  public String GetName() {
    return name;
  }

  public String GetScript() {
    return script;
  }

  public boolean IsEmpty() {
    return (LRUndx == 0);
  }
// ------------------------------------------------------------------------
// True if this entry is in use and holds the named script.
// ------------------------------------------------------------------------
  public boolean IsEntry(String scrName) {
    // Only positive indexes count as in use, and the name match ignores case, so "Init" finds
    // "INIT".
    if (LRUndx > 0) {
      if (scrName.equalsIgnoreCase(name))
        return true;
    }

    return false;
  }

  public void MarkEmpty() {
    name = "";
    script = "";
    LRUndx = 0;
  }

  /**
   * Passing lru 0 stores the script but leaves the slot reported as empty.
   */
  public void SetEntry(String scrName, String scrText, int lru) {
    name = scrName;
    script = scrText;
    LRUndx = lru;
  }
// ------------------------------------------------------------------------
// Set the LRU index.
// ------------------------------------------------------------------------
  public void SetLRU(int lru) {
    LRUndx = lru;
  }
}
