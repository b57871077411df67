/*
 * Holds optional override strings addressed by item index, where null means no override, plus one
 * saved snapshot that can be swapped back in.
 */
package com.garvilia.config;

import com.garvilia.util.VECTOR;

public class OVERLOAD {
   private VECTOR Items;

   private VECTOR SavedOverloads = null;

  // ______________________________________________________________ OVERLOAD
  public OVERLOAD () {
    Items = new VECTOR ();
  }

  // ________________________________________________________________ GetItem
  public String GetItem (int index) {
    // Null means the item is not overloaded and callers fall back to the config.
    Object obj = Items.elementAt (index);
    return ((String)obj);}

  // ____________________________________________________________ Overload
  public void Overload (int index, String s) {
    Items.setElementAt (s, index);}

  // ___________________________________________________________ RemoveOverload
  public void RemoveOverload (int index) {
    Items.setElementAt (null, index);}

  // ______________________________________________________ RestoreOverloads
  public void RestoreOverloads () {
    if (SavedOverloads != null){
      // The snapshot is used once; a second restore without a new save does nothing.
      Items = SavedOverloads;
      SavedOverloads = null;}}

  // _________________________________________________________ SaveOverloads
  public void SaveOverloads () {
    // Only one snapshot is kept; a later save replaces it.
    SavedOverloads = new VECTOR (Items);}

}  // OVERLOAD
