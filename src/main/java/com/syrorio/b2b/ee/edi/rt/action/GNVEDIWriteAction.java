package com.syrorio.b2b.ee.edi.rt.action;

import com.syrorio.b2b.ee.edi.rt.GNVEDIComponent;
import com.syrorio.b2b.ee.edi.rt.GNVEDIException;
import com.syrorio.b2b.ee.edi.rt.GNVEDIMessage;
import com.syrorio.b2b.ee.edi.rt.converter.IGNVEDIEncoding;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.action.GNVWriteFileAction;

import java.io.StringWriter;

import org.w3c.dom.Element;

/**
 * An action to write data to an EDI text file according to a specified
 * encoding and end-of-line format.  The end-of-line format can be one of
 * five options:
 * <LI>Original: leave the end-of-line characters in the data unchanged.
 * <LI>Default: use the standard line-separator characters for the current
 * or default platform.
 * <LI>CR LF: use carriage-return, line-feed pairs
 * <LI>LF: use line-feed characters only
 * <LI>CR: use carriage-return characters only
 */
public class GNVEDIWriteAction extends GNVWriteFileAction
{
    /**
     * EOL encoding option: do not map end-of-line characters.
     */
    public static final String EOL_ORIGINAL = "--No Translation--";

    /**
     * EOL encoding option: map end-of-line characters to the platform-default.
     */
    public static final String EOL_DEFAULT = "--Default--";

    /**
     * EOL encoding option: map end-of-line characters to the CR LF string.
     */
    public static final String EOL_CRLF = "CR LF";

    /**
     * EOL encoding option: map end-of-line characters to the LF character.
     */
    public static final String EOL_LF = "LF";

    /**
     * EOL encoding option: map end-of-line characters to the CR character.
     */
    public static final String EOL_CR = "CR";

    /**
     * Starts as EOL_ORIGINAL, so an action that never calls setEOL writes line endings exactly as
     * they appear in the data.
     */
    String msEOLEncoding = EOL_ORIGINAL;

    /**
     * Creates a new action.
     */
    public GNVEDIWriteAction(String action, GNVActionComponent comp)
    {
        super(action, comp);
    }

    /**
     * Creates a new action from a DOM
     */
    public GNVEDIWriteAction(String action, GNVActionComponent comp,
                             Element node)
    {
        super(action, comp, node);
    }

    /**
     * Copy constructor used by clone(); it carries over the superclass copy and the EOL option.
     */
    public GNVEDIWriteAction(GNVEDIWriteAction copy)
    {
        super(copy);
        msEOLEncoding = copy.msEOLEncoding;
    }

    /**
     * Reads only the XEDIWRITE child; the file encoding falls back to "ASCII" and the EOL option
     * to EOL_ORIGINAL when their elements are absent, so the result is always true.
     */
    protected boolean readFromDOM(Element node)
    {
        Element appElem = GNVBase.getSubElement(node, "XEDIWRITE");

        setFileName(GNVBase.getSubElementString(appElem, "XEDIFILENAME", null));

        String encoding = GNVBase.getSubElementString(appElem, "XEDIFILEENCODING", null);
        if (encoding == null)
        {
            // Set the default
            encoding = "ASCII";
        }
        setEncoding(encoding);

        // EOL Encoding (Mapping)
        encoding = GNVBase.getSubElementString(appElem, "XEDIFILEEOLENCODING", null);
        if (encoding == null)
        {
            encoding = EOL_ORIGINAL;
        }
        setEOL(encoding);

        // The source mapping lives in a nested XMAPSOURCE element that has the same layout as the
        // one writeObjectToDOM creates.
        Element xmappel = GNVBase.getSubElement(appElem, "XMAPSOURCE");

        int expr = GNVBase.getSubElementInt(xmappel, "XMAPTYPE");
        setSourceExprType(expr);

        String context = GNVBase.getSubElementString(xmappel, "XMAPCONTEXT");
        setSourceContext(context);

        String exprval = GNVBase.getSubElementString(xmappel, "XMAPEXPR");
        setSourceExpr(exprval);

        return true;
    }

