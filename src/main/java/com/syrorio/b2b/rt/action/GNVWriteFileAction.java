package com.syrorio.b2b.rt.action;

import HTTPClient.ModuleException;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.util.GNVURLReadWrite;
import com.syrorio.shr.codec.Base64Decoder;
import com.syrorio.shr.codec.Base64FormatException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Element;

/**
 * Action to write a file.
 * 
 */
public class GNVWriteFileAction extends GNVFileAction
{
    /**
     * Constant for Base64 to Binary mode
     */
    public final static String BASE64_TO_BINARY="Base64 To Binary";
    
    /**
     * Constructor for new instances only.
     * @param sName
     * @param aTop
     */
    public GNVWriteFileAction( String sName, GNVActionComponent aTop )
    {
        super( sName, aTop );
    }

    /**
     * Constructor reading state from a DOM element.
     * @param sName
     * @param aTop
     * @param oElement - dom element to read state from
     */
    public GNVWriteFileAction( String sName, GNVActionComponent aTop, Element oElement )
    {
        super( sName, aTop, oElement );

        // Reads this class's settings after the superclass constructor has handled the shared part
        // of the element.
        readFromDOM(oElement);
    }
    
    /**
     * Copy Constructor for new instances based on an existing one.
     * @param oRHS Other Java object
     */
    public GNVWriteFileAction( GNVWriteFileAction oRHS )
    {
        super(oRHS);
    }

    /**
     * Reloads settings from DOM element.
     * @param oElement
     * @return True if success
     */
    protected boolean readFromDOM( Element oElement )
    {
        // A missing XFILEENCODING becomes the "-- Default --" marker, which writeFile and
        // getDescription both test by that exact text.
        Element oSubElement = GNVBase.getSubElement( oElement, "XWRITEFILE" );
        setFileName(GNVBase.getSubElementString(oSubElement,"XFILENAME", null));
        String lsEncoding=GNVBase.getSubElementString(oSubElement,"XFILEENCODING", null);
        if(lsEncoding==null)
        {
            lsEncoding="-- Default --";
        }
        setEncoding(lsEncoding);
        setConnectionName(GNVBase.getSubElementString(oSubElement, "XCONNAME", null));
        setTimeout(GNVBase.getSubElementInt(oSubElement, "XTIMEOUT"));

        Element oMapSourceElement = GNVBase.getSubElement( oSubElement, "XMAPSOURCE" );
        setSourceExprType(GNVBase.getSubElementInt(oMapSourceElement,"XMAPTYPE"));
        setSourceContext(GNVBase.getSubElementString(oMapSourceElement, "XMAPCONTEXT"));
        setSourceExpr(GNVBase.getSubElementString(oMapSourceElement,"XMAPEXPR"));

        return true;
    }
    
    /**
     * Writes setting to DOM element.
     * @param oActionElement
     * @return GNVActionElement
     */
    public Element writeObjectToDOM( Element oActionElement )
    {
        super.writeObjectToDOM( oActionElement );

        // If this is not a "WriteFileAction" element, return;
        if(!getActionTypeName().equals("writefileaction"))
        {
            return oActionElement;
        }

        Element oSubElement = GNVBase.createSubElement( oActionElement, "XWRITEFILE");
        GNVBase.createSubElement(oSubElement, "XFILENAME", getFileName());
        GNVBase.createSubElement(oSubElement, "XFILEENCODING", getEncoding());
        GNVBase.createSubElement(oSubElement, "XCONNAME", getConnectionName());
        GNVBase.createSubElement(oSubElement, "XTIMEOUT", Integer.toString(getTimeout()));
        
        Element oMapSourceElement = GNVBase.createSubElement( oSubElement, "XMAPSOURCE" );
        GNVBase.createSubElement(oMapSourceElement, "XMAPTYPE", Integer.toString(getSourceExprType()));
        GNVBase.createSubElement(oMapSourceElement, "XMAPCONTEXT", getSourceContext());
        GNVBase.createSubElement(oMapSourceElement, "XMAPEXPR", getSourceExpr());

        return oActionElement;
    }

    /**
     * Applies this action.
     * @exception GNVException
     */
    public void apply()
        throws GNVException
    {
        // Any exception from evaluation or writing, including a GNVException from writeFile, is
        // wrapped again under rt007301.
        try
        {
            // Evaluate the filename and source expressions.
            String lsFileName = getComponent().evaluateExpression(getFileName());
            String lsContent = getComponent().evaluateExpression(getSourceScript());
            writeFile(lsFileName, lsContent);
        }
        catch(Exception e)
        {
            throw new GNVException("rt007301", e);
        }
    }

    /**
     * Return description for tree display.
     * @return String
     */
    public String getDescription()
    {
        // The encoding property is appended only for a non-default encoding, so a default-encoded
        // action shows only the source, file name and connection parts.
        StringBuffer oDesc = new StringBuffer(new GNVMessage("rt013067", new Object[]
        {
            getSourceDescription(),
            new StringBuffer("<PROPERTY Name=FileName>").append(getFileName()).append("</PROPERTY>").toString(),
            getConnectionDescription()
        }).getText());
        
        // Only add this block if the encoding is NOT the default.
        if(!"-- Default --".equals(getEncoding()))
        {
            oDesc.append(new GNVMessage("rt013068", new Object[]{new StringBuffer("<PROPERTY Name=Encoding> ").append(getEncoding()).append("</PROPERTY>").toString()}).getText());
        }

        return oDesc.toString();
    }
    
