package com.syrorio.b2b.rt.xmlparser;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * The customized ErrorHandler interface.
 *
 */
public interface IGNVErrorHandler extends ErrorHandler
{

    /**
     * Called when parsing starts.
     */
    public void parseStarted();

    /**
     * Called when parsing finishes.
     *
     * @param asDocName Document name; used when messages are written to the log output.
     */
    public void parseFinished( String asDocName );

    /**
     * Callbacks from the SAX ErrorHandler are declared again here so that this interface lists its
     * whole contract in one place.
     */
    public void warning( SAXParseException saxParseException )
    throws SAXException;

    public void error( SAXParseException saxParseException )
    throws SAXException;

    public void fatalError( SAXParseException saxParseException )
    throws SAXException;

    /**
     * Together with hasErrors, lets callers judge a parse after parseFinished without having to
     * inspect each exception.
     */
    public boolean hasFatalErrors();

    public boolean hasErrors();

    /**
     * Gives access to the errors collected while the parse ran.
     */
    public GNVParseErrors getParseErrors();


}
