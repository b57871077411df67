package com.garvilia.ctcbridge;

import com.garvilia.util.KEY;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Maps key hash values to configured and default key commands.
 */
public class KEYMAP {
  private MCEVENT MC;
  private Hashtable KeyCmdCfg;   // currently configured
  private Hashtable KeyCmdDef;   // factory defaults

  /**
   * Constructor
   */
  public KEYMAP(MCEVENT mcE) {
    MC = mcE;

    InitHashtables();
  }
//--------------------------------------------------------------------------
// Add a configured command for the specified Key Hash
//--------------------------------------------------------------------------
  public void AddToKeyCmdCfg(int keyHash, KEYUCMD keyCmd) {
    // The stored command is a fresh KEYUCMD built from the argument, so later changes to the
    // caller's object do not alter the table entry.
    KeyCmdCfg.put(new Integer(keyHash), new KEYUCMD(keyCmd));
  }
//--------------------------------------------------------------------------
// Add a configured command for the specified Key Hash.
//--------------------------------------------------------------------------
  public void AddToKeyCmdCfg(int keyHash, String cmdText) {
    KeyCmdCfg.put(new Integer(keyHash), new KEYUCMD(keyHash, cmdText, MC));
  }
  public void AddToKeyCmdCfg(int keyHash, short targetCode) {
    KeyCmdCfg.put(new Integer(keyHash),
                             new KEYUCMD(keyHash, targetCode, MC));
  }

//--------------------------------------------------------------------------
// Add a Default command for the specified Key Hash.
//--------------------------------------------------------------------------
  public void AddToKeyCmdDef(int keyHash, String cmdText) {
    KeyCmdDef.put(new Integer(keyHash), new KEYUCMD(keyHash, cmdText, MC));
  }
  public void AddToKeyCmdDef(int keyHash, short targetCode) {
    KeyCmdDef.put(new Integer(keyHash),
                             new KEYUCMD(keyHash, targetCode, MC));
  }

//--------------------------------------------------------------------------
//  Get an array containing all the currently configured Key Commands.
//--------------------------------------------------------------------------
  public KEYUCMD[] GetAllCfgCmds() {
    return GetAllCmds(KeyCmdCfg);
  }
  private KEYUCMD[] GetAllCmds(Hashtable cmdTab) {
    // Get all the values
    Enumeration en = cmdTab.elements();

    // Create an array to hold them
    int numKeys = cmdTab.size();
    KEYUCMD[] keyCmds = new KEYUCMD[numKeys];

    // Fill the array with the commands for each key
    for (int ndx = 0; ndx < numKeys; ++ndx) {
      // The array is sized from size() before enumerating, so the table must not change while this
      // runs. The order follows the Hashtable and is not the order in which entries were added.
      keyCmds[ndx] = (KEYUCMD)en.nextElement();
    }
    return keyCmds;
  }
//--------------------------------------------------------------------------
//  Get an array containing all the default Key Commands.
//--------------------------------------------------------------------------
  public KEYUCMD[] GetAllDefCmds() {
    return GetAllCmds(KeyCmdDef);
  }
//--------------------------------------------------------------------------
// Return the configured or default command for the specified key.
//--------------------------------------------------------------------------
  public KEYUCMD GetKeyCmd(KEY key) {
    return GetKeyCmd(key, true);
  }
  private KEYUCMD GetKeyCmd(KEY key, boolean useCfg) {
    KEYUCMD keyCmd = null;
    int keyHash = key.GetKeyHash();

    // Is there a configured command for this hash value?
    if (useCfg) {
      // A configured entry takes precedence over the default for the same hash; an entry put for
      // the same hash replaces any earlier one.
      keyCmd = (KEYUCMD)KeyCmdCfg.get(new Integer(keyHash));
    }

    // If not configured, look for the default
    if (keyCmd == null) {
      keyCmd = (KEYUCMD)KeyCmdDef.get(new Integer(keyHash));
    }

    // If there is no default command, create an empty script for keys with
    // these bits set, otherwise a command that contains the key itself
    if (keyCmd == null) {
      // Hashes with any bit of 0xfd0000 set get an "empty;x" script instead of a key command; bit
      // 0x020000 alone is excluded from the mask, so such hashes fall through to the plain key
      // command.
      if ((keyHash & 0xfd0000) != 0) {
        keyCmd = new KEYUCMD(keyHash, "empty;x", MC);
      } else {
        // With neither a configured nor a default entry, the command just sends the key itself, so
        // this method never returns null.
        keyCmd = new KEYUCMD(keyHash, MC);
      }
    }
    
    return keyCmd;
  }
  /**
   * Unlike GetKeyCmd, this returns null when no command is configured and never falls back to the
   * default.
   */
  public KEYUCMD GetKeyCmdCfg(KEY key) {
    int keyHash = key.GetKeyHash();

    // Is there a configured command for this key
    return (KEYUCMD)KeyCmdCfg.get(new Integer(keyHash));
  }
//--------------------------------------------------------------------------
// Return the default for the specified key.
//--------------------------------------------------------------------------
  public KEYUCMD GetKeyCmdDef(KEY key) {
    // Passing false skips the configured table, so the result is the default or the built-in
    // fallback even when a configured command exists.
    return GetKeyCmd(key, false);
  }
//--------------------------------------------------------------------------
// Create the Configured hashTable for the assigned keys. NOTE: This does NOT get the
// defaults, GetKeyCmd retrieves a default
//--------------------------------------------------------------------------
  public void InitCfgKeyTab() {
    KeyCmdCfg = new Hashtable();
  }
//--------------------------------------------------------------------------
// Load the Configured hashTable with the assigned keys
//--------------------------------------------------------------------------
  public void InitCfgKeyTab(String keyStr) {
    String hashString = "";
    String targString = "";
    int index = 0;

    // The string is read as fixed six-character records, three digits of hash and then three
    // digits of target. For example, "065066" maps hash 65 to "KEY;66". Any trailing remainder
    // shorter than six characters is ignored.
    while(index + 6 <= keyStr.length()) {
      hashString = keyStr.substring(index, index + 3);
      index = index + 3;
      targString = keyStr.substring(index, index + 3);
      index = index + 3;

      try {
        int keyHash = Integer.parseInt(hashString);
        int targ = Integer.parseInt(targString);
        AddToKeyCmdCfg(keyHash, "KEY;" + targ);
      } catch (NumberFormatException nfe) {
          // At the first record that does not parse, the remaining records are dropped, and any
          // entries already added stay in the table.
          index = keyStr.length(); // force loop to end
      }
    }
  }
//--------------------------------------------------------------------------
// Initialize hashTables
//--------------------------------------------------------------------------
  private void InitHashtables() {
    InitCfgKeyTab();
    KeyCmdDef = new Hashtable();
  }
//--------------------------------------------------------------------------
// Remove a configured command for the specified key
//--------------------------------------------------------------------------
  public KEYUCMD RemoveKeyCmdCfg(KEY keyObj) {
    int keyHash = keyObj.GetKeyHash();

    // Is there a configured command for this key
    KEYUCMD keyCmd = (KEYUCMD)KeyCmdCfg.get(new Integer(keyHash));
    if (keyCmd != null) {
      // The lookup result is returned, so the caller receives the removed command, or null when
      // nothing was configured.
      KeyCmdCfg.remove(new Integer(keyHash));
    }
    return keyCmd;
  }
}
