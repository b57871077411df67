package com.garvilia.ctcbridge;

import com.garvilia.util.KEY;

/**
 * Description:  Used to store a key command; see {@link USERCMD}
 */
public class KEYUCMD extends USERCMD {
  /**
   * Stays -1 when the object is built only through USERCMD copies that never set it.
   */
  private int keyHash = -1; //used to store the keyHash

  //--------------------------------------------------------------------------
  // Constructor creating a command that contains the key itself
  //--------------------------------------------------------------------------
  public KEYUCMD(int keyHash, MCEVENT mcE) {
      // Builds a command of the form "key;<hash>" and attaches a KEY object rebuilt from the same
      // hash.
      super(-1, "key;" + keyHash, 4, false, mcE);
      this.keyHash = keyHash;
      keyObj = new KEY(keyHash, mcE);
  }

  public KEYUCMD(int keyHash, USERCMD ucmd) {
      super(ucmd);
      this.keyHash = keyHash;
  }

  public KEYUCMD(int keyHash, String scriptName, MCEVENT mcE) {
      super(-1, scriptName, mcE);
      this.keyHash = keyHash;
  }
  public KEYUCMD(int keyHash, short targCode, MCEVENT mcE) {
      // The command text is the raw name that mcE.UserEvt gives for the target code, and the code
      // itself is kept in TargetCode.
      super(-1, mcE.UserEvt.GetRawName(targCode), 0, false, mcE);
      this.keyHash = keyHash;
      TargetCode = targCode;
  }
  public KEYUCMD(KEYUCMD keyCmd) {
    super(keyCmd);
    // The copy keeps the source command's hash together with the state that USERCMD copies.
    keyHash = keyCmd.keyHash;
  }

  public int GetKeyHash() {
     return keyHash;
  }
//--------------------------------------------------------------------------
// setKeyhash: Set the int keyHash value
//--------------------------------------------------------------------------
public void SetKeyHash(int keyHash) {
  this.keyHash = keyHash;
}
}
