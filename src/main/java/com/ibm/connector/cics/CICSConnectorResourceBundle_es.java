/*
 * Supplies the Spanish texts for the same msg0–msg100 keys as a ListResourceBundle, and getBundle
 * selects it for a Spanish locale by the _es suffix. The first lookup reads getContents once into
 * an internal table, and every later getString call is served from that table. Keys not found here
 * fall back to the parent bundle. Keys mapped to "" return the empty string and do not fall back.
 */
package com.ibm.connector.cics;

import java.io.Serializable;
import java.util.ListResourceBundle;

/**
 * getBundle instantiates this class through its implicit public no-argument constructor. The
 * message data lives only in static fields, so it is not part of any serialized form.
 */
public class CICSConnectorResourceBundle_es extends ListResourceBundle
 implements Serializable {

	/**
	 * The concatenated literals form a single compile-time constant. It is not a row in contents,
	 * so it is never returned as a message.
	 */
	private static String copyrights =
		"Licensed Material - Property of Examplesoft "
			+ " Examplesoft(R) VisualAge(TM) for Java(TM) Version 2.0 "
			+ " (C) Copyright Examplesoft Inc. 1997, 1998 - All Rights Reserved. "
			+ " US Government Users Restricted Rights - Use, duplication or disclosure "
			+ " restricted by GSA ADP Schedule Contract with Examplesoft Inc. ";
			
	/**
	 * Holds 101 two-element rows keyed msg0 to msg100. A null key or value causes a
	 * NullPointerException when the table is built, and a repeated key keeps the last value.
	 * Placeholders such as {0} are filled by MessageFormat, so msg23 with argument 12 gives
	 * "Código de retorno de pasarela: 12.". Accented letters such as ó and ñ depend on the
	 * compiler reading the source in the right encoding.
	 */
	static final Object[][] contents = {
		{ "msg0", "No se puede encontrar el mensaje: "}, { "msg1", "Excepción de {0}: {1}."},
		{ "msg2", "{0} ha recibido una excepción inesperada: {1}" },
		{ "msg3", "CICSCommunication no está conectado."},
		{ "msg4", "No se pueden realizar más interacciones en CICSCommunication; debe desconectarse."},
		{ "msg5", ""},
		{ "msg6", "No se reconoce InteractionSpec."},
		{ "msg7", "No existe CICSConnectionSpec."},
		{ "msg8", "El tipo de ConnectionSpec no es CICSConnectionSpec." },
		{ "msg9", ""},
		{ "msg10", "No se puede crear el objeto ECIHelper nuevo: {0}"}, 
		{ "msg11", "No se puede crear el objeto EPIHelper nuevo: {0}"}, 
		{ "msg12", "No se puede crear la matriz de bytes de CICS Commarea: {0}"},
		{ "msg13", "Las modalidades de ECIInteractionSpec, ECI_COMMIT o ECI_BACKOUT, no son válidas si se utiliza un coordinador de recursos."},
		{ "msg14", "ECIInteractionSpec programName no es válido con las  modalidades ECI_COMMIT y ECI_BACKOUT."},
		{ "msg15", "Las modalidades de ECIInteractionSpec, ECI_COMMIT o ECI_BACKOUT, implican isCICSELUW."},
		{ "msg16", "Modalidad de InteractionSpec no reconocida." },
		{ "msg17", "El tipo del objeto de entrada de CICSCommunication no está soportado."},
		{ "msg18", "El tipo del objeto de salida de CICSCommunication no está soportado."},
		{ "msg19", "El tipo de uno de los objetos proporcionados en CICSCommunication.execute() no está soportado." },
		{ "msg20", "El recurso ha lanzado anteriormente una excepción HeuristicHazard y no ha emitido una petición de olvido." },
		{ "msg21", "La conexión es inutilizable." },
		{ "msg22", ""},
		{ "msg23", "Código de retorno de pasarela: {0}."},
		{ "msg24", ""},
		{ "msg25", ""},
		{ "msg26", "La propiedad de ECIInteractionSpec, CICSELUW, debe estar establecida como true."},
		{ "msg27", "No se puede obtener el testigo de LUW: {0}"},
		{ "msg28", "No hay ningún testigo de LUW para la petición ECI_BACKOUT." },
		{ "msg29", "No hay ningún testigo de LUW para la petición ECI_COMMIT."},
		{ "msg30", "No hay ningún identificador de propiedad en ECIInteractionSpec."},
		{ "msg31", "No está claro si se ha comprometido o restituido esta unidad de trabajo ampliada CICS." },
		{ "msg32", "Se restituirá está unidad de trabajo ampliada CICS." },
		{ "msg33", ""},
		{ "msg34", "Error en IByteBuffer.setBytes(): {0}"},
		{ "msg35", ""},
		{ "msg36", ""},
		{ "msg37", ""},
		{ "msg38", ""},
		{ "msg39", ""},
        { "msg40", "Error al conectar el terminal: {0}" },
        { "msg41", "Error al enviar datos a CICS: {0}" },
        { "msg42", "Error al desconectar el terminal: {0}" },
        { "msg43", "El tamaño del objeto de entrada de CICSCommunication no es correcto." },
        { "msg44", "El tamaño del objeto de salida de CICSCommunication no es correcto." },
    	{ "msg45", "No se ha encontrado {0} de la clase LogonLogoff"},
    	{ "msg46", "No se ha podido crear una instancia de {0} de la clase LogonLogoff"},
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
	 * Hands ListResourceBundle the static array directly. Because the array is read once into the
	 * lookup table, editing it later does not change what getString returns.
	 */
	public Object[][] getContents() {
		return contents;
	}
}
