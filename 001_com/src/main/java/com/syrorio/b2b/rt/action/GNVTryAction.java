/*
 * Groups a list of child actions with fault handlers, in the manner of a script try/catch. Named
 * catch blocks live in a collection that pairs an ordered Vector of fault names with a HashMap
 * from name to block, and a separate default block takes any fault that has no named block. The
 * whole set is built by a constructor or read from an XTRYACTION element, and written back in the
 * same shape. It is then either run directly by apply(), which resolves a GNVFault and picks a
 * block by its name, or emitted as ECMAScript text by getECMAScript(). The scope helpers walk the
 * action tree from its root to find which fault names an action inside this try can still see.
 */
package com.syrorio.b2b.rt.action;

import FESI.Data.ESObject;
import FESI.Data.ESWrapper;
import FESI.Interpreter.Evaluator;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVBaseException;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVFault;
import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.action.factory.GNVLogActionFactory;
import com.syrorio.b2b.rt.factory.GNVFaultFactory;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Action to group actions together and allow for exception handling.
 * 
 */
public class GNVTryAction extends GNVDefaultAction
{
    /**
     * Child actions to be performed
     */
    GNVActionList mTryChildren;

    /**
     * Default catch block
     */
    protected GNVCatchBlock mDefBlock;
    
    /**
     * Specific catch blocks
     */
    protected GNVCatchBlockCollection mCatchBlocks;

    /**
     * Default block description
     */
    public final static String DEFAULT_BLOCK_DESCR=new GNVMessage("rt020001").getText();

    /**
     * Builds an empty try for a new action: an empty try list, and a default block whose list
     * holds one log action. If the log action factory throws GNVException, the trace is printed
     * and the default block keeps an empty handler list, so a default block is set either way.
     */
    public GNVTryAction(String sName, GNVActionComponent aTop)
    {
        super(sName, aTop);
        mTryChildren=new GNVActionList(aTop);
        mTryChildren.setDescription(new GNVMessage("rt020002").getText());

        GNVActionList aHandlerList = new GNVActionList(aTop);

        try
        {
            // The factory registered under "logaction" is cast to GNVLogActionFactory and its
            // product to GNVLogAction; only GNVException is caught here, so a ClassCastException
            // would leave the constructor.
            GNVLogAction aLog = (GNVLogAction)((GNVLogActionFactory)getXObjectFactory().getActionFactoryByType("logaction")).createAction(getComponent());
            aLog.setLogExpression(new GNVMessage("rt020003").getText());
            aHandlerList.addAction(aLog);
        }
        catch(GNVException e)
        {
            e.printStackTrace();
        }
        
        // An empty fault name marks the default block; the DOM constructor uses the same rule when
        // reading XCATCH elements.
        setDefaultCatchBlock(new GNVCatchBlock("", aHandlerList));
    }
    
    /**
     * Copies oRHS by cloning its try list and named-block collection and by building a new default
     * block from its default, whose copy constructor clones the action list. The type name of oRHS
     * is passed as the name.
     */
    public GNVTryAction(GNVTryAction oRHS)
    {
        super(oRHS.getActionTypeName(), oRHS);
        mTryChildren=(GNVActionList)oRHS.mTryChildren.clone();
        setDefaultCatchBlock(new GNVCatchBlock(oRHS.getDefaultCatchBlock()));
        setCatchBlocks((GNVCatchBlockCollection)oRHS.getCatchBlocks().clone());
    }
    
