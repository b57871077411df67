package com.garvilia.config;

/**
This abstract class is the base for other CFGID's. SubClasses should be fairly trivial
and the intent is that they will support a type such as string, number, flag etc. Objects
of this nature are used to allow a variable and its associated default value to be defined
once. Additionally, the object cannot be easily scrambled or spelled differently. 
CFGID's are allocated sequentially as they are used.
*/

public abstract class CFGID {
  
//**************************************************************************************
// Private instance variables 

  private String ItemName; // variables name
  /**
   * Final after construction; overload tables and definition vectors use it as the item's key.
   */
  private int Index; // this ID's index

//**************************************************************************************
/**
Constructs the ID, called by the subclasses.
@param name Name used to access this config id.
@param index IDs index.
*/

public CFGID( String name, int index) {
  
  // Both fields are set only here, and no setters exist, so an ID never changes its name or slot.
  super();

  ItemName = name;
  Index = index;

}

//**************************************************************************************
/**
Retrieves the default value of this configuration item as a String.
@return default value as a String.
*/

public abstract String GetDefValueStr();

//**************************************************************************************
/**
Returns the Index for this config ID. This can be used to get the ID from a collection
that uses the ConfigID's index value.
@return Index.
*/

public int GetIndex() {

  // This equals the item's position in the vector it was added to, as long as IDs are made with
  // the list size.
  return Index;

}

//**************************************************************************************
/**
Returns the Name for this config ID.
@return Name.
*/

public String GetName() {
  return ItemName;
}
//**************************************************************************************
}
