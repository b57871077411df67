/*
 * Maps one numbered screen field to an expression by turning FIELDMAP settings read from XML into
 * the source and target expressions of the inherited map action. The expression type sets the
 * direction: EXPR_CONSTANT_IN and EXPR_XML_IN write into the field, and any other value reads from
 * it. The field side is always the text Screen.getField(n). An expression starting with $ is split
 * at its first slash into a context name and an xpath. getDesignApplyExpr later picks the side
 * that is not the field back out and can rewrite it for a multi-row alias.
 */
package com.syrorio.b2b.ee.tds.rt;

import com.syrorio.b2b.ee.tds.rt.terminal.IGNVScreen;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.action.GNVMapAction;

import org.w3c.dom.Element;

/**
 * Map action between a 3270 screen field and an expression.
 * 
 */
public class GNVFieldMapAction extends GNVMapAction {

    protected String msStyle;
    protected String msExpr;
    /**
     * Holds one of the EXPR_ constants; readFromDOM tests only for EXPR_CONSTANT_IN and
     * EXPR_XML_IN, and every other value takes the reading path.
     */
    protected int miExprType;
    /**
     * Number used to build the Screen.getField(n) expression in readFromDOM.
     */
    protected int miFieldNumber;

    /**
     * Values of the EXPRTYPE element; readFromDOM handles EXPR_XML_OUT and EXPR_GENERAL in the
     * same way.
     */
    public final static int EXPR_NONE = 0;
    public final static int EXPR_CONSTANT_IN = 1;   // constant -> screen field
    public final static int EXPR_XML_OUT = 2;       // screen field -> expression
    public final static int EXPR_XML_IN = 3;        // expression -> screen field
    public final static int EXPR_GENERAL = 4;       // screen field -> expression


    /**
     * GNVFieldMapAction constructor comment.
     * @param pType String
     * @param pOwner GNVActionComponent
     */
    public GNVFieldMapAction( String pType, GNVActionComponent pOwner )
    //-----------------------------------------
    {
        super( pType, pOwner );
        // A new action starts with no direction and an empty expression; msStyle stays null.
        setExprType(EXPR_NONE);
        msExpr = "";
    }

    /**
     * GNVFieldMapAction copy constructor comment.
     * @param pCopy GNVFieldMapAction
     */
    public GNVFieldMapAction( GNVFieldMapAction pCopy )
    //-----------------------------------------
    {
        // The base part is copied by the superclass; the four fields below are copied here.
        super( pCopy );
        //--------------
        msStyle = pCopy.msStyle;
        msExpr = pCopy.msExpr;
        miExprType = pCopy.miExprType;
        miFieldNumber = pCopy.miFieldNumber;
    }

    /**
     * GNVFieldMapAction constructor comment.
     * @param pType String
     * @param pOwner GNVActionComponent.
     * @param node XML Node.
     */
    public GNVFieldMapAction( String pType, GNVActionComponent pOwner, Element node )
    //-----------------------------------------
    {
        super( pType, pOwner );
        // This constructor skips the EXPR_NONE default because readFromDOM sets every field from
        // the XML.
        readFromDOM( node );
    }

    /**
     * @return GNVComponent3270.
     */
    GNVComponent3270 get3270Component()
    //---------------------------------
    {
        // Cast without a check, so the owning component must be a 3270 component or this throws
        // ClassCastException.
        return ( GNVComponent3270 )getComponent();
    }

