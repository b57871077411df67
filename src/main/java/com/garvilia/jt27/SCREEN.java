/*
 * Renders the current PAGE into an off-screen image and copies it to the component. paint walks
 * each row of the redraw area, groups neighbouring cells with the same status word into runs,
 * picks colour indexes from the status bits and the form state, and draws text, underlines and
 * then the cursor. In text-field style, fields found while painting are queued in txtFieldTab,
 * drawn as 3D boxes after all rows, and the queue is emptied. cfc1..cfr2 hold the current field's
 * bounds copied from the page for CurrentField. An index fault while painting leads to a full-page
 * redraw request.
 */
package com.garvilia.jt27;

import com.garvilia.ctcbridge.BASSCRN;
import com.garvilia.util.AREA;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

public class SCREEN extends BASSCRN
{
  // field variables
  int colFx = -1; // keep track of fg color
  /**
   * 0 in reverse video, else 1; used both to clear the background and to decide whether a run
   * needs its own fill.
   */
  int colBx = -1; // keep track of bg color
  static final int maxNumOfFlds = 255;
  /**
   * Queued FLDTAB entries; paint empties it after drawing the boxes, so each paint starts with
   * none.
   */
  private Vector txtFieldTab;  
  
  // cursor field bounds
  protected int cfc1, cfr1, cfc2, cfr2;
  
  protected boolean cursorVisible = true;
  static final int BLINK_DELAY = 600;
  public Thread blinkThread;
  
  protected ENV Env;
  private MCT27 MC;
 

  public SCREEN(ENV Env,int maxRows,int maxCols,int color_depth,String title,MCT27 mc)
    {super(Env,title,mc);
     this.Env=Env;
     MC=mc;
     // SetScreenSize takes columns before rows, the reverse of this constructor's parameter order.
     SetScreenSize(maxCols,maxRows,color_depth);
     
     //fields collected while painting, drawn as text boxes in text field style
     txtFieldTab=new Vector(5);
	 
     AddListeners();
    }
  
  //txt field style stuff
  
  
  private void AddFldToTable(int line, int startPos, int len){

  	// Stored as row, start column and length, which AddTextFieldStyle reads back as fldStRow,
  	// fldStCol and fldLen.
  	txtFieldTab.addElement(new FLDTAB(line, startPos, len));
  	
  }
  
  private void AddTextFieldStyle(Graphics bGrf, int fieldIndex){
	  PAGE page=(PAGE)(Env.GetCurPage());
	  // Widens each box by half a cell less one pixel on both sides; with dspWidth 8, adj is 3.
	  int adj = (dspWidth/2)-1;
	  FLDTAB fldRef =(FLDTAB)(txtFieldTab.elementAt(fieldIndex));
	  int fldStCol = fldRef.fldStCol;
	  int fldStRow = fldRef.fldStRow;
	  int fldLen = fldRef.fldLen;
	  
		// one box per screen line the field spans
		while(fldLen > 0){
			int len = 0;
			// A field running past the last column is split across rows: with maxCols 80, start 70
			// and length 25, this row gets 10 cells and the next row 15 cells from column 0.
			if(fldStCol+fldLen >= maxCols ){
				len = (maxCols)-fldStCol;
			}
			else{
				len = fldLen;
			}
	  
			int x1 = (fldStCol * dspWidth)-adj;
			int y1 = (fldStRow * dspHeight); 
			int x2 = ((fldStCol+len) * dspWidth)-1+adj;
			int y2 = ((fldStRow+1) * dspHeight); 
	
	  	//draw box
	  	Draw3DTextBox(bGrf, x1, y1, x2, y2);
	  
	  	fldLen -= len;
	  	fldStCol = 0;
	  	fldStRow += 1;
	  }
  }
  /**
   * The field is treated as a span from (cfr1,cfc1) to (cfr2,cfc2): rows strictly between are
   * wholly inside, and only the first and last rows are cut by column.
   */
  private boolean CurrentField(int col, int line){
	  if(line < cfr1 || line >cfr2 ){
		  return false;
	  }
	  else {
		  if(line == cfr1 && col < cfc1)
			  return false;
		  else if(line == cfr2 && col > cfc2)
			  return false;
		  else return true;
	  }
	  
  }
  
  //end txt field style stuff
  
  // Various Accessor Methods:
  public Color GetColor(int cindex) {return(colors[cindex]);}

