/*
 * Supplies the Croatian message texts for the EDI/XML converter as key and text rows, which
 * getContents returns whole to the MecResourceBundle base. The table covers the same keys as the
 * German and French tables, so one key names the same converter condition in all three files. Such
 * conditions include a data element that is too short or too long, an unexpected end of file and
 * an invalid delimiter reference. Numbered placeholders up to {3} take the caller's arguments in
 * index order.
 */
package com.syrorio.b2b.ee.edi.rt.converter;

import com.syrorio.b2b.ee.edi.rt.MecResourceBundle;

public class ResourceBundleConverter_hr extends MecResourceBundle
{
    static final Object[][] contents = 
    {
        {"product.edi2xml",		"EDI do XML Transformator za m-e-c eagle {0} ({1})"},
        {"product.xml2edi",		"XML do EDI Transformator za m-e-c eagle {0} ({1})"},
        {"datanode.notfound",		"U   XML podacima je datum {0} pronaðen. "
						+" Jedan slièni upis u opis formata ne postoji."},
		{"field.cut",  			"Upozorenje: Sadržaj elemenat podataka {0} je od   \"{1}\" " 
								+ "na \"{2}\" skraæen."},
		{"field.expand",		"Upozorenje: Sadržaj elemenat   "
								+ "podataka {0}je od \"{1}\" na \"{2}\" "
								+ "produžen."},
		{"mandatory.structure.withid.missing",		
						"MORA struktura {0} sa identifikacijom "
								+ "\"{1}\"  ne postoji u EDI podacima."},
		{"minrepeat.not.reached",	"Minimalno ponavljanje strukture "
								+ "({0}) nije postignuto."},
		{"mandatory.structure.withoutid.missing",	
							"Die Struktur {0} {1} ist MUSS und darf in den "
								+ "EDI Daten nicht übersprungen werden."},
   		{"mandatory.structure.withid.below.minRepeat",
							"Struktura {0} sa identifikacijom "
							 	+ "\"{1}\"  mora u EDI podacima najmanje "
								+ "{2} da se ponavlja."},
		{"dynamic.field.without.delimiter",		
								"Elemenat podataka ima dinamiènu dužinu, "
								+ "mada nije odvojeni znak odreðen."},
		{"de.toshort",			"Sadržaj elemenat podataka je prekratak. Odreðena minimalna dužina je {0}, "
								+ "pronaðena {1}"},
		{"de.tolong",			"Sadržaj elemenat podataka je predug. Odreðena maksimalna dužina je {0}"
								+ ", pronaðena {1} (\"{2}\")"},
		{"firstsegment.notmandatory",	"Prvi segment segment-grupe "
								+ "mora biti MORA-segment."},
		{"segment.needs.delimiter",	"Segmenatt sadrži elemenat podataka dinamiène dužine, "
								+ "mada nije odvojeni znak odreðen."},
		{"unexpected.endofrules",	"Na kraju opis formata su još EDI "
								+ "podaci ostale:Sadašnja Bajt pozicija "
								+ "u EDI-podacima: {0} (\"{1}...\")"},
		{"minlength.gt.maxlength", 	"Odreðena maksimalna dužina od elementog podatka "
								+ "je kraæi od svojoj minimalnoj dužini."},
		{"identifiers.not.equal",  	"Identifikasni string segmentgrupe {0} nije sa identifikasnim "
								+ "stringom svojoj prvoj podreðenoj strukture slièan."},
		{"warning.de.delimiter.may.be.necessary",  	"Upozorenje: Elemenat podatka {0} je eventualno potreban jedan odvojeni znak."},
		{"unexpected.eof", 		"Neoèekivan kraj fajla pronaðen, byteposition {0}."},
		{"error.read.try", 		"Pokušaj, {0} da iz\u00e8ita Bajts iz EDI podacima, nije bio uspešan. "
						  		+ "Pristupni  su samo bili slede\u00e6ni Bajts: {1}."},
		{"delimiter.reference.invalid", "Delimiter-Saopštenje {0} nije taèna. "
				+ "Ona je u elementu{1} odreðena."},
		{"mandatory.structure.withid.below.minRepeat", 
							"The mandatory structure {0} with the "
								+ "identifier \"{1}\"  has to be repeated min {2} times in the EDI data, found was \"{3}\"."},
		{"minrepeat.gt.maxrepeat", "{0}: The defined minRepeat is greater than the defined maxRepeat."}
	};

    /**
     * Returns the static table itself, not a copy, so each call shares one array with every other
     * caller.
     */
    public Object[][] getContents() 
    {
        return contents;
    }
}
