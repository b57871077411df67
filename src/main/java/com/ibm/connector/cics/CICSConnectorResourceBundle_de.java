/*
 * Supplies the German texts for the CICS connector's numbered messages as a ListResourceBundle.
 * ResourceBundle.getBundle chooses this class by its _de suffix when a German locale is requested.
 * On the first lookup it calls getContents and copies the key/value rows into its own table, and
 * later getString("msgN") calls are answered from that table. A key missing here falls back to the
 * parent bundle. A key mapped to an empty string returns that empty string and does not fall back,
 * because the value is not null.
 */
package com.ibm.connector.cics;

import java.io.Serializable;
import java.util.ListResourceBundle;

/**
 * Needs a public no-argument constructor, here the implicit one, so that getBundle can create it
 * by reflection. Both fields are static, so serializing an instance writes no message text.
 */
public class CICSConnectorResourceBundle_de extends ListResourceBundle
 implements Serializable {

	/**
	 * The literals are joined at compile time into one constant string. It is not a row of
	 * contents, so getKeys and getString never see it.
	 */
	private static String copyrights =
		"Licensed Material - Property of Examplesoft "
			+ " Examplesoft(R) VisualAge(TM) für Java(TM) Version 2.0 "
			+ " (C) Copyright Examplesoft Inc. 1997, 1998 - All Rights Reserved. "
			+ " US Government Users Restricted Rights - Use, duplication or disclosure "
			+ " restricted by GSA ADP Schedule Contract with Examplesoft Inc. "
			+ "Lizenziertes Material - Eigentum der Examplesoft. Alle Rechte vorbehalten. "
			+ " Examplesoft(R) VisualAge(TM) für Java(TM) Version 2.0 "
			+ " (C) Copyright Examplesoft Musterland Datentechnik AG 1997, 1998";

	/**
	 * Holds 101 rows, msg0 through msg100, and each row is a {key, value} pair. ListResourceBundle
	 * throws NullPointerException if a key or value is null. If a key appears twice, the later row
	 * overwrites the earlier one. The {0} and {1} markers are MessageFormat arguments, so msg1
	 * formatted with "Connect" and "timeout" reads "Connect Ausnahmebedingung: timeout.". Umlauts
	 * and ß are stored as written, so the compiler's source encoding must match the file.
	 */
	static final Object[][] contents = {
		{ "msg0", "Nachricht nicht gefunden: "}, { "msg1", "{0} Ausnahmebedingung: {1}."},
		{ "msg2", "{0} empfing unerwartete Ausnahmebedingung: {1}" },
		{ "msg3", "CICSCommunication nicht verbunden."},
		{ "msg4", "Keine weiteren Interaktionen für diese CICSCommunication möglich; die Verbindung sollte getrennt werden."},
		{ "msg5", ""},
		{ "msg6", "InteractionSpec nicht erkannt."},
		{ "msg7", "CICSConnectionSpec nicht vorhanden."},
		{ "msg8", "ConnectionSpec hat nicht den Typ CICSConnectionSpec." },
		{ "msg9", ""},
		{ "msg10", "Neues ECIHelper-Objekt kann nicht erstellt werden: {0}"}, 
		{ "msg11", "Neues ECIHelper-Objekt kann nicht erstellt werden: {0}"}, 
		{ "msg12", "CICS-Commarea-Byte-Bereich kann nicht erstellt werden: {0}"},
		{ "msg13", "ECIInteractionSpec modes ECI_COMMIT oder ECI_BACKOU sind bei aktivem Resource Coordinator ungültig."},
		{ "msg14", "ECIInteractionSpec programName ist für die modes ECI_COMMIT oder ECI_BACKOUT ungültig."},
		{ "msg15", "ECIInteractionSpec modes ECI_COMMIT oder ECI_BACKOUT implizieren isCICSELUW."},
		{ "msg16", "InteractionSpec mode nicht erkannt." },
		{ "msg17", "Typ des Eingangsobjekts von CICSCommunication wird nicht unterstützt. "},
		{ "msg18", "Typ des Ausgangsobjekts von CICSCommunication wird nicht unterstützt."},
		{ "msg19", "Typ eines der Objekte in CICSCommunication.execute() wird nicht unterstützt." },
		{ "msg20", "Ressource bewirkte zuvor eine HeuristicHazard-Ausnahme, gab jedoch keine forget-Anforderung aus." },
		{ "msg21", "Verbindung ist nicht verwendbar." },
		{ "msg22", ""},
		{ "msg23", "Gateway-Rückkehrcode: {0}."},
		{ "msg24", ""},
		{ "msg25", ""},
		{ "msg26", "ECIInteractionSpec-Merkmal CICSELUW muß auf TRUE gesetzt werden."},
		{ "msg27", "LUW-Token nicht abrufbar: {0}"},
		{ "msg28", "Kein LUW-Token für ECI_BACKOUT-Anforderung." },
		{ "msg29", "Kein LUW-Token für ECI_COMMIT-Anforderung."},
		{ "msg30", "Kein Identifikationsmerkmal für ECIInteractionSpec."},
		{ "msg31", "Festschreiben oder Zurücksetzen dieser erweiterten CICS-UOW nicht eindeutig." },
		{ "msg32", "Diese erweiterte CICS-UOW wird zurückgesetzt." },
		{ "msg33", ""},
		{ "msg34", "Fehler in IByteBuffer.setBytes(): {0}"},
		{ "msg35", ""},
		{ "msg36", ""},
		{ "msg37", ""},
		{ "msg38", ""},
		{ "msg39", ""},
        { "msg40", "Fehler bei der Terminal-Verbindung: {0}" },
        { "msg41", "Fehler beim Senden von Daten zu CICS: {0}" },
        { "msg42", "Fehler beim Trennen der Terminal-Verbindung: {0}" },
        { "msg43", "Die Größe des Eingangsobjekts von CICSCommunication ist falsch." },
        { "msg44", "Die Größe des Ausgangsobjekts von CICSCommunication ist falsch." },
    	{ "msg45", "LogonLogoff-Klasse {0} nicht gefunden" },
    	{ "msg46", "Erstellen einer Instanz für LogonLogoff-Klasse {0} nicht möglich" },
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
	 * Returns the shared static array itself, not a copy. Changes made to the array after the
	 * first lookup are not seen, because the lookup table was already built.
	 */
	public Object[][] getContents() {
		return contents;
	}
}
