/*
 * Provides the Korean-locale message table for the connector: contents maps keys msg0 to msg100
 * onto strings, and getContents exposes that table so ListResourceBundle can build its key lookup
 * on first use. Following the ResourceBundle naming rule, the _ko suffix makes
 * ResourceBundle.getBundle return this class for Korean locales under the
 * CICSConnectorResourceBundle base name. Its keys, and the set of keys holding empty text, match
 * the Japanese bundle entry for entry, so a given key yields a message in both locales or an empty
 * string in both.
 */
package com.ibm.connector.cics;

import java.io.Serializable;
import java.util.ListResourceBundle;

/**
 *  This class defines the Resource Bundle for Korean
 */

public class CICSConnectorResourceBundle_ko extends ListResourceBundle implements Serializable
{
  /**
   * Holds 101 rows, msg0 to msg100, and a row's position has no bearing on lookup because
   * ListResourceBundle hashes the keys; a null cell would cause NullPointerException when that
   * lookup is built. A translation may move a placeholder: msg45 here opens with {0}, whereas the
   * Japanese text puts it after the LogonLogoff wording. MessageFormat-style formatting still
   * fills it with the first argument, since substitution goes by index, not by position. The many
   * empty entries resolve to an empty string and stop any fallback to a parent bundle for those
   * keys.
   */
  static final Object[][] contents = {

                  /*
                   * General messages
                   */

                  {"msg0",        "\uba54\uc2dc\uc9c0 \ucc3e\uae30 \uc2e4\ud328: "},
                  {"msg1",        "{0} \uc608\uc678: {1}."},
                  {"msg2",        "{0}\uc5d0 \uc54c \uc218 \uc5c6\ub294 \uc608\uc678 \uc218\uc2e0: {1}"},

                  {"msg3",        "CICSCommunication\uc774 \uc5f0\uacb0\ub418\uc9c0 \uc54a\uc558\uc2b5\ub2c8\ub2e4."},

                  {"msg4",        "CICSCommunication\uc5d0 \uc218\ud589 \uc911\uc778 \uc791\uc5c5\uc774 \uc5c6\uc2b5\ub2c8\ub2e4. \uc5f0\uacb0\ud574\uc81c \ud558\uc2ed\uc2dc\uc624."},
				  {"msg5",        ""},

                  {"msg6",        "InteractionSpec\uc774 \uc778\uc2dd\ub418\uc9c0 \uc54a\uc558\uc2b5\ub2c8\ub2e4."},

                  {"msg7",        "CICSConnectionSpec\uc774 \uc5c6\uc2b5\ub2c8\ub2e4."},
                  {"msg8",        "ConnectionSpec\uc774 CICSConnectionSpec\uc758 \uc720\ud615\uc774 \uc544\ub2d9\ub2c8\ub2e4."},

                  {"msg9",        ""},
                  {"msg10",       "\uc0c8\ub85c\uc6b4 ECIHelper \uac1d\uccb4 \uc791\uc131 \ubd88\uac00: {0}"},
                  {"msg11",       "\uc0c8\ub85c\uc6b4 EPIHelper \uac1d\uccb4 \uc791\uc131 \ubd88\uac00: {0}"},
                  {"msg12",       "CICS \ud1b5\uc2e0\uc601\uc5ed \ubc14\uc774\ud2b8 \ubc30\uc5f4 \uc791\uc131 \ubd88\uac00: {0}"},

                  {"msg13",       "ECIInteractionSpec \ubaa8\ub4dc: ECI_COMMIT \ub610\ub294 ECI_BACKOUT\uc740 \uc790\uc6d0 \uad00\ub9ac \ud504\ub85c\uadf8\ub7a8\uc774 \uc0ac\uc6a9\uc911\uc77c \uacbd\uc6b0 \uc720\ud6a8\ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4."},
                  {"msg14",       "ECIInteractionSpec \ud504\ub85c\uadf8\ub7a8 \uc774\ub984\uc774 \ub2e4\uc74c \ubaa8\ub4dc\uc5d0\uc11c \uc720\ud6a8\ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4: ECI_COMMIT \ub610\ub294 ECI_BACKOUT."},
                  {"msg15",       "ECIInteractionSpec \ubaa8\ub4dc: ECI_COMMIT \ub610\ub294 ECI_BACKOUT\ub294 isCICSELUW\ub97c \ub0b4\ud3ec\ud569\ub2c8\ub2e4."},
                  {"msg16",       "\uc54c \uc218 \uc5c6\ub294 InteractionSpec \ubaa8\ub4dc."},

                  {"msg17",       "CICSCommunication\uc758 \uc778\ubc14\uc6b4\ub4dc \uac1d\uccb4 \uc720\ud615\uc740 \uc9c0\uc6d0\ub418\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4."},
                  {"msg18",       "CICSCommunication\uc758 \uc544\uc6c3\ubc14\uc6b4\ub4dc \uac1d\uccb4 \uc720\ud615\uc740 \uc9c0\uc6d0\ub418\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4."},
                  {"msg19",       "CICSCommunication.execute()\uc5d0 \uc81c\uacf5\ub41c \uac1d\uccb4 \uc720\ud615 \uc911 \ud558\ub098\ub294 \uc9c0\uc6d0\ub418\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4."},

                  {"msg20",       "\uc790\uc6d0\uc5d0 HeuristicHazard \uc608\uc678\uac00 \uc788\uc2b5\ub2c8\ub2e4. \ubb34\uc2dc \uc694\uad6c\uac00 \ubc1b\uc544\ub4e4\uc5ec\uc9c0\uc9c0 \uc54a\uc558\uc2b5\ub2c8\ub2e4."},
                  {"msg21",       "\uc5f0\uacb0\uc744 \uc0ac\uc6a9\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4."},
				  {"msg22",       ""},

                  {"msg23",       "\uac8c\uc774\ud2b8\uc6e8\uc774 \ub9ac\ud134 \ucf54\ub4dc: {0}."},
				  {"msg24",       ""},
				  {"msg25",       ""},

                  {"msg26",       "ECIInteractionSpec \ud2b9\uc131: CICSELUW\uac00 true\ub85c \uc124\uc815\ub418\uc5b4\uc57c \ud569\ub2c8\ub2e4."},
                  {"msg27",       "LUW \ud1a0\ud070 \uac00\uc838\uc624\uae30 \ubd88\uac00: {0}"},
                  {"msg28",       "ECI_BACKOUT \uc694\uccad\uc5d0 \ub300\ud55c LUW \ud1a0\ud070\uc774 \uc5c6\uc2b5\ub2c8\ub2e4."},
                  {"msg29",       "ECI_COMMIT \uc694\uccad\uc5d0 \ub300\ud55c LUW \ud1a0\ud070\uc774 \uc5c6\uc2b5\ub2c8\ub2e4."},
                  {"msg30",       "ECIInteractionSpec\uc5d0 \uc2dd\ubcc4\uc790 \ud2b9\uc131\uc774 \uc5c6\uc2b5\ub2c8\ub2e4."},
                  {"msg31",       "CICS \ud655\uc7a5 \ub2e8\uc704 \uc791\uc5c5\uc774 \ud655\uc57d \ub610\ub294 \ubc31\uc544\uc6c3 \ub418\uc5c8\ub294\uc9c0 \ubaa8\ud638\ud569\ub2c8\ub2e4."},
				  {"msg32",       "CICS \ud655\uc7a5 \ub2e8\uc704 \uc791\uc5c5\uc774 \ubc31\uc544\uc6c3 \ub420 \uac83\uc785\ub2c8\ub2e4."},
				  {"msg33",       ""},

                  {"msg34",       "IByteBuffer.setBytes() \uc624\ub958: {0}"},
				  {"msg35",       ""},
				  {"msg36",       ""},
				  {"msg37",       ""},
				  {"msg38",       ""},
				  {"msg39",       ""},
                  {"msg40",       "\ub2e8\ub9d0\uae30 \uc5f0\uacb0 \uc624\ub958: {0}"},
                  {"msg41",       "CICS\ub85c \ub370\uc774\ud130 \uc804\uc1a1 \uc624\ub958: {0}"},
                  {"msg42",       "\ub2e8\ub9d0\uae30 \uc5f0\uacb0 \ud574\uc81c \uc624\ub958: {0}"},
                  {"msg43",       "CICSCommunication\uc758 \uc778\ubc14\uc6b4\ub4dc \uac1d\uccb4 \ud06c\uae30\uac00 \ubc14\ub974\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4."},
                  {"msg44",       "CICSCommunication\uc758 \uc544\uc6c3\ubc14\uc6b4\ub4dc \uac1d\uccb4 \ud06c\uae30\uac00 \ubc14\ub974\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4."},
                  {"msg45",       "{0} LogonLogoff \ud074\ub798\uc2a4\ub97c \ucc3e\uc744 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4"},
                  {"msg46",       "{0} LogonLogoff \ud074\ub798\uc2a4\uac00 \uc791\uc131\ub418\uc9c0 \uc54a\uc558\uc2b5\ub2c8\ub2e4"},
				  {"msg47",       ""},
				  {"msg48",       ""},
				  {"msg49",       ""},
				  {"msg50",       ""},
				  {"msg51",       ""},
				  {"msg52",       ""},
				  {"msg53",       ""},
				  {"msg54",       ""},
				  {"msg55",       ""},
				  {"msg56",       ""},

                  {"msg57",       ""},
                  {"msg58",       ""},
                  {"msg59",       ""},
                  {"msg60",       ""},
                  {"msg61",       ""},
                  {"msg62",       ""},
                  {"msg63",       ""},
                  {"msg64",       ""},
                  {"msg65",       ""},
                  {"msg66",       ""},
				  
				  {"msg67",       ""},
                  {"msg68",       ""},
                  {"msg69",       ""},
                  {"msg70",       ""},
                  {"msg71",       ""},
                  {"msg72",       ""},
                  {"msg73",       ""},
                  {"msg74",       ""},
                  {"msg75",       ""},
                  {"msg76",       ""},

				  {"msg77",       ""},
                  {"msg78",       ""},
                  {"msg79",       ""},
                  {"msg80",       ""},
                  {"msg81",       ""},
                  {"msg82",       ""},
                  {"msg83",       ""},
                  {"msg84",       ""},
                  {"msg85",       ""},
                  {"msg86",       ""},
				  
				  {"msg87",       ""},
                  {"msg88",       ""},
                  {"msg89",       ""},
                  {"msg90",       ""},
                  {"msg91",       ""},
                  {"msg92",       ""},
                  {"msg93",       ""},
                  {"msg94",       ""},
                  {"msg95",       ""},
                  {"msg96",       ""},
				  
				  {"msg97",       ""},
                  {"msg98",       ""},
                  {"msg99",       ""},
                  {"msg100",      ""}
              };
    
    
    /**
     * Invoked by ListResourceBundle when it first needs its lookup table, at most once per bundle
     * instance; getKeys and handleKeySet also trigger it.
     */
    public Object[][] getContents() {
        // Hands back the static array itself, so the rows are shared by every instance and caller.
        // Changes made through the returned reference reach later callers of getContents, but not
        // a lookup map that is already built.
        return contents;
    }
    
    /**
     * Private static notice text joined from literals at class initialisation. One piece contains
     * a Unicode escape, which Java resolves during lexical translation, so the stored text holds
     * the character itself rather than the escape sequence. As in the Japanese bundle, adjacent
     * pieces meet with two spaces.
     */
    private static String copyrights = "Licensed Material - Property of IBM "
	+ " IBM(R) VisualAge(TM) for Java(TM) \ubc84\uc804 2.0 "
	+ " (C) Copyright IBM Corp. 1997, 1998 - All Rights Reserved. "
	+ " US Government Users Restricted Rights - Use, duplication or disclosure "
	+ " restricted by GSA ADP Schedule Contract with IBM Corp. ";
}