  /**
   * Decides whether a wide (16) or two-byte (20) type replaces a field type. Type 4 is kept when
   * fldOverHL is set and type 8 when curFldOverHL is set; any other type is replaced. For example,
   * oldType 8 with curFldOverHL false gives 16 for a wide cell.
   */
  private int NewType(int oldType,int newType)
    {int tp;
     if (oldType==4)
       {if (MC.GetEnvBool(MC.Cfg.fldOverHL)) tp=oldType;
        else tp=newType;
       }
       else
       if(oldType==8)
         {if (MC.GetEnvBool(MC.Cfg.curFldOverHL)) tp=oldType;
        else tp=newType;
         }
         else tp=newType;
     return(tp);
    }

  public void paint(Graphics g)
  { try {
    
      PAGE page;
      // Returning here skips ResetRedrawArea, so the pending area stays for the next paint.
      if (!Env.UndPaintOK()||!Env.IsPaintEnabled()||Env.scriptQuiet) return;
      // The buffer covers the whole grid and is created on the first paint after CreateBuffer is
      // set.
      if (CreateBuffer)
	    {buffer=createImage(dspWidth*maxCols,dspHeight*maxRows);
         CreateBuffer=false;
	    }
      boolean inf,inForms;
      int kbRow,kbCol;
      boolean reverse_flag=false,underline_flag=false,wide_flag=false,twobyte_flag=false;
      boolean secure,selected,erased;
      int col=0,row=0,ix1=0,ix2=0,ix3=0,cellType=0,shade=0;
      int startRow=0,startCol=0,rowLast=0,colLast=0;
      int colbkNorm=0,colfgNorm=0;
      int xTop=0;
      boolean fieldOpen=false;
      int strtIdx=0;
      long cellStatus=0;

      int width,lineY;
      page=Env.GetCurPAGE();
      
      //retrieve from props whether drawing style is standard or as textfields/rectangles
      boolean bTxtFldStyle = MC.GetEnvBool(MC.Cfg.txtFldStyle);
      boolean shortCursor=MC.GetGenBool(MC.Cfg.shortCursor);
      
      // check if we're in reverse video
      boolean reverseVideo=page.reverseVideo;
      boolean reverseVideoChanged=page.reverseVideoChanged;

      // setup the redraw area: the whole page is redrawn when there is no
      // redraw area or reverse video has changed, otherwise only the rows
      // of the redraw area
      AREA redrawArea=Env.GetRedrawArea();
      if (redrawArea==null||reverseVideoChanged)
        {startRow=0;
         startCol=0;
         rowLast=page.lastRow;
         colLast=page.lastCol;
         // The flag is cleared at once, so only this paint redraws the full page for the switch,
         // while the local copy still forces per-run fills below.
         if(reverseVideoChanged) page.reverseVideoChanged=false;
        }
      else
         {startRow=redrawArea.GetStartRow();
          startCol=redrawArea.GetStartCol();
          rowLast=redrawArea.GetEndRow();
          colLast=redrawArea.GetEndCol();
        }
      // Reset right after reading, so changes made from now on collect into a fresh area.
      Env.ResetRedrawArea();

      colors=MC.Cfg.GetCurColors(Env.enr);                       
      
      if (reverseVideo)
        colBx = 0;
      else
        colBx = 1;
      
      this.setBackground(colors[colBx]);
      
      Graphics bGrf=g;
      // Use our off-screen buffer:  
      g=buffer.getGraphics();
      
      // Clear background       
      g.setColor(colors[colBx]);

      // Rows are cleared and redrawn at full width, whatever the start and end columns of the
      // redraw area.
      Rectangle redrawRect=new Rectangle(0,startRow*dspHeight,
      dspWidth*maxCols,(rowLast-startRow+1)*dspHeight);
      g.fillRect(redrawRect.x, redrawRect.y,
      redrawRect.width, redrawRect.height);

      colFx=-1;
      cellType=0;
      kbCol=page.kbCol;
      kbRow=page.kbRow;
      inForms=page.inForms;
      inf=page.inField;
      // Outside forms mode the bounds keep whatever an earlier paint set.
      if(inForms) {
      		cfc1=page.cc1; cfr1=page.cr1;
      		cfc2=page.cc2; cfr2=page.cr2;
      }
      // Pixel y of the row being drawn, starting at the first redrawn row.
      int ty=startRow*dspHeight;
      // colour indexes of the cell under the cursor
      int cfg=-1,cbk=-1;

      SetGraphicsFont(g);

      for (row=startRow;row<=rowLast;row++)
        {ix3=0;
         secure=false;
         reverse_flag=false;
         wide_flag=false;
         underline_flag=false;
         for (col=0;col<maxCols;)
           {
            ix1=col;
            cellStatus=page.pgStatus[row][col];
            ix2=1;
            //determine the run of cells with the same attributes
            for (col++;col<maxCols;col++)
              if (page.pgStatus[row][col]==cellStatus) ix2++;
              else break;
            width=ix2*dspWidth;
            
            // get the cell type
            cellType=0;

            // A run whose bit 1 is clear opens a field at its start column. In standard style, bit
            // 2 also opens one. In text-field style, bit 0x400 or bit 2 closes any open field and
            // queues it.
            if (inForms)
              {if (!fieldOpen)
                 if ((cellStatus & 1L)==0)
                   {fieldOpen=true;
                    strtIdx=ix1;
                 }

                if (!bTxtFldStyle) {
                    if ((cellStatus & 2L)!=0)
                     {fieldOpen=true;
                     }
                 
                } else if (((cellStatus & 0x400L)!=0) || ((cellStatus & 2L)!=0)) {
                	//text field style: close the open field here
                    if(fieldOpen && bTxtFldStyle){
                    	// Length runs from strtIdx to the cell before this run's last one: strtIdx
                    	// 10 with a 3-cell run at 20 gives 12.
                    	AddFldToTable(row, strtIdx, ix1+ix2-strtIdx-1);                		
                    }
                	fieldOpen=false;
                	cellType=0; reverse_flag=false; underline_flag=false; wide_flag=false;
                	twobyte_flag=false; secure=false;
                }
            
            // Open-field runs get type 4, or 8 when the cursor's field contains the run's last
            // cell, col-1.
            if (fieldOpen)
              {cellType=4;
               if (inf && CurrentField(col-1,row))
                   cellType=8;
              }
            }

            if ((cellStatus&0x100L)!=0) secure=true;
            erased=(cellStatus&0x2000L)!=0;
            selected=(cellStatus&0x1000L)!=0;

            // These flags only turn on inside a row; they are cleared at row start or by an end
            // bit below, so they carry into the runs that follow.
            if((cellStatus&8L)!=0) reverse_flag=true;
            if((cellStatus&0x20L)!=0) underline_flag=true;
            if((cellStatus&0x80L)!=0) {wide_flag=true;twobyte_flag=false;}
            if((cellStatus&0x40L)!=0) {twobyte_flag=true;wide_flag=false;}

            // reverse and secure cancel each other out
            shade=(reverse_flag!=secure)?2:0;
            // Selected cells use the fixed indexes 28 and 29 and ignore shade, field and wide
            // types.
            if (selected) {cellType=28;colbkNorm=cellType+1;colfgNorm=cellType;}
            else
              {if (wide_flag) cellType= NewType(cellType,16);
               else
                 if (twobyte_flag) cellType= NewType(cellType,20);
              // The foreground index is cellType+shade and the background one more; a reversed
              // cell in the current field gives 10 and 11.
              colbkNorm=cellType+shade+1;
              colfgNorm=cellType+shade;
             }
              
            // cfg and cbk take this run's colours crossed; with the reverse-video swap here and
            // the run's own swap below, the cursor in either mode is filled with the run's drawn
            // foreground and its character uses the drawn background.
            if ((row==kbRow)&&(kbCol>=ix1)&&(kbCol<=ix1+ix2-1))
              {cfg=colbkNorm;cbk=colfgNorm;
               if (reverseVideo)
                 {xTop=cfg;cfg=cbk;cbk=xTop;}
              }

            if (reverseVideo)
              {xTop=colbkNorm;colbkNorm=colfgNorm;colfgNorm=xTop;}

            // A run whose background equals the cleared colour needs no fill, except after a
            // reverse-video change.
            if (colbkNorm==colBx&&!reverseVideoChanged)
              {if (colfgNorm!=colFx) {colFx=colfgNorm;g.setColor(colors[colfgNorm]);}
              }
            else
              {g.setColor(colors[colbkNorm]);
               g.fillRect(ix3,ty,ix2*dspWidth,dspHeight);
               colFx=colfgNorm;g.setColor(colors[colfgNorm]);
              }
			
            // Secure or erased cells get their colours and fill but no characters.
            if (!secure&&!erased) DrawChars(g,page.pgData[row],ix1,ix2,ix3,ty,colors[colfgNorm],colors[colbkNorm]);
            if (underline_flag)
              {g.setColor(colors[12]);
		lineY = ty+dspHeight-1;
               g.drawLine(ix3,lineY,ix3+ix2*dspWidth,lineY);
               g.setColor(colors[colfgNorm]);
              }
            // Bit 0x400 or 0x200 ends the attribute span after this run, clearing the flags that
            // would otherwise carry into later runs of the row.
            if ((cellStatus&0x600L)!=0)
              {cellType=0;fieldOpen=false;reverse_flag=false;underline_flag=false;
               wide_flag=false;twobyte_flag=false;secure=false;
              }
            ix3+=ix2*dspWidth; // get current x coord.
           }                 // col
        // A field still open at row end is queued up to the last column and, since fieldOpen stays
        // true, resumes at column 0 of the next row.
        if (fieldOpen)
          {
           if(bTxtFldStyle) {
	           AddFldToTable(row, strtIdx, maxCols-strtIdx);
           }
           strtIdx=0;
          }
        if (cellType!=4&&cellType!=8)
          {cellType=0;
           twobyte_flag=false;
          }
        ty+=dspHeight;
       }                    // row

     // Boxes are drawn after every row, so they lie on top of the text.
     if(bTxtFldStyle) {
     	for(int fieldIndex=0; fieldIndex < txtFieldTab.size(); fieldIndex++){   		
     		AddTextFieldStyle(g, fieldIndex);	
     	}//for
     	txtFieldTab.removeAllElements();
     }
     	
	        // cfg and cbk stay -1 when the cursor row was not redrawn; indexing colors with them
	        // then throws and ends in the catch below.
	        if(cursorVisible){
		        Color curCol;
		        // Inside a field in text-field style the cursor is black; otherwise it uses cbk
		        // from the cursor's run.
		        if(inf && bTxtFldStyle) curCol = Color.black;
		        else curCol = colors[cbk];
		        if(shortCursor){
			        g.setColor(curCol);
			        // The short cursor fills the bottom quarter of the cell: with height 16 it is
			        // a 4-pixel bar starting 12 pixels down.
			        g.fillRect(dspWidth*kbCol, (int)(dspHeight*kbRow) + (int)(0.75*dspHeight), dspWidth, (int)(.25*dspHeight));
		        }
		        else{
	
			       	g.setColor(curCol);
					
	
			        int yAdj = 0;
			        // Inside a field in text-field style the block starts 2 pixels below the cell
			        // top.
			        if(inf && bTxtFldStyle) yAdj = 2;
					else yAdj = 0;
			        
		   			g.fillRect(dspWidth*kbCol, dspHeight*kbRow+yAdj, dspWidth, dspHeight-yAdj);
			        g.setColor(colors[cfg]);

					if(inf && bTxtFldStyle) {
						if (shortCursor){
							g.setColor(Color.black);	
						}
						else {
							g.setColor(Color.white);
     					}					
	
					}
				
			         // The cursor's character is redrawn over the block unless its cell is secure
			         // (0x100) or erased (0x2000), the same rule used for runs.
			         boolean x=(page.pgStatus[kbRow][kbCol]&0x100L)!=0;
				     boolean y=(page.pgStatus[kbRow][kbCol]&0x2000L)!=0;
					 
			        if (!(x|y))
			            DrawChars(g,page.pgData[kbRow],kbCol,1,dspWidth*kbCol,(dspHeight*kbRow), g.getColor() , curCol); 
				    if(underline_flag)
				      {lineY = dspHeight*kbRow+dspHeight-1;
	    		       g.drawLine(dspWidth*kbCol,lineY,dspWidth*(kbCol+1),lineY);		
				      }		
	    		        	
		        }
        	}
      // Only the redrawn rows reach the screen; the rest of the buffer keeps the image from
      // earlier paints.
      bGrf.clipRect(redrawRect.x, redrawRect.y, redrawRect.width, redrawRect.height);
      bGrf.drawImage(buffer,0,0,null);
      // Only the buffer's Graphics is disposed; bGrf belongs to the caller.
      g.dispose(); // release the buffer graphics
      
      }
      catch(ArrayIndexOutOfBoundsException aioobe)
      {
        // The page is asked to redraw everything, so a later paint repaints the full grid.
        Env.GetCurPage().RedrawEntirePage();
      }
}
}
