/*
 * Supplies the 3270 key set for a keyboard. buildKeyTable overrides the default keyboard's table
 * with lookups that pair a lowercase key name, a display label and an AID code. Enter and Clear
 * use literal codes, while the PA and PF codes are read from GNVTn3270aid's arrays through the
 * private zero-based PF constants.
 */
package com.syrorio.b2b.ee.tds.rt.tn3270;

import com.syrorio.b2b.ee.tds.rt.GNVDefaultKeyBoard;

import java.util.Vector;

/**
 * A default keyboard filled with the standard keys
 */

public class GNV3270KeyBoard extends GNVDefaultKeyBoard{

	/** Builds the table of keys.
    */
   protected Vector buildKeyTable(){
   	 // A new Vector is built on each call and filled in insertion order: Enter, Clear, PA1 to PA3,
   	 // then PF1 to PF24, 29 lookups in all.
   	 Vector temp=new Vector();
   	 // 125 is the Enter AID, 109 the Clear AID
   	 temp.addElement(createKeyLookup("enter","Enter",125));
   	 temp.addElement(createKeyLookup("clear","Clear",109));
   	 // The PA keys reuse PF1 to PF3 only as indexes 0 to 2, so AID_PA must hold at least three
   	 // codes, or building the table throws ArrayIndexOutOfBoundsException.
   	 temp.addElement(createKeyLookup("pa1","PA1",GNVTn3270aid.AID_PA[PF1]));
   	 temp.addElement(createKeyLookup("pa2","PA2",GNVTn3270aid.AID_PA[PF2]));
   	 temp.addElement(createKeyLookup("pa3","PA3",GNVTn3270aid.AID_PA[PF3]));
   	 // Example: PF1 reads AID_PF[0], and PF12 further down reads AID_PF[11].
   	 temp.addElement(createKeyLookup("pf1","PF1",GNVTn3270aid.AID_PF[PF1]));
   	 temp.addElement(createKeyLookup("pf2","PF2",GNVTn3270aid.AID_PF[PF2]));
   	 temp.addElement(createKeyLookup("pf3","PF3",GNVTn3270aid.AID_PF[PF3]));
   	 temp.addElement(createKeyLookup("pf4","PF4",GNVTn3270aid.AID_PF[PF4]));
   	 temp.addElement(createKeyLookup("pf5","PF5",GNVTn3270aid.AID_PF[PF5]));
   	 temp.addElement(createKeyLookup("pf6","PF6",GNVTn3270aid.AID_PF[PF6]));
   	 temp.addElement(createKeyLookup("pf7","PF7",GNVTn3270aid.AID_PF[PF7]));
   	 temp.addElement(createKeyLookup("pf8","PF8",GNVTn3270aid.AID_PF[PF8]));
   	 temp.addElement(createKeyLookup("pf9","PF9",GNVTn3270aid.AID_PF[PF9]));
   	 temp.addElement(createKeyLookup("pf10","PF10",GNVTn3270aid.AID_PF[PF10]));
   	 temp.addElement(createKeyLookup("pf11","PF11",GNVTn3270aid.AID_PF[PF11]));
   	 temp.addElement(createKeyLookup("pf12","PF12",GNVTn3270aid.AID_PF[PF12]));
 	 temp.addElement(createKeyLookup("pf13","PF13",GNVTn3270aid.AID_PF[PF13]));
   	 temp.addElement(createKeyLookup("pf14","PF14",GNVTn3270aid.AID_PF[PF14]));
   	 temp.addElement(createKeyLookup("pf15","PF15",GNVTn3270aid.AID_PF[PF15]));
   	 temp.addElement(createKeyLookup("pf16","PF16",GNVTn3270aid.AID_PF[PF16]));
   	 temp.addElement(createKeyLookup("pf17","PF17",GNVTn3270aid.AID_PF[PF17]));
   	 temp.addElement(createKeyLookup("pf18","PF18",GNVTn3270aid.AID_PF[PF18]));
   	 temp.addElement(createKeyLookup("pf19","PF19",GNVTn3270aid.AID_PF[PF19]));
   	 temp.addElement(createKeyLookup("pf20","PF20",GNVTn3270aid.AID_PF[PF20]));
   	 temp.addElement(createKeyLookup("pf21","PF21",GNVTn3270aid.AID_PF[PF21]));
   	 temp.addElement(createKeyLookup("pf22","PF22",GNVTn3270aid.AID_PF[PF22]));
   	 temp.addElement(createKeyLookup("pf23","PF23",GNVTn3270aid.AID_PF[PF23]));
   	 // PF24 reads index 23, so AID_PF needs at least 24 entries for the table to build.
   	 temp.addElement(createKeyLookup("pf24","PF24",GNVTn3270aid.AID_PF[PF24]));
   	 return temp;
  	}

  	/**
  	 * Each PFn equals n minus one, matching zero-based Java array indexing into the AID arrays.
  	 */
  	private static final int PF1=0, PF2=1, PF3=2, PF4=3, PF5=4, PF6=5,
   							 PF7=6, PF8=7, PF9=8, PF10=9, PF11=10, PF12=11,
   							 PF13=12, PF14=13, PF15=14, PF16=15, PF17=16, PF18=17,
   							 PF19=18, PF20=19, PF21=20, PF22=21, PF23=22, PF24=23;

}