    /**
     * Reads the try list from the XTRY descendant, and one catch block from each XCATCH element
     * under XTRYACTION, in document order. Without an XTRYACTION element, an empty try list and an
     * empty default block are created.
     */
    public GNVTryAction(String sName, GNVActionComponent aTop, Element oActionElement)
    {
        super(sName, aTop, oActionElement);

        GNVActionList aHandlerList;
        String sFaultName;
        GNVCatchBlock aBlock;
        
        Element oTryActionElement = GNVBase.getSubElement(oActionElement, "XTRYACTION");
        
        if(oTryActionElement!=null)
        {
            Element oTryElement = (Element)GNVXMLDocument.findDescendentNode(oTryActionElement, "XTRY");
            if(oTryElement!=null)
            {
                mTryChildren=new GNVActionList( getComponent(), oTryElement);
            }
            else
            {
                mTryChildren = new GNVActionList( getComponent());
            }
    
            // getAttribute returns an empty string when the attribute is absent, so an XCATCH
            // without a name attribute also becomes the default block.
            NodeList aCatchList = GNVXMLDocument.getElementsByName( oTryActionElement, "XCATCH");
            if(aCatchList!=null)
            {
                int liLength = aCatchList.getLength();
                for(int i=0; i<liLength; i++)
                {
                    // Reset on every pass so that a null item is not filed under the previous
                    // item's name.
                    aBlock=null;
                    sFaultName=null;
                    Element aElement = (Element)aCatchList.item(i);
                    if(aElement!=null)
                    {
                        aHandlerList = new GNVActionList(getComponent(), aElement);
                        sFaultName = aElement.getAttribute("name");
                        aBlock = new GNVCatchBlock(sFaultName, aHandlerList);
                    }
                    else
                    {
                        aHandlerList = new GNVActionList(getComponent());
                        aBlock = new GNVCatchBlock("", aHandlerList);
                    }
                    
                    // Trace: name "Timeout" is added to the named collection; name "" replaces the
                    // default block, so with two unnamed XCATCH elements the later one wins.
                    if (sFaultName==null || sFaultName.length()>0)
                    {
                        getCatchBlocks().addBlock(aBlock);
                    }
                    else
                    {
                        setDefaultCatchBlock(aBlock);
                    }
                    
                }
            }
        }
        else
        {
            // Create a TRY; but no CATCHes
            mTryChildren = new GNVActionList( getComponent());
            aHandlerList = new GNVActionList(aTop);
            setDefaultCatchBlock(new GNVCatchBlock("", aHandlerList));
        }
        
        // Set after both branches so that the try list carries the same description however it was
        // built.
        mTryChildren.setDescription(new GNVMessage("rt020002").getText());
    }
    
    /**
     * Created lazily, so the DOM constructor and setFaultNames can add blocks before any
     * collection exists.
     */
    protected GNVCatchBlockCollection getCatchBlocks()
    {
        if(mCatchBlocks==null)
        {
            mCatchBlocks=new GNVCatchBlockCollection();
        }
        return mCatchBlocks;
    }
    
    protected void setCatchBlocks(GNVCatchBlockCollection oBlocks)
    {
        mCatchBlocks=oBlocks;
    }
    
    protected GNVCatchBlock getDefaultCatchBlock()
    {
        return mDefBlock;
    }
    
    /**
     * Every default block gets the same description on its action list, replacing whatever it had;
     * aBlock must be non-null because its list is touched at once.
     */
    protected void setDefaultCatchBlock(GNVCatchBlock aBlock)
    {
        mDefBlock=aBlock;
        mDefBlock.getActions().setDescription(DEFAULT_BLOCK_DESCR);
    }

    /**
     * Write object state to DOM element
     * @param oElement Element
     */
    public Element writeObjectToDOM( Element oElement )
    {
        // write object properties
        super.writeObjectToDOM( oElement );

        // Writes the try list under XTRY, then one XCATCH per handled fault name, then the default
        // block as the last XCATCH. The DOM constructor reads this shape back, and the XTRYACTION
        // element is returned rather than the element passed in.
        Element oTryActionElement = GNVBase.createSubElement( oElement, "XTRYACTION" );

        Element oTryElement = GNVBase.createSubElement( oTryActionElement, "XTRY");
        mTryChildren.writeObjectToDOM( oTryElement );

        GNVCatchBlock aBlock;
        // Names come from the ordered Vector, so the output keeps the order in which blocks were
        // added or set; a name with no block in the map is skipped.
        Iterator aFaultNames = getHandledFaultNames();
        while(aFaultNames.hasNext())
        {
            aBlock = getCatchBlocks().getBlock((String)aFaultNames.next());
            if(aBlock!=null)
            {
                Element oCatchElement = GNVBase.createSubElement(oTryActionElement, "XCATCH");
                oCatchElement.setAttribute("name", aBlock.getFaultName());
                aBlock.getActions().writeObjectToDOM(oCatchElement);
            }
        }
        
        // Write out the default catch
        Element oCatchElement = GNVBase.createSubElement(oTryActionElement, "XCATCH");
        // The default block's name is normally empty, which is how the DOM constructor tells it
        // apart from the named ones on reload.
        oCatchElement.setAttribute("name", getDefaultCatchBlock().getFaultName());
        getDefaultCatchBlock().getActions().writeObjectToDOM(oCatchElement);

        return oTryActionElement;
    }

