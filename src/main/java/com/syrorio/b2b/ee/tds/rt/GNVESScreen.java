/*
 * Exposes an IGNVScreen to FESI scripts as an object whose class name is Screen, forwarding field
 * and text calls to the wrapped screen. Each script-facing method does nothing, or returns null,
 * -1 or 0, while no screen is set, and setScreen can swap the screen later. Numeric arguments
 * arrive as script objects and are read with Integer.parseInt on their toString, so text that is
 * not an integer throws NumberFormatException. Row and column arguments are 1-based and become a
 * 0-based offset (row-1)*columns + column-1 before the screen's getText or setText is called.
 */
package com.syrorio.b2b.ee.tds.rt;

import FESI.Data.ESNull;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

import com.syrorio.b2b.ee.tds.rt.terminal.IGNVScreen;
import com.syrorio.b2b.rt.js.fesibinding.GNVESWrapper;

/**
 * Script wrapper around an IGNVScreen. The screen calls made on the
 * wrapper are passed through to the wrapped screen.
 *
 */
public class GNVESScreen extends GNVESWrapper
//----------------------------------------
{
    //------------------------------------
    private transient Exception lastError = null;
    /**
     * Kept beside the object given to the base wrapper so that setScreen can change the target of
     * every Screen call; getObject returns this field.
     */
    private IGNVScreen mScreen = null;
    //------------------------------------

    public GNVESScreen( Evaluator pEvaluator, IGNVScreen pScreen )
    //----------------------------------------------------
    {
        // The screen is also handed to the base wrapper as its wrapped object.
        super( pScreen, pEvaluator, false );
        //----------------------------------
        mScreen = pScreen;
    }

    public String getESClassName()
    //----------------------------------------------------
    {
        // Class name that scripts see; toString and toDetailString return the same text.
        return "Screen";
    }

    public String toString()
    //----------------------------------------------------
    {
        return "Screen";
    }

    public String toDetailString()
    //----------------------------------------------------
    {
        return "Screen";
    }

    public ESValue getLastError() throws EcmaScriptException
    //----------------------------------------------------
    {
        // With no stored error the script gets its null value instead of a wrapped object;
        // otherwise the exception is converted through normalizeValue with this evaluator.
        if ( lastError == null )
        //----------------------
        {
            return ESNull.theNull;
        }
        return normalizeValue( lastError, evaluator );
    }

    protected IGNVScreen getScreen()
    //----------------------------------------------------
    {
        return mScreen;
    }

    protected void setScreen( IGNVScreen pScreen )
    //----------------------------------------------------
    {
        mScreen = pScreen;
    }

    /**
     * Implements Screen() method.
     */
    public void setAttentionKey( String pKey )
    //----------------------------------------------------
    {
        // Set the AID value.
        if ( mScreen != null )
        //-------------------
        {
            // The key string is passed to the screen unchanged as the AID, with no check here.
            mScreen.setAID( pKey );
        }
    }

    /**
     * Implements Screen() method.
     */
    public void send()
    //----------------------------------------------------
    {
        if ( mScreen != null )
        //-------------------
        {
            mScreen.send();
        }
    }

    /**
     * Implements Screen() method.
     */
    public void setField( Object pFieldNumber, String pProps )
    //----------------------------------------------------
    {
        if ( mScreen != null )
        //-------------------
        {
            // The field number can be any object whose text is an integer, for example a script
            // string such as "3".
            int iNumber = Integer.parseInt( pFieldNumber.toString() );
            mScreen.getField( iNumber ).setText( pProps );
        }
    }

    /**
     * Implements Screen() method.
     */
    public String getFieldText( Object pFieldNumber )
    //----------------------------------------------------
    {
        if ( mScreen != null )
        //-------------------
        {
            int iNumber = Integer.parseInt( pFieldNumber.toString() );
            return mScreen.getField( iNumber ).getText();
        }
        // null, not an empty string, tells the script that no screen is set.
        return null;
    }

    /**
     * Implements Screen() method.
     */
    public int getFieldRow( Object pFieldNumber )
    //----------------------------------------------------
    {
        if ( mScreen != null )
        //-------------------
        {
            int iNumber = Integer.parseInt( pFieldNumber.toString() );
            return mScreen.getField( iNumber ).getRow();
        }
        // -1 stands for "no screen", since 1-based rows never take that value.
        return -1;
    }

    /**
     * Implements Screen() method.
     */
    public int getFieldColumn( Object pFieldNumber )
    //----------------------------------------------------
    {
        if ( mScreen != null )
        //-------------------
        {
            int iNumber = Integer.parseInt( pFieldNumber.toString() );
            return mScreen.getField( iNumber ).getColumn();
        }
        // Same -1 convention as getFieldRow.
        return -1;
    }

    /**
     * Implements Screen() method.
     */
    public int getFieldCount()
    //----------------------------------------------------
    {
        if ( mScreen != null )
        //-------------------
        {
            return mScreen.getFieldCount();
        }
        // With no screen the script sees zero fields.
        return 0;
    }

    /**
     * Implements Screen() method.
     */
    public Object getObject()
    //----------------------------------------------------
    {
        // Returns the raw screen, not this wrapper, and null when no screen is set.
        return getScreen();
    }

    /**
     * Implements Screen() method.
     */
    public String getText( Object pRow, Object pColumn )
    //----------------------------------------------------
    {
        if ( mScreen != null )
        //-------------------
        {
            int iRow = Integer.parseInt( pRow.toString() );
            int iColumn = Integer.parseInt( pColumn.toString() );
            // The text runs from the row and column to the end of that row; the offset is the
            // 0-based one getTextAt uses.
            int iIndex = ((iRow - 1) * mScreen.getColumns()) + iColumn - 1;
            // The length runs from the column to the last column inclusive: on an 80-column
            // screen, row 2 column 75 gives offset 80 + 74 = 154 and length 80 - 75 + 1 = 6.
            return mScreen.getText( iIndex, mScreen.getColumns() - iColumn + 1 );
        }
        return null;
    }

    /**
     * Implements Screen() method. Returns text of the given length starting at row/column
     */
    public String getTextAt( Object pRow, Object pColumn, Object pLen )
    //----------------------------------------------------
    {
        if ( mScreen != null )
        //-------------------
        {
            int iRow = Integer.parseInt( pRow.toString() );
            int iColumn = Integer.parseInt( pColumn.toString() );
            // Same offset formula as getText; row 1 column 1 is offset 0.
            int iIndex = ((iRow - 1) * mScreen.getColumns()) + iColumn - 1;
            int iLen = Integer.parseInt( pLen.toString() );
            // Unlike getText, the caller's length is passed as is and is not cut at the end of the
            // row here.
            return mScreen.getText( iIndex, iLen );
        }
        return null;
    }

    /**
     * Implements Screen() method. Returns a rectangle of text based on row/column start/end
     */
    public String getTextFromRectangle( Object pStartRow, Object pStartColumn,
                                        Object pEndRow, Object pEndColumn )
    //----------------------------------------------------
    {
        if ( mScreen != null )
        //-------------------
        {
            int iSRow = Integer.parseInt( pStartRow.toString() );
            int iSColumn = Integer.parseInt( pStartColumn.toString() );
            int iERow = Integer.parseInt( pEndRow.toString() );
            int iEColumn = Integer.parseInt( pEndColumn.toString() );
            StringBuffer sb = new StringBuffer();
            // Start offset of the top-left corner of the rectangle.
            int iIndex = ((iSRow - 1) * mScreen.getColumns()) + iSColumn - 1;
            // Inclusive width, so columns 10 to 19 give 10 characters.
            int iLen = iEColumn - iSColumn + 1;
            // One pass per row from start row to end row inclusive, each slice followed by a
            // newline, the last one included. For rows 3 to 5 and columns 10 to 19 on 80 columns,
            // the offsets are 169, 249 and 329. An end row above the start row gives no pass and
            // an empty string.
            for ( int i = 0; i <= iERow - iSRow; i++ )
            //----------------------------------------
            {
                String s1 = mScreen.getText( iIndex, iLen );
                sb.append( s1 );
                sb.append( "\n" );
                // Moving by a whole row width keeps the same columns on the next row.
                iIndex += mScreen.getColumns();
            }
            return sb.toString();
        }
        return null;
    }

    /**
     * Implements Screen() method. Puts text at the specified index
     */
    public void setText( Object pIndex, Object pText )
    //----------------------------------------------------
    {
        if ( mScreen != null )
        //-------------------
        {
            // Unlike setTextAt, the index is taken as the raw 0-based offset and passed unchanged.
            int iIndex = Integer.parseInt( pIndex.toString() );
            String sText = pText.toString();
            mScreen.setText( iIndex, sText );
        }
    }

    /**
     * Implements Screen() method. Puts text at the specified row and column
     */
    public void setTextAt( Object pRow, Object pColumn, Object pText )
    //----------------------------------------------------
    {
        if ( mScreen != null )
        //-------------------
        {
            int iRow = Integer.parseInt( pRow.toString() );
            int iColumn = Integer.parseInt( pColumn.toString() );
            // Same 1-based to 0-based conversion as getTextAt, so row 1 column 1 writes at offset
            // 0.
            int iIndex = ((iRow - 1) * mScreen.getColumns()) + iColumn - 1;
            String sText = pText.toString();
            mScreen.setText( iIndex, sText );
        }
    }


}
