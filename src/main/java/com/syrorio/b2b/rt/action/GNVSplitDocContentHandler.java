/*
 * Parses one XML text with an incremental Xerces SAX parser and builds it as a series of DOM
 * documents, each installed on the target GNVXMLDocument. parseStart wires the parser's input,
 * resolvers and lexical handler. Each parseChunk call then creates a fresh Document, re-creates
 * the chain of elements still open when the previous chunk stopped, and feeds parseSome until the
 * chunk is full or the input ends. startElement and endElement keep a node stack, a full-path
 * stack and a level counter in step. They count each chunk element opened, whose path is resolved
 * from an XPath expression, and end the chunk when the Nth one closes. They also drop subtrees
 * whose paths are not in an optional filter list.
 */
package com.syrorio.b2b.rt.action;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVSystemStreamProducer;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.schema.GNVSchemaEntityResolver;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

public class GNVSplitDocContentHandler extends DefaultHandler
{
	/**
	 * Document of the current chunk; replaced on each parseChunk call.
	 */
	private Document mDoc;
	private HashMap mElemNames = new HashMap();
	private Stack mElementDepth;  // open nodes, starting with the document
	private boolean mbSkipChars = true;
	private GNVActionComponent mComponent;
	/**
	 * Number of chunk elements per chunk, taken from the action's rows expression; stays 0 when
	 * the handler is built from a filter list.
	 */
	private int miTotalNumOfChunkElements;
	/**
	 * Expression of the form context.XPath("expr"), evaluated against the partly built DOM to find
	 * the chunk element.
	 */
	private String msChunkElemExpr;
	private GNVSplitDocAction mChunkAction;
	private InputSource mInp;
	private SAXParser mParser;
	private GNVXMLDocument mXMLDoc;
	/**
	 * True until the first parseChunk call, which must run parseSomeSetup instead of rebuilding
	 * open elements.
	 */
	private boolean mbFirstTime;
	/**
	 * Chunk elements opened in the current chunk; reset to 0 by parseChunk.
	 */
	private int miCurrentNumOfChunkElements;
	/**
	 * Slash path of the chunk element, resolved lazily in startElement; stays null until the XPath
	 * matches a node.
	 */
	private String msElemName;
	/**
	 * Set by endElement when the chunk is full; parseChunk only sees it after a parseSome call
	 * returns.
	 */
	private boolean mbStopChunkFull;
	/**
	 * Elements still open when the last chunk stopped, outermost on top, so popping rebuilds them
	 * root first.
	 */
	private Stack mCurrentStack;
    /**
     * Toggled by the lexical handler's CDATA callbacks; decides whether characters become CDATA
     * sections or text nodes.
     */
    private boolean mbInCData;
    private Vector mPerformanceFilterElements;
    private String msXMLDataFile;
    private boolean mbCreateComments;
    private boolean mbCreateAttributes;
    /**
     * Element that receives text, comments, processing instructions and attributes; null while the
     * document itself is the top of mElementDepth.
     */
    private transient Element mCurrentElement = null;
    /**
     * Full slash paths of the kept open elements, one for each entry of mElementDepth after the
     * document; it must be pushed and popped together with that stack.
     */
    private Stack msCurrentElemFullNameStack;
    /**
     * Skip state and nesting level; replaced at the start of each chunk.
     */
    private levelInfo mLocal = new levelInfo();
    /**
     * When true, paths use local names only, without the namespace URI prefix.
     */
    private boolean mbIgnoreNamespaces;
    private boolean mbFilterAttributes;