    /**
     * Produces a script try/catch that binds the thrown value to ERROR. For a GNVFault,
     * lsFaultName comes from getFaultName(); any other error leaves it "" and falls through to the
     * default branch. Each named block becomes an if/else-if on the name, in list order, and the
     * default block is the final else, or runs unconditionally when there are no named blocks.
     * Disabled actions produce no script.
     */
    public void getECMAScript(StringBuffer aScript, int liIndent) throws GNVException
    {
        if(!isEnabledAction())
        {
            return;
        }
        
        // Trace for named blocks "A" then "B": the catch body emits if( lsFaultName == 'A' ){…}
        // else if( lsFaultName == 'B' ){…} else {…default…}. With no named blocks, only the bare
        // default braces follow the fault-name test.
        addDebugToDescription(aScript, liIndent);
        setIndent(aScript, liIndent);
        aScript.append("try\n");

        setIndent(aScript, liIndent);
        aScript.append("{");
        mTryChildren.getECMAScript(aScript, liIndent+1);
        aScript.append("\n");
        setIndent(aScript, liIndent);
        aScript.append("}\n");

        setIndent(aScript, liIndent);
        aScript.append("catch (ERROR)\n");

        setIndent(aScript, liIndent);
        aScript.append("{\n");
        
        setIndent(aScript, liIndent+1);
        aScript.append("var lsFaultName = \"\";\n");
        setIndent(aScript, liIndent+1);
        // The class name is taken from GNVFault at run time, so the instanceof test names the same
        // Java class the script engine reaches through Packages.
        aScript.append("if( ERROR instanceof Packages." + GNVFault.class.getName() + " )\n");
        setIndent(aScript, liIndent+1);
        aScript.append("{\n");

        setIndent(aScript, liIndent+2);
        aScript.append("lsFaultName = ERROR.getFaultName();\n");

        setIndent(aScript, liIndent+1);
        aScript.append("}\n");

        GNVCatchBlock aBlock;
        Iterator aFaultNames = getHandledFaultNames();
        // lbFirst picks "if" for the first named block and "else if" for the rest; afterwards it
        // tells whether any named block was written and so whether an else is needed.
        boolean lbFirst=true;
        while(aFaultNames.hasNext())
        {
            aBlock = getCatchBlocks().getBlock((String)aFaultNames.next());
            
            setIndent(aScript, liIndent+1);
            
            if(lbFirst==true)
            {
                aScript.append("if( lsFaultName == '");
                lbFirst=false;
            }
            else
            {
                aScript.append("else if( lsFaultName == '");
            }
            aScript.append(aBlock.getFaultName());
            aScript.append("')\n");

            setIndent(aScript, liIndent+1);
            aScript.append("{");
            // Each child list starts on the same line as the opening brace and is indented two
            // levels deeper than this try.
            aBlock.getActions().getECMAScript(aScript, liIndent+2);
            setIndent(aScript, liIndent+1);
            aScript.append("}\n");
        }

        if(lbFirst==false)
        {
            setIndent(aScript, liIndent+1);
            aScript.append("else\n");
        }

        setIndent(aScript, liIndent+1);
        aScript.append("{");
        getDefaultCatchBlock().getActions().getECMAScript(aScript, liIndent+2);
        setIndent(aScript, liIndent+1);
        aScript.append("}\n");

        setIndent(aScript, liIndent);
        aScript.append("}");
    }

