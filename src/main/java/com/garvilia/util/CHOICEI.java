package com.garvilia.util;

/**
 *  CHOICEI is an interface to make a class that acts very similar to Choice.
 */
public interface CHOICEI
{

   /**
    * Add item to list
    */
   public void add(String Item);
   
   /**
    * Get item at index
    */
   public String getItem(int I);

   /**
    * Get number of items in list
    */
   public int getItemCount();

   /**
    * Get selected item(s) index.  -1 for no item selected.
    */
   public int getSelectedIndex();

   /**
    * Get selected item
    */
   public String getSelectedItem();

   /**
    * Get selected item(s)
    */
   public Object[] getSelectedObjects();

   /**
    * Return whether the list is enabled for user.
    */
   public boolean isEnabled();

   /**
    * Remove all items from the list
    */
   public void removeAll();

   /**
    * Select item at index.
    */
   public void select(int Index);

   /**
    * Select certain item.
    */
   public void select(String Item);

   /**
    * Enable or disable list
    */
   public void setEnabled(boolean Value);

} // CHOICEI