	/**
	 * Builds a handler with only an element filter and no chunk action. mComponent stays null, so
	 * msElemName never resolves and a single parseChunk call reads the whole input.
	 */
	public GNVSplitDocContentHandler( Enumeration eList )
	{
		mParser = new SAXParser();
            mbFirstTime = true;
            msElemName = null;
            msXMLDataFile = null;
            mCurrentStack = null;
            miCurrentNumOfChunkElements = 0;
            mbInCData = false;
            mbStopChunkFull = false;
            mPerformanceFilterElements = new Vector();
            mbCreateComments = false;
            mbCreateAttributes = true;
            mComponent = null;
            mChunkAction = null;
            setPerformanceList( eList );
            mbIgnoreNamespaces = false;
	}
	
	
    /**
     * Reads the chunk size and the chunk element from the action. Any failure to evaluate the rows
     * expression or to parse it as an int raises rt009703. For a context of doc and an element
     * expression /a/b, msChunkElemExpr becomes doc.XPath("/a/b").
     */
    public GNVSplitDocContentHandler( GNVSplitDocAction chunkAction ) throws GNVException
	{
        mParser = new SAXParser();
        mbFirstTime = true;
        msElemName = null;
        mChunkAction = chunkAction;
        msXMLDataFile = null;
        mbStopChunkFull = false;
        mCurrentStack = null;
        mbInCData = false;
        mPerformanceFilterElements = new Vector();
        miCurrentNumOfChunkElements = 0;
        mbCreateComments = false;
        mbCreateAttributes = true;
        mbIgnoreNamespaces = false;

        try
        {
	        miTotalNumOfChunkElements = Integer.parseInt(mChunkAction.getComponent().evaluateExpression(mChunkAction.getNumOfRowsExpr()));
        }
        catch( Exception x )
        {
        	throw new GNVException( "rt009703" );
        }
        
        StringBuffer tmp = new StringBuffer();
        tmp.append( mChunkAction.getXPathContext()).append(".XPath(\"").append( mChunkAction.getChunkElementExpr()).append("\")" );
        msChunkElemExpr = tmp.toString();
        mComponent = mChunkAction.getComponent();

        // The action's ignore flags are inverted into create flags, overriding the defaults of
        // comments off and attributes on.
        mbCreateComments = !chunkAction.getIgnoreComments();
        mbCreateAttributes = !chunkAction.getIgnoreAttr();
	}



    private String getXMLDataFileName()
    {
        return msXMLDataFile;
    }

    public void setXMLDataFileName( java.lang.String dox )
    {
        msXMLDataFile = dox;
    }

    public void setIgnoreNamespaces( boolean bIgnore )
    {
        mbIgnoreNamespaces = bIgnore;
    }

    public boolean getFilterAttributes()
    {
       return mbFilterAttributes;
    }

    public void setFilterAttributes( boolean bFilterAttr )
    {
        mbFilterAttributes = bFilterAttr;
    }

    /**
     * Must run once before parseChunk, because it sets mXMLDoc and the InputSource that parseChunk
     * relies on. Any failure while configuring the parser is wrapped as rt009702.
     */
    public void parseStart( GNVXMLDocument xmlDoc ) throws GNVException
    {
    	try 
    	{
	        mXMLDoc = xmlDoc;
	
	        // The reader factory draws on the document's object store driver, or gets null when
	        // the document has no object factory.
	        GNVSystemStreamProducer resolver = new GNVSystemStreamProducer(xmlDoc.getGNVXObjectFactory() == null ? null : xmlDoc.getGNVXObjectFactory().getXObjectStoreDriver() );
	        resolver.setAllowJavaEncodingName( true );
	        mParser.setReaderFactory(resolver);
            mParser.setEntityResolver(new GNVSchemaEntityResolver(xmlDoc.getGNVXObjectFactory(), new Hashtable()));

	        StringReader stringReader = null;
	        // Text set on the chunk action takes precedence over the document's own text.
	        if( mChunkAction == null || mChunkAction.getDocumentText() == null )
	        {
	        	stringReader = new StringReader(xmlDoc.getDocumentText());
	        }
	        else
	        {
	            stringReader = new StringReader(mChunkAction.getDocumentText() );
	        }
	        mInp = new InputSource(stringReader);
	
	        // The system id lets the parser resolve relative references; an explicit data file
	        // name overrides the document's.
	        if(msXMLDataFile != null)
	        {
	            mInp.setSystemId(msXMLDataFile);
	        }
	        else
	        {
	            mInp.setSystemId(xmlDoc.getXMLDataFile());
	        }
	
	        // Route content and lexical events to this handler
	        mParser.setContentHandler(this);
	        mParser.setProperty("http://xml.org/sax/properties/lexical-handler", new GNVSplitDocLexicalHandler(this));
	        // With namespace-prefixes on, qNames keep their prefixes and xmlns declarations arrive
	        // as attributes; setAttrs handles them.
	        mParser.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
    	} catch( Exception x ) {
            throw new GNVException( "rt009702", x );

    	}
    }