    /**
     * Must mirror readFromDOM: the element names and nesting here are the ones read back, so
     * renaming one side alone breaks round-tripping.
     */
    public Element writeObjectToDOM(Element node)
    {
        super.writeObjectToDOM(node);

        Element me = GNVBase.createSubElement(node, "XEDIWRITE");

        // File name
        Element en = me;
        GNVBase.createSubElement(en, "XEDIFILENAME", getFileName());
        // File encoding
        en = me;
        GNVBase.createSubElement(en, "XEDIFILEENCODING", getEncoding());
        // EOL encoding (mapping)
        en = me;
        GNVBase.createSubElement(en, "XEDIFILEEOLENCODING", getEOL());

        // Source configuration
        Element src = GNVBase.createSubElement(me, "XMAPSOURCE");

        GNVBase.createSubElement(src, "XMAPTYPE",
                                 Integer.toString(getSourceExprType()));
        GNVBase.createSubElement(src, "XMAPCONTEXT", getSourceContext());
        GNVBase.createSubElement(src, "XMAPEXPR", getSourceExpr());

        return node;
    }


    /**
     * Wraps any failure from the base apply in a GNVEDIException so callers see one EDI error
     * code.
     */
    public void apply() throws GNVException
    {
        try
        {
            super.apply();
        }
        catch (Exception e)
        {
            throw new GNVEDIException("rtEDI001301", e);

        }
    }

    /**
     * Return the EOL encoding option
     * Note: the valid constants are prefixed with EOL_
     */
    public String getEOL()
    {
        return msEOLEncoding;
    }

    /**
     * Set the EOL encoding option.
     * <LI>Note1:</LI>  the method does not verify the value is a valid value.
     * <LI>Note2:</LI>  the valid constants are prefixed with EOL_
     *
     * @param sEOLEncoding An EOL encoding option.
     */
    public void setEOL(String sEOLEncoding)
    {
        msEOLEncoding = sEOLEncoding;
    }

    public String getDescription()
    {
        Object[] v = new Object[] {
            getSourceDescription(),
            "<PROPERTY Name=FileName>" + getFileName() + "</PROPERTY>" //NOT TRANSLATABLE (2)
        };
        return new GNVEDIMessage("rtEDI001301", v).getText();
    }

    /**
     * A registered converter for the encoding gets the EOL option and produces the bytes itself;
     * otherwise line endings are mapped here and the text goes to the base writer.
     */
    protected void writeFile(String filename, String str)
        throws GNVEDIException
    {
        try
        {
            IGNVEDIEncoding enc = null;
            enc = GNVEDIComponent.getEncodingClass(getEncoding());
            if (enc != null)
            {
                // We have a custom converter to be used,
                // it converts the string into a byte
                // array.  The converter takes care of
                // line separators.
                byte[] ba = enc.string2bytes(str, getEOL());
                writeFile(filename, ba);

            }
            else
            {

                // The EOL_ constants are compared with equals, so a different spelling or case of
                // an option counts as none of them.
                if (!getEOL().equals(EOL_ORIGINAL))
                {

                    String lineSep = null;
                    if (getEOL().equals(EOL_DEFAULT))
                    {
                        lineSep = System.getProperty("line.separator");
                    }
                    else if (getEOL().equals(EOL_CRLF))
                    {
                        lineSep = "\r\n";
                    }
                    else if (getEOL().equals(EOL_LF))
                    {
                        lineSep = "\n";
                    }
                    else if (getEOL().equals(EOL_CR))
                    {
                        lineSep = "\r";
                    }

                    // Capacity is 10% above the input length to leave room for growth, e.g. 1000
                    // chars gives an initial buffer of 1100.
                    int len = str.length();
                    StringWriter w = new StringWriter((int) (len * 1.1));
                    for (int i = 0; i < len; i++)
                    {
                        char c = str.charAt(i);
                        // CR, LF and CR LF are each treated as a single line end, so
                        // "a\r\nb\rc\nd" with EOL_LF becomes "a\nb\nc\nd".
                        if (c == '\r')
                        {
                            w.write(lineSep);
                            // Skip LF characters that follows the CR, if any
                            if (i + 1 < len && str.charAt(i + 1) == '\n')
                            {
                                ++i;
                            }
                        }
                        else if (c == '\n')
                        {
                            w.write(lineSep);
                        }
                        else
                        {
                            w.write(c);
                        }
                    }
                    str = w.toString();
                }

                // Note: The call to the super method must be
                // at the same level of nesting as the if statement
                // in order to execute on either path.
                // Write the file as usual
                super.writeFile(filename, str);
            }
        }
        catch (GNVEDIException e)
        {
            throw e;
        }
        catch (Exception ie)
        {
            // Any other failure becomes error rtEDI001404 with the file name; the original
            // exception is not attached.
            throw new GNVEDIException("rtEDI001404", new Object[] { filename }); //NOT TRANSLATABLE (1)
        }
    }

    /**
     * Each clone is a new instance made by the copy constructor.
     */
    public Object clone()
    {
        return new GNVEDIWriteAction(this);
    }
}