    /**
     * Runs the try list and, on any Exception, resolves a GNVFault, exposes it to scripts as
     * ERROR, stores its part in the fault document of its name, and then runs the block chosen by
     * that name, or the default.
     */
    public void apply()
        throws GNVException
    {
        GNVFault oFault=null;
        try
        {
            mTryChildren.apply();
        }
        catch(Exception e)
        {
            try
            {
                // For a GNVBaseException that carries a fault, a fault recorded on the component
                // takes precedence over the exception's own, and the record is cleared so a later
                // try does not pick it up again. Any other exception becomes a system fault built
                // from its text.
                if(e instanceof GNVBaseException && ((GNVBaseException)e).getFault()!=null)
                {
                    oFault=getComponent().getExecuteActionFault();
                    if(oFault==null)
                    {
                        oFault=((GNVBaseException)e).getFault();
                    }
                    getComponent().setExecuteActionFault(null);
                }
                else
                {
                    // System Fault:
                    oFault=GNVFaultFactory.createSystemFault(getComponent(), e.toString(), "system", 1);
                }

                // Make ERROR available to the script variable "ERROR"
                ESObject oTempGlobal;
                ESWrapper oTempError;
                
                // Add ERROR to the EvalutionContext
                if( GNVXObject.evaluateViaRhino() )
                {
                    getComponent().registerObject( "ERROR", oFault);
                }
                else
                {
                    oTempGlobal = getComponent().getEvaluator().getEvaluator().getGlobalObject();
                    Evaluator oEval = oTempGlobal.getEvaluator();
                    oTempError = new ESWrapper( oFault, oEval );
                    oTempGlobal.putHiddenProperty( "ERROR", oTempError );
                }

                // Set the fault document to the fault's part
                getComponent().findOrCreateFaultDocument(oFault.getFaultName(),true).setDocument(oFault.getFaultPart());

        	}
        	catch(Exception ee)
        	{
        	    // Nothing can be done.
                ee.printStackTrace();
        	}
            // The handler runs outside the inner try, so its exceptions propagate to the caller
            // instead of being printed.
            getCatchBlockActionList(oFault.getFaultName()).apply();
        }
    }

    /**
     * true appends to the try list, false to the default catch block; named blocks cannot be
     * reached through this method.
     */
    public void addAction(boolean lbAddToTryBranch, IGNVGemAction aAction)
    {
        if(lbAddToTryBranch == true)
        {
            getTryActionList().addAction(aAction);
        }
        else
        {
            getDefaultCatchBlock().addAction(aAction);
        }
    }

    /**
     * Falls back to the default block for any name with no block. For example, apply() with fault
     * "X" and blocks only for "A" runs the default list.
     */
    public GNVActionList getCatchBlockActionList(String sFaultName)
    {
        GNVCatchBlock aBlock = getCatchBlocks().getBlock(sFaultName);
        if(aBlock==null)
        {
            aBlock=getDefaultCatchBlock();
        }
        return aBlock.getActions();
    }

    public GNVActionList getDefaultCatchBlockActionList()
    {
        return getDefaultCatchBlock().getActions();
    }
    
    /**
     * Builds a new list whose entries are the try list, then each named block's list in fault-name
     * order, then the default list, so a display sees every branch as one child.
     */
    public GNVActionList getChildActionList()
    {
        GNVActionList aActionList = new GNVActionList(getComponent());
        Vector oBlocks = new Vector();
        oBlocks.add(mTryChildren);
        GNVCatchBlock aBlock;
        Iterator aFaultNames = getHandledFaultNames();
        while(aFaultNames.hasNext())
        {
            aBlock = getCatchBlocks().getBlock((String)aFaultNames.next());
            oBlocks.add(aBlock.getActions());
        }
        // Add the default
        oBlocks.add(getDefaultCatchBlock().getActions());
        aActionList.setActions(oBlocks);
        
        return aActionList;
    }

    public GNVActionList getTryActionList()
    {
        return mTryChildren;
    }
    
    protected Vector getFaultNames()
    {
        return getCatchBlocks().getFaultNames();
    }

    public Iterator getHandledFaultNames()
    {
        return getFaultNames().iterator();
    }

    /**
     * True when at least one named block exists; the default block is not counted.
     */
    public boolean handlesFaults()
    {
        return getFaultNames().size()>0;
    }

    /**
     * The collection creates blocks for new names, drops blocks for names no longer listed, and
     * keeps existing blocks with their actions.
     */
    public void setFaultNames( Vector aFaultNames )
    {
        getCatchBlocks().setFaultNames(aFaultNames);
    }

    /**
     * Checks the try list, then each named block in name order, then the default block. The first
     * list that reports containing the action is returned, and null means none did.
     */
    public GNVActionList getActionList(IGNVGemAction aAction)
    {
        if(getTryActionList().contains(aAction))
        {
            return getTryActionList();
        }
        
        GNVCatchBlock aBlock;
        GNVActionList aList;
        Iterator aFaultNames = getHandledFaultNames();
        while(aFaultNames.hasNext())
        {
            aBlock=getCatchBlocks().getBlock((String)aFaultNames.next());
            aList=aBlock.getActions();
            
            if(aList.contains(aAction))
            {
                return aList;
            }
        }

        // It's not in the catches, so must be in the default list;
        if(getDefaultCatchBlock().getActions().contains(aAction))
            return getDefaultCatchBlock().getActions();

        return null;
    }