    /**
     * Keys are the toString of each element, so duplicates collapse into one entry; the
     * enumeration is consumed.
     */
    void setPerformanceList(Enumeration eList)
    {
        while(eList.hasMoreElements())
        {
          String sElemName = eList.nextElement().toString();
          mElemNames.put(sElemName, sElemName);
        }
    }


    /**
     * Returns true while more input remains and false once parseSome reports the end, so callers
     * loop until false. Each call installs a new Document on mXMLDoc. Any exception, including
     * unchecked ones thrown from the callbacks, is wrapped as rt009701.
     */
    public boolean parseChunk() throws GNVException
    {
        boolean bNotDone = true;
        
        mbStopChunkFull = false;
        try
        {
	        mDoc = GNVXMLFactory.createDocument();
	        mXMLDoc.setDocument(mDoc);
	        mElementDepth = new Stack();
	        mElementDepth.push(mDoc);
	        miCurrentNumOfChunkElements = 0;
	        msCurrentElemFullNameStack = new Stack();
	        // The level restarts at 0 and is raised once per rebuilt element, so it again matches
	        // the parser's nesting depth.
	        mLocal = new levelInfo();
	        mLocal.miElementTreeLevel = 0;
	        if (mbFirstTime == false)
	        {
	            //Rebuild the open element path left by the previous chunk
	        	Node currentNode = mDoc;
	            StringBuffer currVal = new StringBuffer();
	            // Popping yields the root first. For a saved path root > order > line, three
	            // nested elements are appended, and the name stack gets root, root/order and
	            // root/order/line.
	            while(!mCurrentStack.isEmpty())
	            {
	            	 Element oldNode = (Element)mCurrentStack.pop();
	            	 //Create a new Element for reset
	                Element nd = mDoc.createElementNS(oldNode.getNamespaceURI(),oldNode.getNodeName());
	                if(currVal.length() > 0)
	                    currVal.append("/");
	                // Uses the same path rule as startElement, so later comparisons against the
	                // filter and msElemName still match.
	                if(nd.getNamespaceURI() == null || nd.getNamespaceURI().length() == 0 || mbIgnoreNamespaces == true)
	                    currVal.append(nd.getLocalName());
	                else
	                    currVal.append(nd.getNamespaceURI()+":"+nd.getLocalName());

                    //Sets all attributes for the element
	                if(oldNode.getAttributes().getLength() > 0)
	                {
	                    NamedNodeMap nodeMap = oldNode.getAttributes();
	                    Attr currAttr;
	                    for(int i = 0 ; i < nodeMap.getLength() ; i++)
	                    {
	                        currAttr = (Attr)nodeMap.item(i);
	                        nd.setAttributeNS( currAttr.getNamespaceURI(), currAttr.getNodeName(), currAttr.getValue());
	                    }
	                }
	                mElementDepth.push( nd );
	                currentNode.appendChild(nd);
	                currentNode = nd;
	                mLocal.miElementTreeLevel++;
	                msCurrentElemFullNameStack.push(currVal.toString());
	            }
	
	            // With nothing saved, the document itself is current and mCurrentElement is null.
	            if(currentNode instanceof Element)
	                mCurrentElement = (Element)currentNode;
	            else
	                mCurrentElement = null;
	        }
	        else
	        {
	            // First call only: binds the input for incremental parsing.
	            mParser.parseSomeSetup(mInp);
	            mbFirstTime = false;
        	}

            while(!mbStopChunkFull && bNotDone)
            {
                bNotDone = mParser.parseSome();
            }
	
            // Pops deepest first and pushes onto a new stack, which reverses the order so the
            // outermost element ends on top; the Document entry is dropped.
            if(mbStopChunkFull)
            {
                //save the current Node stack up to this point for the next pass
                mCurrentStack = new Stack();
                
                // Just peel off the Elements and create a Stack of them
                while( !mElementDepth.isEmpty() )
                {
                	Object o = mElementDepth.pop();
                	if( o instanceof Element )
                	{
                		Element el = (Element)o;
                		mCurrentStack.push( o );
                	}
                }
            }
        }
        catch(Exception x)
        {
        	throw new GNVException( "rt009701", x );
        }
        return bNotDone;
    }