    /**
     * Make a copy of this object.
     * @return Object
     */
    public Object clone()
    {
        return new GNVWriteFileAction( this );
    }

    public String getSourceDescription()
    {
        StringBuffer oBuff = new StringBuffer();
        // Type 1 is shown as the plain expression and every other type as $context/expression. For
        // example, context "doc" and expression "a/b" show $doc/a/b.
        if(getSourceExprType()==1)
        {
            oBuff.append("<PROPERTY Name=SourceExpr>");
            oBuff.append(getSourceExpr());
            oBuff.append("</PROPERTY>");
        }
        else
        {
            oBuff.append("<PROPERTY Name=XPathSourceExpr>");
            oBuff.append("$");
            oBuff.append(getSourceContext());
            oBuff.append("/");
            oBuff.append(getSourceExpr());
            oBuff.append("</PROPERTY>");
        }
        
        return oBuff.toString();
    }

    protected void writeFile(String asFileName, String asContents) throws GNVException
    {
        try
        {
            byte laBinaryContents[];
    
            // The default marker uses String.getBytes() with the platform charset.
            // BASE64_TO_BINARY decodes the platform-default bytes of the text as Base64, and any
            // other value is taken as a charset name. An unknown name throws
            // UnsupportedEncodingException, an IOException, which is reported as rt007302.
            if(getEncoding().equals("-- Default --"))
            {
                laBinaryContents=asContents.getBytes();
            }
            else if(getEncoding().equals(BASE64_TO_BINARY))
            {
                try
                {
                    InputStream oInputStream = new ByteArrayInputStream(asContents.getBytes());
                    ByteArrayOutputStream oOutputStream = new ByteArrayOutputStream();
                    
                    Base64Decoder oDecoder = new Base64Decoder(oInputStream, oOutputStream);
                    oDecoder.process();
                    
                    laBinaryContents=oOutputStream.toByteArray();
                }
                catch(Base64FormatException e)
                {
                    throw new GNVException("rt007303", e);
                }
            }
            else
            {
                laBinaryContents=asContents.getBytes(getEncoding());
            }
    
            writeFile(asFileName, laBinaryContents);
        }
        catch(IOException e)
        {
            // IO and module errors are rethrown with only the file name as an argument and without
            // the cause; a GNVException is kept as the cause.
            throw new GNVException("rt007302", new Object[] {asFileName});
        }
        catch(ModuleException ex)
        {
            throw new GNVException("rt007302", new Object[] {asFileName});
        }
        catch(GNVException ex)
        {
            throw new GNVException("rt007302", new Object[] {asFileName}, ex);
        }
    }
    
    protected void writeFile(String fileName, byte[] contents)
	    throws IOException, GNVException, ModuleException
    {
        if(fileName.startsWith("file:///") == true)
        {
            FileOutputStream oFos = new FileOutputStream(fileName.substring(7));
            try
            {
                byte oBuff[] = new byte[4096];
                int liOffset = 0;
                int liBytesRead = 0;

                InputStream aIn = new ByteArrayInputStream(contents);
                // oBuff is used only to count bytes: each read of up to 4096 bytes advances
                // liOffset, and the same range is written straight from contents. Trace: 10000
                // bytes are written as 4096, 4096 and 1808; an empty array leaves an empty file.
                while( (liBytesRead = aIn.read(oBuff)) != -1)
                {
                    oFos.write(contents, liOffset, liBytesRead);
                    liOffset += liBytesRead;
                }
            }
            finally
            {
                if(oFos != null)
                    oFos.close();
            }
        }
        else if(fileName.startsWith("ftp://") == true ||
                fileName.startsWith("http://") == true ||
                fileName.startsWith("https://") == true)
        {
            try
            {
                GNVURLReadWrite.putURL(fileName, contents, this, null);
            }
            catch(Exception e)
            {
                throw new GNVException("rt007302", new Object[] {fileName});
            }
        }
        else
        {
            throw new GNVException("rt007302", new Object[] {fileName});
        }
    }
    
    /**
     * The Source accessors map directly onto the superclass expression type, expression, XPath
     * expression and context.
     */
    public void setSourceExprType(int aiType)
    {
        setExprType(aiType);
    }

    public int getSourceExprType()
    {
        return getExprType();
    }

    public void setSourceExpr(String lsValue)
    {
        setExpr(lsValue);
    }

    public void setXPathSourceExpr(String lsValue)
    {
        setXPathExpr(lsValue);
    }

    public String getSourceExpr()
    {
        return getExpr();
    }

    public void setSourceContext(String value)
    {
        setContext(value);
    }
    
    public String getSourceContext()
    {
        return getContext();
    }

    public String getSourceScript()
    {
        return getScript();
    }

    /**
     * Type 1 returns the expression unchanged as script text. Any other type builds an XPath call
     * on the context object, and for "." it takes the first match's XML. Trace: context "doc" with
     * "/a" gives doc.XPath("/a"), and with "." gives doc.XPath(".").item(0).getXML().
     */
    public String getScript()
    {
        StringBuffer  lsCode = new StringBuffer();
        
        // type == expression
        if(getExprType() == 1)
        {
            lsCode.append(getExpr());
        }
        // Type == XPATH.
        else
        {
            if(".".equals(getExpr()) == true)
            {
                lsCode.append(getContext()).append(".XPath(\"").append(getExpr()).append("\").item(0).getXML()");
            }
            else
            {
                lsCode.append(getContext()).append(".XPath(\"").append(getExpr()).append("\")");
            }
        }
    
        return lsCode.toString();
    }
}
