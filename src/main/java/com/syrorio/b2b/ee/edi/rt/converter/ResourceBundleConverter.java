/*
 * Holds the English message texts for the converter as a two-column table of key and text, served
 * through getContents to the inherited resource bundle base. The keys are the codes the
 * converter's checks throw; LogicalTester, for example, throws minrepeat.gt.maxrepeat,
 * firstsegment.notmandatory, identifiers.not.equal and segment.needs.delimiter, each with a
 * one-element array holding the node path. Placeholders {0}, {1} and so on refer by position to
 * that argument array, so a key's text and every place that throws it must agree on argument
 * order; minrepeat.gt.maxrepeat, for instance, puts the node path at {0}.
 */
package com.syrorio.b2b.ee.edi.rt.converter;

import com.syrorio.b2b.ee.edi.rt.MecResourceBundle;

/**
 * An object containing localized texts.
 *
 */
public class ResourceBundleConverter extends MecResourceBundle {

	/**
	 * Contains all resources of the bundle.
	 * Each entry (=row) in the <tt>Object[][] contents</tt> array
	 * contains two elements, an object of type <code>String</code>
	 * representing the resource key and an element of the associated
	 * resource.
	 */
	static final Object[][] contents = {
		{ "product.edi2xml",     "EDI to XML Converter for m-e-c eagle {0} ({1})"   },
		{ "product.xml2edi",     "XML to EDI Converter for m-e-c eagle {0} ({1})"   },

		{ "datanode.notfound", "The data {0} was found in the XML data. I was unable to find "
	                                +" a relating element in the formatdescription." },

		{ "field.cut", "Warning: The content of the data element {0} with the value \"{1}\" was cut "
			  +"to \"{2}\"." },
		{ "field.expand", "Warning: The content of the data element {0} with the value \"{1}\" was "
			  +"expanded to \"{2}\"." },

		{ "mandatory.structure.withid.missing", "The mandatory structure {0} with the identifier "
			+"\"{1}\"  is missing the the EDI data." },

		{ "minrepeat.not.reached",  "minRepeat of structure ({0}) is not reached!" },
		
		{ "mandatory.structure.withid.below.minRepeat", "The mandatory structure {0} with the identifier "
			+"\"{1}\"  has to be repeated min {2} times in the EDI data, found was \"{3}\"." },

		{ "mandatory.structure.withoutid.missing", "The structure {0} {1} is mandatory and is missing in "
			+"the EDI data." },

		{ "dynamic.field.without.delimiter", " Define a delimiter for the data element, it has a dynamic "
			  +"field length." },

		{ "de.toshort", "The length of the contents of the data element is too short. "
				+" the defined minLength is {0}, the found length is {1}" },

		{ "de.tolong", "The length of the contents of the data element is too long. "
			  +" the defined maxLength is {0}, the found length is {1} (\"{2}\")" },

		{ "firstsegment.notmandatory", "The first segment of the segmentgroup MUST be mandatory." },

		{ "segment.needs.delimiter", "Segment needs a delimiter because it contains dataelements with dynamic length." },

		{ "unexpected.endofrules",  "Unexpected end of formatdescription reached, there is EDI data left:"
			  +"\nActual position in EDI data: {0} (\"{1}...\")" },  

		{ "minlength.gt.maxlength", "The defined maxLength of the data element is less then the defined minLength." },

		{ "identifiers.not.equal", "The identification string of the segment group {0} is not the same as the "
			  +"identification string of its first child element." },

		{ "warning.de.delimiter.may.be.necessary", "Warning: A delimiter is not defined for element {0} but "
			  +"may be necessary." },

		{ "unexpected.eof", "Unexpected end of file found, byte position {0}." },

		{ "error.read.try", "Attemp to read {0} Bytes of the EDI stream was NOT successfull, "
			  +"only the following bytes were available: {1}." },

		{ "delimiter.reference.invalid", "The delimiter reference {0} is invalid. The reference is defined "
			  +" in the element {1}." },

		{ "minrepeat.gt.maxrepeat", "{0}: The defined minRepeat is greater than the defined maxRepeat." },
		
	};

	/**
	 * Returns the contents of this <tt>ResourceBundle</tt>.
	 * <p>
	 * @return	the contents of this <tt>ResourceBundle</tt>.
	 */
	public Object[][] getContents() {
		// Returns the static table itself, not a copy, so every instance shares the same entries;
		// a new message is added as a new key and text row in contents.
		return contents;
	}


};
