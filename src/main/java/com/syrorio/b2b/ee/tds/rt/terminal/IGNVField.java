/*
 * Declares the field operations the screen relies on: text access, position, length, display
 * flags, raw attribute words and binding to a DOM element.
 */
package com.syrorio.b2b.ee.tds.rt.terminal;

import org.w3c.dom.Element;

public interface IGNVField {

    /**
     * Path of the field in the screen XML, which depends on whether setIndexInRecord gave it a
     * position inside a multi-row record.
     */
    public String getFieldDomName();

    public void setIndexInRecord( int aiIndex );

    public String getText( );

    public void setText( String asNewText  );

    public void setValue( Object aValue );

    public boolean isProtected();

    public boolean isDark();

    public boolean isBright();

    public int getColumn( );

    public void setColumn(int aiColNumber );

    public int getRow();

    public void setRow(int aiRowNumber);

    public int length();

    public void setLength(int aiLength);

    public boolean isModified( );

    public void setModified( boolean aModified );

    public boolean hasCursor();
    
    public void setFieldElement( Element aFieldElement );

    public short getAttribute();

    public void setAttr(short aiAttr);

    public short getFcw();

    public void setFcw(short aiFcw);

    public short getFfw();

    public void setFfw(short aiFfw);
    
    /**
     * Column written as the "column" attribute of the field element, while getColumn goes into
     * "textcolumn".
     */
    public int getAdjustedColumnNumber();

    public void setDBCSField( boolean abDBCSField );

    public boolean isDBCSField();
}