    /**
     * Every start raises the tree level, even inside a skipped subtree, so endElement can tell
     * when the skipped element itself closes.
     */
    public void startElement (String namespaceURI, String localName, String qName, Attributes attributes) throws SAXException 
    {
        Node el = null;
        //Handle the skipping elements
        StringBuffer sbFull = null;
        mLocal.miElementTreeLevel++;
        if(mLocal.mbSkip == true )  // those elements we skip we don't keep track of, thus the 'sbFull' check below
    		return;
      
        if(mLocal.mbSkip == false)
        {
            //Find the current element that we are on
            String currElem = "";
            // The parent path is the top of the name stack, or empty at the root. A child b of a
            // in namespace u gives a/u:b, or a/b when namespaces are ignored or absent.
            if(!msCurrentElemFullNameStack.isEmpty())
            {
                currElem = msCurrentElemFullNameStack.peek().toString();
            }
            sbFull = new StringBuffer( currElem);

            if (sbFull.length() > 0)
            {
                sbFull.append("/");
            }
            if (namespaceURI == null || namespaceURI.length() == 0 || mbIgnoreNamespaces == true)
            {
                 sbFull.append(localName);
            }
            else
            {
                 sbFull.append(namespaceURI+":"+localName);
            }
        }
            //Check to see if we should skip the element we are on
        boolean bRematch = mElemNames.containsKey(sbFull.toString());
        if( mElemNames.size() == 0 || bRematch == true )  // An empty list keeps everything
		{
                //We have a full element name, save to the stack and set the current element name
                msCurrentElemFullNameStack.push(sbFull.toString());
                mbSkipChars = false;

                // The parent is the top of mElementDepth: the document for the root, otherwise the
                // nearest kept element.
                el = (Node)mElementDepth.peek();

                // create the namespace element
                Element newElement = mDoc.createElementNS(namespaceURI, qName);

                el.appendChild(newElement);
                mElementDepth.push(newElement  );
                mCurrentElement = newElement;
                if(mbCreateAttributes)
                    setAttrs(sbFull == null ? null : sbFull.toString() , attributes);
                    
                // Resolved at most once. The XPath runs against the DOM built so far; from its
                // first match the code walks up through element parents, then reads them back root
                // first to form the path. If nothing matches yet, resolution is retried at the
                // next kept start.
                if (msElemName == null)
                {
                    try
                    {
                        if (mComponent != null)
                        {
                        	Object oObj = mComponent.evaluateObjectExpression(msChunkElemExpr);
                        	if( oObj instanceof NodeList )
                        	{
	                            NodeList nl = (NodeList)oObj;
	                            
	                            if( nl.getLength() > 0 )
	                            {
	                            	Node currentNode = nl.item( 0 );
	                                Stack nameStack = new Stack();
	                                while( currentNode != null )
	                                {
	                                	nameStack.push( currentNode );
	                                	
	                                	// Short-circuit if document is the parent or if the node Does Not have an Element as its parent
	                                	if(currentNode.getParentNode() == null || currentNode.getParentNode().getNodeType() != Node.ELEMENT_NODE)
	                                		break;
	                                	currentNode = currentNode.getParentNode();
	                                }
	                                StringBuffer temp2 = new StringBuffer();
	                                while( !nameStack.isEmpty() )
	                                {
	                                	Node nd = (Node)nameStack.pop();
	                                    String nmsp = nd.getNamespaceURI();
	                                    if(temp2.length() > 0)
	                                    {
	                                        temp2.append("/");
	                                    }
	                                    if(nmsp != null && nmsp.length() > 0 && mbIgnoreNamespaces == false)
	                                    {
	                                        temp2.append(nmsp);
	                                        temp2.append(":");
	                                    }
	                                    temp2.append(nd.getLocalName());
	                                }
	                                msElemName = temp2.toString();
	                            }
                        	}
                        }
                    }
                    catch(GNVException x)
                    {
                    	// GNVException is checked and SAX callbacks may only throw SAXException,
                    	// so it is rethrown unchecked and reaches parseChunk through parseSome.
                    	throw( new RuntimeException( x.toString()));
                    }
                }
                
                // Counted on open; endElement declares the chunk full when the matching close
                // finds the count at the limit.
                if(sbFull.toString().equals(msElemName))
                {
                    miCurrentNumOfChunkElements++;
                }
        }
        else
        {
            // Only reached with a non-empty filter list; the element's level is recorded so its
            // whole subtree is ignored until it closes.
            mbSkipChars = true;
            if(mElemNames.size() > 0)
            {
                mLocal.mbSkip = true;
                mLocal.miLevel = mLocal.miElementTreeLevel;
        	}
        }
    }

