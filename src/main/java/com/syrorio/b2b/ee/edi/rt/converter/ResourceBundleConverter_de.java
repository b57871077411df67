/*
 * Supplies the German message texts for the EDI/XML converter as a fixed table of key and text
 * pairs, which getContents hands to the MecResourceBundle base. The texts cover product titles for
 * both conversion directions, data nodes with no matching rule, shortened or lengthened field
 * content, missing mandatory structures, repeat counts, length limits, delimiter rules and read
 * errors at a byte position. Numbered placeholders such as {0} mark where the caller's arguments
 * go, so the order in which a caller passes arguments must match the index used in each text.
 */
package com.syrorio.b2b.ee.edi.rt.converter;

import com.syrorio.b2b.ee.edi.rt.MecResourceBundle;

/**
 * Holds no state of its own beyond the static table.
 */
public class ResourceBundleConverter_de extends MecResourceBundle 
{
    /**
     * Each row holds exactly two elements, the key first and the text second, and the French and
     * Croatian tables use the same key strings. Long texts are split into literal pieces joined
     * with +, which adds no spacing, so each piece carries its own leading or trailing blank. In
     * "de.tolong", {0} is the defined maximum, {1} the length found and {2} the content, for
     * example 5, 7 and ABCDEFG.
     */
    static final Object[][] contents = 
    {
        {"product.edi2xml",				"EDI nach XML Konverter für m-e-c eagle {0} ({1})"},
        {"product.xml2edi",				"XML nach EDI Konverter für m-e-c eagle {0} ({1})"},
        {"datanode.notfound",			"In den XML Daten wurde das Datum {0} gefunden. "
		                                +" Ein entsprechender Eintrag ist in der "
		                                +"Formatbeschreibung nicht vorhanden."},
		{"field.cut",  					"Warnung: Der Inhalt des Datenelementes {0} " 
											   + "wurde von \"{1}\" auf \"{2}\" "
											   + "verkürzt."},
		{"field.expand",				"Warnung: Der Inhalt des Datenelementes {0} "
											   + "wurde von \"{1}\" auf \"{2}\" "
											   + "verlängert."},
		{"mandatory.structure.withid.missing",		
										 "Die MUSS Struktur {0} mit der "
												   + "Identifikation \"{1}\"  ist in den EDI Daten nicht vorhanden."},
		{"minrepeat.not.reached", 		 "Die Minimalwiederholung der " 
											   + "Struktur ({0}) wurde nicht erreicht."},
		{"mandatory.structure.withoutid.missing", 
										 "Die Struktur {0} {1} ist MUSS und darf in den "  
												   + "EDI Daten nicht übersprungen werden."},
		{"mandatory.structure.withid.below.minRepeat", 
										  "Die Struktur {0} mit der "  
												   + "Identifikation \"{1}\"  muss in den EDI Daten mindestens {2} "
												   + "mal wiederholt werden, gefunden wurde \"{3}\"."},
		{"dynamic.field.without.delimiter",		
										"Das Datenelement hat eine dynamische " 
											   + "Länge, obwohl kein Trennzeichen definiert wurde."},
		{"de.toshort",					"Der Inhalt des Datenelementes ist zu kurz. "
											   + "Die definierte Minimallänge ist {0}, die "
											   + "gefundene {1}"},
		{"de.tolong",					"Der Inhalt des Datenelementes ist zu lang. "
											   + "Die definierte Maximallänge ist {0}, die "
											   + "gefundene {1} (\"{2}\")"},
		{"firstsegment.notmandatory", 	"Das erste Segment der "
											   + "Segmentgruppe muss ein MUSS-Segment sein."},
		{"segment.needs.delimiter",		"Das Segment beinhaltet Datenelemente dynamischer "
											   + "Länge, hat jedoch kein Trennzeichen definiert."},
		{"unexpected.endofrules",		"Am Ende der Formatbeschreibung sind noch EDI Daten übrig:"
											   + "Aktuelle Byteposition in den EDI-Daten: {0} (\"{1}...\")"},
		{"minlength.gt.maxlength", 		"Die definierte Maximallänge des Datenelementes ist "
											   + "kleiner als seine Minimallänge."},
		{"identifiers.not.equal",  		"Der Identifikationsstring der Segmentgruppe {0} ist " 
											   + "nicht mit dem Identifikationsstring seiner ersten untergeordneten Structur "
											   + "identisch."},
		{"warning.de.delimiter.may.be.necessary",  		
										"Warnung: Das Datenelement {0} benötigt eventuell "
											   + "ein Trennzeichen."},
		{"unexpected.eof", 			"Unerwartetes Dateiende gefunden, Byteposition {0}."},
		{"error.read.try", 			"Der Versuch, {0} Bytes aus den EDI Daten zu lesen, war erfolglos. "
						  				+ "Verfügbar waren nur folgende Bytes: {1}."},
		{"delimiter.reference.invalid", "Die Delimiter-Referenz {0} ist ungültig. "
						  					+ "Sie ist im Element {1} definiert."},
		{"minrepeat.gt.maxrepeat", 			"{0}: Das definierte Attribut \"minRepeat\" is größer als "
													+ "das definierte Attribut \"maxRepeat\"."}
	};

    /**
     * Returns the static table itself rather than a copy, so every call yields the same array, and
     * a change a caller makes to a row is seen by all later callers.
     */
    public Object[][] getContents() 
    {
        return contents;
    }
}
