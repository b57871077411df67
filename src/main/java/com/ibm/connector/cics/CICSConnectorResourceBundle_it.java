/*
 * Supplies the Italian texts for the connector's numbered message keys as a ListResourceBundle,
 * which getBundle chooses for an Italian locale by the _it suffix. getContents is read on the
 * first lookup to fill the superclass's key table, and getString answers from that table
 * afterwards. Keys absent here come from the parent bundle. A key whose value is an empty string
 * returns that empty string and stops the fallback.
 */
package com.ibm.connector.cics;

import java.io.Serializable;
import java.util.ListResourceBundle;

/**
 * Created by getBundle through the implicit public no-argument constructor. Serializing an
 * instance stores no messages, because the data is all static.
 */
public class CICSConnectorResourceBundle_it extends ListResourceBundle
 implements Serializable {

	/**
	 * The literal pieces form one compile-time constant string. It lies outside contents, so it is
	 * never returned as a message.
	 */
	private static String copyrights =
		"Licensed Material - Property of Examplesoft "
			+ " Examplesoft(R) VisualAge(TM) for Java(TM) Version 2.0 "
			+ " (C) Copyright Examplesoft Inc. 1997, 1998 - All Rights Reserved. "
			+ " US Government Users Restricted Rights - Use, duplication or disclosure "
			+ " restricted by GSA ADP Schedule Contract with Examplesoft Inc. ";
			
	/**
	 * Holds 101 rows keyed msg0 to msg100, each a two-element {key, value} array. A null in any
	 * row makes the lookup build throw NullPointerException, and a repeated key keeps the later
	 * text. With MessageFormat, "L''oggetto" prints as "L'oggetto", and msg27 with argument "rc=5"
	 * gives "Impossibile richiamare il token LUW: rc=5". Accented letters rely on a matching
	 * source encoding at compile time.
	 */
	static final Object[][] contents = {
		{ "msg0", "Impossibile trovare il messaggio: "}, { "msg1", "{0} eccezione: {1}."},
		{ "msg2", "{0} ricevuta eccezione non prevista: {1}" },
		{ "msg3", "CICSCommunication non collegato."},
		{ "msg4", "Nessuna ulteriore interazione può essere eseguita su questo CICSCommunication, occorre scollegarlo. "},
		{ "msg5", ""},
		{ "msg6", "InteractionSpec non riconosciuta."},
		{ "msg7", "Non esiste alcuna CICSConnectionSpec."},
		{ "msg8", "ConnectionSpec non è di tipo CICSConnectionSpec." },
		{ "msg9", ""},
		{ "msg10", "Impossibile creare un nuovo oggetto ECIHelper: {0}"}, 
		{ "msg11", "Impossibile creare un nuovo oggetto EPIHelper: {0}"}, 
		{ "msg12", "Impossibile creare array byte Commarea CICS: {0}"},
		{ "msg13", "Modi ECIInteractionSpec: ECI_COMMIT o ECI_BACKOUT non validi quando un Resource Coordinator è in utilizzo."},
		{ "msg14", "ProgrName ECIInteractionSpec non valido con i modi: ECI_COMMIT o ECI_BACKOUT."},
		{ "msg15", "Modi ECIInteractionSpec: ECI_COMMIT o ECI_BACKOUT, implicano isCICSELUW."},
		{ "msg16", "Modo InteractionSpec non riconosciuto." },
		{ "msg17", "L''oggetto in arrivo di CICSCommunication non è di un tipo supportato."},
		{ "msg18", "L''oggetto in uscita di CICSCommunication non è di un tipo supportato."},
		{ "msg19", "Uno degli oggetti forniti su CICSCommunication.execute() non è di un tipo supportato." },
		{ "msg20", "La risorsa ha precedentemente respinto un eccezione HeuristicHazard e non ha emesso una richiesta forget." },
		{ "msg21", "Collegamento non utilizzabile." },
		{ "msg22", ""},
		{ "msg23", "Codice di ritorno Gateway: {0}."},
		{ "msg24", ""},
		{ "msg25", ""},
		{ "msg26", "Proprietà ECIInteractionSpec: CICSELUW deve essere impostato su true."},
		{ "msg27", "Impossibile richiamare il token LUW: {0}"},
		{ "msg28", "Non esiste alcun token LUW per la richiesta ECI_BACKOUT." },
		{ "msg29", "Non esiste alcun token LUW per la richiesta ECI_COMMIT."},
		{ "msg30", "Nessuna proprietà di identificativo su ECIInteractionSpec."},
		{ "msg31", "Non è possibile stabilire se per l''unità di lavoro estesa CICS è stato eseguito il commit o il back out." },
		{ "msg32", "Verrà eseguito il back out per questa unità di lavoro estesa CICS." },
		{ "msg33", ""},
		{ "msg34", "Errore su IByteBuffer.setBytes(): {0}"},
		{ "msg35", ""},
		{ "msg36", ""},
		{ "msg37", ""},
		{ "msg38", ""},
		{ "msg39", ""},
        { "msg40", "Errore durante il collegamento al terminale: {0}" },
        { "msg41", "Errore durante l''invio dei dati su CICS: {0}" },
        { "msg42", "Errore durante lo scollegamento del terminale: {0}" },
        { "msg43", "L''oggetto in arrivo di CICSCommunication non è della dimensione giusta." },
        { "msg44", "L''oggetto in uscita di CICSCommunication non è della dimensione giusta." },
    	{ "msg45", "La classe LogonLogoff {0} non può essere trovata" },
    	{ "msg46", "La classe LogonLogoff {0} non può essere instanziata" },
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
	 * Returns the shared array rather than a copy. Because the superclass builds its table only
	 * once, changing the array later has no effect on lookups.
	 */
	public Object[][] getContents() {
		return contents;
	}
}