    private final void setAttrs( String elemNameFull, Attributes attributes)
    {
        int len = attributes.getLength();
        if (len > 0)
        {
        	String sNamespace;
        	String sFullName;
        	String sAttname;
        	String sFull;
        	
        	boolean bKeep;
            for (int i = 0; i < len; ++i)
            {
                bKeep = false;
                sFull = elemNameFull;
                // the Namespace URI, or the empty string if the namespace
                // processing is not being performed
                sNamespace = attributes.getURI (i);
                // the attribute's local name, or the empty string if
                //namespace processing is not being performed
                sFullName = attributes.getLocalName( i );
                // the attribute's qualified name
                sAttname = attributes.getQName(i);
                attributes.getType(i);

                // We have filter list and we are filtering attributes
                if( elemNameFull != null && mElemNames.size() != 0 && getFilterAttributes() )
                {
                    if(sNamespace.length() > 0) 
                        sFull  = elemNameFull + "/@"+sNamespace+":"+sFullName;
                    else
                        sFull = elemNameFull + "/@"+sFullName;
                }    
                else // No list or don't feel like fetching full name
                    bKeep = true;
                    
                if( bKeep == false && mElemNames.containsKey( sFull ) )
                    bKeep = true;
                    
                if( bKeep)
                {
                    String sTmp = attributes.getValue( i );
                    
                    String prefix = null;
                    int ix = -1;
                    // The prefix is the qName part before the first colon; a name starting with a
                    // colon gets none.
                    if((ix = sAttname.indexOf(":")) > 0)
                        prefix = sAttname.substring(0, ix);
 
                    // SAX reports xmlns declarations with an empty URI here, but DOM
                    // setAttributeNS requires the xmlns namespace for the names xmlns and xmlns:p,
                    // so that URI is supplied.
                    if( sNamespace.length() == 0 ) sNamespace = null;
                    if( sNamespace == null )
                    {
                    	if( prefix != null )
                    	{
                    		if( prefix.equals( "xmlns"))
                    			sNamespace = "http://www.w3.org/2000/xmlns/";
                    	}
                    	else if( sAttname.equals("xmlns"))
                    		sNamespace = "http://www.w3.org/2000/xmlns/";
                    }
                    // Targets the element startElement just created, which is mCurrentElement at
                    // this point.
                    mCurrentElement.setAttributeNS( sNamespace, sAttname, sTmp);
                }
            }
        }
    }    
  

        /**
         * While skipping, a deeper level means a descendant of the skipped element, which was
         * never pushed. A level equal to the size of mElementDepth is the skipped element itself,
         * and its close ends skip mode. For a skipped c under kept root/b, miLevel is 3 and the
         * stack holds the document, root and b, so the size of 3 matches.
         */
        public void endElement (String namespaceURI, String localName, String qName) throws SAXException 
        {
            boolean bSkipClose = false;
            //Figure out if we should skip or if we should close the element
            if(mLocal.mbSkip == true)
            {
                if(mLocal.miLevel < mLocal.miElementTreeLevel)
                {
                    bSkipClose = true;
                }
                else if(mLocal.miLevel == mElementDepth.size())
                {
                    bSkipClose = true;
                    mLocal.mbSkip = false;
                }
            }
            mLocal.miElementTreeLevel--;

            Object o = null;
            StringBuffer sbFull = null;
            //Find the full path of the current element
            
            String sOldPath = "";
            if(!msCurrentElemFullNameStack.isEmpty())
            {
                sOldPath = msCurrentElemFullNameStack.peek().toString();
            }
                // sbFull is the path of the element being closed, read before its entry is popped.
                sbFull = new StringBuffer( sOldPath );
            
            if( bSkipClose == false )
            {
                // Pops the element and its path together; the new top becomes current, or null
                // once back at the document.
                o = mElementDepth.pop();

                // Must keep the full path names stack in sync!
                msCurrentElemFullNameStack.pop();
                if( !mElementDepth.isEmpty() )
                {  
                    o = mElementDepth.peek();
                    if( o instanceof Element )
                        mCurrentElement = (Element)o;
                    else
                        mCurrentElement = null;
                    
                }
                else
                    mCurrentElement = null;
                // The chunk fills when the Nth chunk element closes. With a limit of 2, the first
                // close sees count 1 and continues, and the second sees 2 and stops.
                if(!bSkipClose && sbFull.toString().equals(msElemName))
                {
                    if( miCurrentNumOfChunkElements == miTotalNumOfChunkElements )
                    {
                        mbStopChunkFull = true;
                    }
                }
            }
     }