    public String getDescription()
    {
        return GNVMessage.getMsg("rt013066");
    }

    /**
     * Make a copy of this object
     * @return Object
     */
    public Object clone()
    {
        return new GNVTryAction(this);
    }

    public boolean canDisplayRoot()
    {
        return false;
    }
    
    /**
     * Returns a list of fault names that are in-scope relative to the proposed <code>IGNVGemAction</code>.
     * @param aAction <code>IGNVGemAction</code> to check.
     * @return list of fault names.
     */
    public Iterator getInScopeFaultNames(IGNVGemAction aAction) throws GNVException
    {
        // An action in a named block sees that block's name. An action in the default block sees
        // each fault the try list can throw that no named block handles. For any action, the names
        // in scope at this try within its enclosing try are then added, minus those handled here.
        // Trace: a block for A, a try list throwing A and B, and a parent giving C leave B and C
        // for an action in the default block. A name reaching here from both sources appears
        // twice.
        Vector oFaultNameColl = new Vector();
        
        // Find if its contained in catches first.
        GNVCatchBlock aContainingBlock = getCatchBlocks().getBlockContaining(aAction);
        if(aContainingBlock!=null)
        {
            oFaultNameColl.add(aContainingBlock.getFaultName());
        }
        // Next; it may be within the default catch block.
        else if(getDefaultCatchBlock().contains(aAction))
        {
            Iterator i = getThrownFaultNames();
            String s;
            while(i.hasNext())
            {
                s=(String)i.next();
                // Can't be handled in the first layer.
                if(getFaultNames().contains(s)==false)
                {
                    oFaultNameColl.add(s);
                }
            }
        }
        // Add the faults in scope of the enclosing try action, if any.
        GNVTryAction aParentTry = getTryAction(getComponent().getActionModel().getActionRoot(), this);
        if(aParentTry!=null)
        {
            Iterator i = aParentTry.getInScopeFaultNames(this);
            String s;
            while(i.hasNext())
            {
                s=(String)i.next();
                if(getFaultNames().contains(s)==false)
                {
                    oFaultNameColl.add(s);
                }
            }
        }
        return oFaultNameColl.iterator();
    }
    
    public Iterator getThrownFaultNames()
    	throws GNVException
    {
        return getTryActionList().getThrownFaultNames().iterator();
    }
    
    /**
     * Finds the innermost try action on the path to the given action.
     * @param oTree action list to search
     * @param oNode action to locate
     * @return the enclosing try action, or null if there is none.
     */
    public static GNVTryAction getTryAction(GNVActionList oTree, IGNVGemAction oNode)
    {
        Enumeration oNodes=oTree.getActionsPath(oNode);
        IGNVGemAction oCurrNode=null;
        GNVTryAction oCurrTryAction=null;
        
        // The path is walked from the root toward oNode, and each try action seen replaces the
        // last, so the one nearest oNode is returned. Try actions are recognised by the type name
        // "tryaction" and then cast.
        while(oNodes.hasMoreElements())
        {
            oCurrNode=(IGNVGemAction)oNodes.nextElement();
            
            // Stopping at oNode keeps it from being counted as its own enclosing try.
            if (oCurrNode==oNode)
            {
                break;
            }

            if (oCurrNode.getActionTypeName().equals("tryaction"))
            {
                oCurrTryAction=(GNVTryAction)oCurrNode;
            }
        }
        
        return oCurrTryAction;
    }
    
    /**
     * Pairs a fault name with its handler list; the empty name is used for the default block.
     */
    private class GNVCatchBlock
    {
        protected String msFaultName;
        
        protected GNVActionList mActions;
        
        public GNVCatchBlock(String sFaultName, GNVActionList aHandlerList)
        {
            msFaultName=sFaultName;
            mActions=aHandlerList;
        }
        
        /**
         * The name is copied as a new String and the action list is obtained through clone().
         */
        public GNVCatchBlock(GNVCatchBlock aRHS)
        {
            msFaultName=new String(aRHS.getFaultName());
            mActions=(GNVActionList)aRHS.getActions().clone();
        }
        
