/*
 * Supplies the French texts for the connector's msg0–msg100 keys as a ListResourceBundle, which
 * getBundle picks for a French locale by the _fr suffix. On the first key lookup the superclass
 * calls getContents and builds a map from the rows, and all later lookups use that map. A missing
 * key falls back to the parent bundle. An entry whose value is "" returns the empty string rather
 * than the parent's text.
 */
package com.ibm.connector.cics;

import java.io.Serializable;
import java.util.ListResourceBundle;

/**
 * The implicit public no-argument constructor is what getBundle uses to create the instance
 * reflectively. The serialized form carries no message text, since the data is held only in static
 * fields.
 */
public class CICSConnectorResourceBundle_fr extends ListResourceBundle
 implements Serializable {

	/**
	 * The concatenation of literals is folded into one constant at compile time. It is not among
	 * the rows in contents, so no key lookup reaches it.
	 */
	private static String copyrights =
		"Licensed Material - Property of Examplesoft "
			+ " Examplesoft(R) VisualAge(TM) for Java(TM) Version 2.0 "
			+ " (C) Copyright Examplesoft Inc. 1997, 1998 - All Rights Reserved. "
			+ " US Government Users Restricted Rights - Use, duplication or disclosure "
			+ " restricted by GSA ADP Schedule Contract with Examplesoft Inc. ";
			
	/**
	 * Holds 101 {key, value} rows, msg0 through msg100. Null entries make table building throw
	 * NullPointerException, and a duplicate key keeps its last value. Under MessageFormat a
	 * doubled apostrophe prints as one and a single apostrophe starts quoted text, so "n''est"
	 * shows as "n'est". With argument "X", msg2's {0} and {1} are filled in order.
	 */
	static final Object[][] contents = {
		{ "msg0", "Impossible de trouver le message : "}, { "msg1", "{0} exception : {1}."},
		{ "msg2", "{0} a reçu une exception inattendue : {1}" },
		{ "msg3", "CICSCommunication n''est pas connecté."},
		{ "msg4", "Aucune autre interaction ne peut être réalisée sur CICSCommunication ; il doit être déconnecté."},
		{ "msg5", ""},
		{ "msg6", "InteractionSpec n''est pas reconnu."},
		{ "msg7", "CICSConnectionSpec inexistant."},
		{ "msg8", "ConnectionSpec n''est pas de type CICSConnectionSpec." },
		{ "msg9", ""},
		{ "msg10", "Impossible de créer un objet ECIHelper : {0}"}, 
		{ "msg11", "Impossible de créer un objet EPIHelper : {0}"}, 
		{ "msg12", "Impossible de créer le tableau d''octets de la zone commarea CICS : {0}"},
		{ "msg13", "Les modes ECIInteractionSpec ECI_COMMIT ou ECI_BACKOUT ne sont pas valides lorsqu''un coordinateur de ressources est utilisé."},
		{ "msg14", "ECIInteractionSpec programName n''est pas valide avec les modes ECI_COMMIT ou ECI_BACKOUT."},
		{ "msg15", "Les modes ECIInteractionSpec ECI_COMMIT ou ECI_BACKOUT impliquent isCICSELUW."},
		{ "msg16", "Mode InteractionSpec non reconnu." },
		{ "msg17", "L''objet en entrée de CICSCommunication n''est pas d''un type supporté."},
		{ "msg18", "L''objet en sortie de CICSCommunication n''est pas d''un type supporté."},
		{ "msg19", "L''un des objets fournis à CICSCommunication.execute() n''est pas d''un type supporté." },
		{ "msg20", "La ressource a précédemment lancé une exception HeuristicHazard et n''a pas émis de demande d''abandon." },
		{ "msg21", "La connexion est inutilisable." },
		{ "msg22", ""},
		{ "msg23", "Code retour Gateway : {0}."},
		{ "msg24", ""},
		{ "msg25", ""},
		{ "msg26", "La propriété ECIInteractionSpec CICSELUW doit prendre la valeur ''true''."},
		{ "msg27", "Impossible d'obtenir l''identificateur de LUW : {0}"},
		{ "msg28", "Pas d''identificateur de LUW pour la requête ECI_BACKOUT." },
		{ "msg29", "Pas d''identificateur de LUW pour la requête ECI_COMMIT."},
		{ "msg30", "Pas de propriété d''identification sur ECIInteractionSpec."},
		{ "msg31", "Incertitude quant à la validation ou à l''annulation de cette unité de travail étendue CICS." },
		{ "msg32", "Cette unité de travail étendue CICS va être annulée." },
		{ "msg33", ""},
		{ "msg34", "Erreur sur IByteBuffer.setBytes() : {0}"},
		{ "msg35", ""},
		{ "msg36", ""},
		{ "msg37", ""},
		{ "msg38", ""},
		{ "msg39", ""},
        { "msg40", "Erreur lors de la connexion du terminal : {0}" },
        { "msg41", "Erreur lors de l''envoi des données à CICS : {0}" },
        { "msg42", "Erreur lors de la déconnexion du terminal : {0}" },
        { "msg43", "La taille de l''objet en entrée de CICSCommunication n''est pas correcte." },
        { "msg44", "La taille de l''objet en sortie de CICSCommunication n''est pas correcte." },
    	{ "msg45", "Classe LogonLogoff {0} introuvable" },
    	{ "msg46", "La classe LogonLogoff {0} n''a pas pu être instanciée" },
	{ "msg47", "" },
	{ "msg48", "" },
	{ "msg49", "" },
	{ "msg50", "" },
	{ "msg51", "" },
	{ "msg52", "" },
	{ "msg53", "" },
	{ "msg54", "" },
	{ "msg55", "" },
	{ "msg56", "" },
	{ "msg57", "" },
	{ "msg58", "" },
	{ "msg59", "" },
	{ "msg60", "" },
	{ "msg61", "" },
	{ "msg62", "" },
	{ "msg63", "" },
	{ "msg64", "" },
	{ "msg65", "" },
	{ "msg66", "" },
	{ "msg67", "" },
	{ "msg68", "" },
	{ "msg69", "" },
	{ "msg70", "" },
	{ "msg71", "" },
	{ "msg72", "" },
	{ "msg73", "" },
	{ "msg74", "" },
	{ "msg75", "" },
	{ "msg76", "" },
	{ "msg77", "" },
	{ "msg78", "" },
	{ "msg79", "" },
	{ "msg80", "" },
	{ "msg81", "" },
	{ "msg82", "" },
	{ "msg83", "" },
	{ "msg84", "" },
	{ "msg85", "" },
	{ "msg86", "" },
	{ "msg87", "" },
	{ "msg88", "" },
	{ "msg89", "" },
	{ "msg90", "" },
	{ "msg91", "" },
	{ "msg92", "" },
	{ "msg93", "" },
	{ "msg94", "" },
	{ "msg95", "" },
	{ "msg96", "" },
	{ "msg97", "" },
	{ "msg98", "" },
	{ "msg99", "" },
	{ "msg100", "" }
	};
	/**
	 * Returns the static array by reference. The superclass copies its rows into a lookup table
	 * once, so changes to the array after that are not seen.
	 */
	public Object[][] getContents() {
		return contents;
	}
}