        /**
         * Whitespace-only runs are dropped. Outside CDATA, consecutive calls merge into the last
         * text node, so text split across callbacks forms one node; inside CDATA each call adds
         * its own section. Text goes to the innermost kept open element.
         */
        public void characters (char buf[], int beg, int len)
            throws SAXException 
        {
   
            if (!mLocal.mbSkip)
            {
                    String sVal = new String(buf, beg, len);
                    if (sVal.trim().length() > 0)
                    {
                        if (mbInCData == false)
                        {
                            Node n = mCurrentElement.getLastChild();

                            if ((n != null ) && (n.getNodeType() ==
                                                 Node.TEXT_NODE))
                            {
                                String oldValue = n.getNodeValue();
                                n.setNodeValue(oldValue + sVal);
                            }
                            else
                            {
                                Text textNode = mDoc.createTextNode(sVal);
                                mCurrentElement.appendChild(textNode);

                            }
                        }
                        else
                        {
                            CDATASection cd = mDoc.createCDATASection(sVal);
                            mCurrentElement.appendChild(cd);
                        }
                    }
            }
        }

      /**
       * Set by the lexical handler at the start and end of each CDATA section.
       */
      void setIDCData(boolean bCdata)
      {
          mbInCData = bCdata;
      }

      boolean isInCData()
      {
          return mbInCData;
      }

     /**
      * Does not consult skip state; the node goes under the current element or, outside any
      * element, directly on the document.
      */
     public void processingInstruction (String target, String data)
        throws SAXException
        {
            ProcessingInstruction pi =  
                mDoc.createProcessingInstruction( target, data );
            if(mCurrentElement != null)
                mCurrentElement.appendChild(pi);
            else
                mDoc.appendChild(pi);
        }

    /**
     * Receives lexical events from the parser. It acts on CDATA boundaries and comments and
     * ignores DTD and entity boundaries. It reads the enclosing handler's document and current
     * element directly.
     */
    class GNVSplitDocLexicalHandler implements LexicalHandler
    {
    	GNVSplitDocContentHandler mParser;
    	
    	GNVSplitDocLexicalHandler( GNVSplitDocContentHandler p )
    	{
    		mParser = p;
    	}
    	
	    public void startDTD(java.lang.String n, java.lang.String p, java.lang.String s)
	    		throws SAXException
	    	{}
	    	
	    public void endDTD()
	    	throws SAXException
	    	{}

    	public void startEntity(java.lang.String n) 
    		throws SAXException
    		{}

    	public void endEntity(java.lang.String n)
    		throws SAXException
    		{}

    	public void startCDATA()
    		throws SAXException
    		{
    			mParser.setIDCData( true );
    		}

    	public void endCDATA()
    		throws SAXException
    		{
    			mParser.setIDCData( false );
    		}
    		
        /**
         * Comments are kept only when the action does not ignore them; like processing
         * instructions, they are placed without regard to skip state.
         */
        public void comment(char[] ch, int start, int length)
            throws SAXException
            {
                if (mbCreateComments)
                {
                    Comment comment = mDoc.createComment(new String(ch, start, length));
                    if(mCurrentElement != null)
                        mCurrentElement.appendChild(comment);
                    else
                        mDoc.appendChild(comment);
                }

            }
    }

	/**
	 * Skip and depth state for one chunk. miElementTreeLevel counts every open element including
	 * skipped ones, mbSkip marks an active skipped subtree, and miLevel is the level of the
	 * element that started it.
	 */
	class levelInfo
    {
			int miLevel;
			boolean mbSkip;
			int miElementTreeLevel;

			levelInfo()
			{
				miLevel = 0;
				mbSkip = false;
				miElementTreeLevel = 0;
			}
	}
}
