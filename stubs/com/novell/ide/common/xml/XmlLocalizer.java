// Stand-in for com.novell.ide.common.xml.XmlLocalizer of the Novell designer (not available): the
// process configuration asks it for a localized copy of its XML at design time. This copy holds no
// translations, so it parses the text as it is.
package com.novell.ide.common.xml;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class XmlLocalizer {
    private static final XmlLocalizer INSTANCE = new XmlLocalizer();

    public static XmlLocalizer getInstance() {
        return INSTANCE;
    }

    public Document loadLocalizedDOMXml(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }
}