        public String getFaultName()
        {
            return msFaultName;
        }

        public GNVActionList getActions()
        {
            return mActions;
        }
        
        public boolean contains(IGNVGemAction aAction)
        {
            return getActions().contains(aAction);
        }

        public void addAction(IGNVGemAction aAction)
        {
            getActions().addAction(aAction);
        }
    }

    /**
     * Keeps fault names in a Vector for order and blocks in a HashMap for lookup by name; both are
     * created lazily on first access.
     */
    private class GNVCatchBlockCollection
    {
        private Vector mFaultNames;
        private HashMap mBlocks;
        
        public GNVCatchBlockCollection()
        {
        }
        
        /**
         * Copies in name order, building each block with the copy constructor so that each handler
         * list is cloned.
         */
        public GNVCatchBlockCollection(GNVCatchBlockCollection oRHS)
        {
            Iterator aFaultNames = oRHS.getFaultNames().iterator();
            String s;
            while(aFaultNames.hasNext())
            {
                s=new String((String)aFaultNames.next());
                addBlock(new GNVCatchBlock(oRHS.getBlock(s)));
            }
        }
        
        public Object clone()
        {
            return new GNVCatchBlockCollection(this);
        }

        public GNVCatchBlock getBlock(String aFaultName)
        {
            return (GNVCatchBlock)getBlocks().get(aFaultName);
        }
        
        /**
         * Iterates the HashMap values, whose order is unspecified, so if two blocks contain the
         * action, either one may be returned.
         */
        public GNVCatchBlock getBlockContaining(IGNVGemAction aAction)
        {
            GNVCatchBlock oBlock=null;
            Iterator aBlocks = getBlocks().values().iterator();
            while(aBlocks.hasNext())
            {
                GNVCatchBlock oTempBlock=(GNVCatchBlock)aBlocks.next();
                if(oTempBlock.contains(aAction))
                {
                    oBlock=oTempBlock;
                    break;
                }
            }
            return oBlock;
        }

        public HashMap getBlocks()
        {
            if(mBlocks==null)
            {
                mBlocks = new HashMap();
            }
            return mBlocks;
        }

        public Vector getFaultNames()
        {
            if(mFaultNames==null)
            {
                mFaultNames = new Vector();
            }
            return mFaultNames;
        }
        
        /**
         * Adding a name twice lists it twice in the Vector while the map keeps only the later
         * block, so iterating names would visit that block twice.
         */
        public void addBlock(GNVCatchBlock aBlock)
        {
            getFaultNames().add(aBlock.getFaultName());
            getBlocks().put(aBlock.getFaultName(), aBlock);
        }
        
        /**
         * Adds a block with an empty, described handler list for each new name, drops map entries
         * missing from oFaultNames, and then adopts the given Vector itself as the name order.
         * Trace: existing A and B with new list [B, C] removes A, keeps B's actions, gives C a new
         * block, and leaves the order B, C. Later changes to the caller's Vector change this
         * order.
         */
        public void setFaultNames(Vector oFaultNames)
        {
            String sFaultName;
            GNVActionList oHandlerList;
            GNVCatchBlock aBlock;
            Iterator i = oFaultNames.iterator();
            while(i.hasNext())
            {
                sFaultName = (String)i.next();
                if(getBlock(sFaultName)==null)
                {
                    oHandlerList = new GNVActionList( getComponent());
                    // The description is the looked-up message text followed by the fault name in
                    // double quotes.
                    oHandlerList.setDescription(new StringBuffer().append(new GNVMessage("rt020004").getText()).append(" \"").append(sFaultName).append("\"").toString());
                    addBlock(new GNVCatchBlock(sFaultName, oHandlerList));
                }
            }
            
            // Remove blocks whose fault names are no longer listed.
            Vector oToRemove = new Vector();
            // Keys are gathered first and removed afterwards, because removing from the map while
            // iterating its key set would throw ConcurrentModificationException.
            Iterator oKeys = getBlocks().keySet().iterator();
            while(oKeys.hasNext())
            {
                sFaultName=(String)oKeys.next();
                if(oFaultNames.contains(sFaultName)==false)
                {
                    oToRemove.add(sFaultName);
                }
            }
            
            i=oToRemove.iterator();
            while(i.hasNext())
            {
                getBlocks().remove((String)i.next());
            }
            
            mFaultNames=oFaultNames;
        }
    }
}