    /**
     * readFromDOM
     * @param pDOM org.w3c.dom.Element
     */
    public void readFromDOM( Element pDOM )
    // -------------------------------------
    {
        // All four settings come from children of the FIELDMAP element under pDOM.
        Element aNode = GNVBase.getSubElement( pDOM, "FIELDMAP" );
        setFieldNumber( GNVBase.getSubElementInt( aNode, "FIELDID" ) );
        setExprType( GNVBase.getSubElementInt( aNode, "EXPRTYPE" ) );
        setExpr( GNVBase.getSubElementString( aNode, "FIELDEXPR" ) );
        setStyle( GNVBase.getSubElementString( aNode, "FIELDSTYLE" ) );

        // For field 5 this gives Screen.getField(5); it becomes the target when writing to the
        // screen and the source otherwise.
        String value = "Screen.getField(" + Integer.toString( getFieldNumber() ) + ")";

        if ( getExprType() == EXPR_CONSTANT_IN || getExprType() == EXPR_XML_IN )
        //----------------------------------------------------------------------
        {
            // A $ prefix gives source expression type 0; anything else gets type 1, the same type
            // the field side uses.
            if ( getExpr().startsWith( "$" ) )
            //-----------------------------
            {
                setSourceExprType( 0 );
            }
            else
            {
                setSourceExprType( 1 );
            }

            // Quoting comes after the type check above and is stored back with setExpr, so ABC
            // becomes 'ABC' and getExpr and copies return the quoted text from then on.
            if ( getExprType() == EXPR_CONSTANT_IN )
            //----------------------------
            {
                setExpr( "'" + getExpr() + "'" );
            }

            if ( getExpr().startsWith( "$" ) )
            //-----------------------------
            {
                // $orders/item/id gives context orders and source expression item/id.
                setSourceContext( getExpr().substring( 1, getExpr().indexOf( "/" ) ) );
                setSourceExpr( getExpr().substring( getExpr().indexOf( "/" ) + 1 ) );
            }
            else
            {
                setSourceExpr( getExpr() );
            }
            setTargetExprType( 1 );
            setTargetExpr( value );
        }
        else
        {
            // The style here is going to be "$contextname/xpathexpression"
            // The source is always the 3270 field.

            if ( getExpr().startsWith( "$" ) )
            //-----------------------------
            {
                // Reading direction: the prefix test is repeated for the target side, type 0 for $
                // and 1 otherwise.
                setTargetExprType( 0 );
            }
            else
            {
                setTargetExprType( 1 );
            }
            if ( getExpr().startsWith( "$" ) )
            //-----------------------------
            {
                // Same split as the writing path, applied to the target: $orders/item/id gives
                // context orders and target item/id.
                setTargetContext( getExpr().substring( 1, getExpr().indexOf( "/" ) ) );
                setTargetExpr( getExpr().substring( getExpr().indexOf( "/" ) + 1 ) );
            }
            else
            {
                setTargetExpr( getExpr() );
            }

            // The field expression becomes the source with type 1.
            setSourceExprType( 1 );
            setSourceExpr( value );
        }
    } // readFromDOM

    /**
     * Duplicate this object.
     */
    public Object clone()
    //-------------------
    {
        return ( new GNVFieldMapAction( this ) );
    }

    /**
     * getScreen
     * @return IGNVScreen.
     */
    public IGNVScreen getScreen()
    //---------------------------
    {
        // The screen is fetched from the owning component on each call.
        return ( get3270Component().getCurrentScreen() );
    } // getScreen

    /**
     * setExprType
     * @param pType int
     */
    public void setExprType( int pType )
    //----------------------------------
    {
        miExprType = pType;
    }

    /**
     * getExprType
     * @return int
     */
    public int getExprType()
    //----------------------
    {
        return miExprType;
    }

    /**
     * setFieldNumber
     * @param pField int
     */
    public void setFieldNumber( int pField )
    //--------------------------------------
    {
        miFieldNumber = pField;
    }

    /**
     * @return int.
     */
    public int getFieldNumber()
    //-------------------------
    {
        return miFieldNumber;
    }

    /**
     * setExpr
     * @param pExpr String
     */
    public void setExpr( String pExpr )
    //----------------------------------
    {
        msExpr = pExpr;
    }

    /**
     * @return String.
     */
    public String getExpr()
    //---------------------
    {
        return msExpr;
    }

    /**
     * setStyle
     * @param pStyle String
     */
    public void setStyle( String pStyle )
    //-----------------------------------
    {
        msStyle = pStyle;
    }

    /**
     * @return String.
     */
    public String getStyle()
    //----------------------
    {
        return msStyle;
    }

    public String getDesignApplyExpr( GNVMultiRow3270 pMultiRow )
    //------------------------------------------------------------
    {
        String strRetValue = null;
        // The field side is recognised by its Screen.getField( prefix, so this picks whichever
        // side is not the field.
        if ( getTargetExpr().startsWith( "Screen.getField(" ) )
        //-----------------------------------------------------
        {
            strRetValue = getSourceExpr();
        }
        else
        {
            strRetValue = getTargetExpr();
        }

        // Without a multi-row, or when the stored expression does not mention its alias, the
        // chosen side is returned unchanged.
        if ( pMultiRow == null )
        //----------------------
        {
            return ( strRetValue );
        }
        if ( getExpr().indexOf( pMultiRow.getXMLAlias() ) == -1 )
        //----------------------------------------------------
        {
            return ( strRetValue );
        }

        String alias = pMultiRow.getXMLAlias();
        // Skips the alias and one separator character: with alias rows, expression $rows/name and
        // row expression Orders/Row, part is name and the result is Orders/Row[0].name.
        int iStart = getExpr().indexOf( alias ) + alias.length() + 1;
        String part = getExpr().substring( iStart, getExpr().length() );
        String xpathRow = pMultiRow.getXMLExpression();
        xpathRow += "[0].";
        strRetValue = xpathRow + part;
        return ( strRetValue );
    }

    public String getActionTypeName()
    //-------------------------------
    {
        // Returns mapaction whatever type name the constructor received, for instance
        // fieldmapaction from GNVFieldMapActionFactory.
        String retVal = "mapaction";
        return ( retVal );
    } // getActionTypeName

} // GNVFieldMapAction
