/*
 * Tracks the smallest block of rows and columns covering a start cell and every cell added later,
 * kept in an AWT Rectangle with x as the column and y as the row.
 */
package com.garvilia.util;

public final class AREA
{
 //========= Instance Variable(s) ========================

    private java.awt.Rectangle Rect;

 //========= Constructor(s) ==============================

    public AREA(int StartRow, int StartCol)
    {
        // Zero width and height, so the area starts as the single start cell and its end equals
        // its start until Add grows it.
        this.Rect = new java.awt.Rectangle(StartCol, StartRow, 0, 0);
    }

 //========= Public Method(s) ===========================

    public void Add(int Row, int Col)
    {
        // Rectangle.add takes x then y, so the column goes first; adding (2, 7) to an area started
        // at (5, 3) gives start (2, 3) and end (5, 7).
        this.Rect.add(Col, Row);
    }

    public int GetEndCol()
    {
        // The end is x plus width, which is the largest column added, not one past it.
        return (this.Rect.x + this.Rect.width);
    }

    public int GetEndRow()
    {
        return (this.Rect.y + this.Rect.height);
    }

    public int GetStartCol()
    {
        return (this.Rect.x);
    }

    public int GetStartRow()
    {
        return (this.Rect.y);
    }

  /**
     *  Debug ToString method
     */
    public String toString()
    {
        StringBuffer  Str = new StringBuffer("Area: (");

        Str.append(GetStartRow());
        Str.append(", ");
        Str.append(GetStartCol());
        Str.append(") - (");
        Str.append(GetEndRow());
        Str.append(", ");
        Str.append(GetEndCol());
        Str.append(")");

        return  (Str.toString());
    }

} // AREA
