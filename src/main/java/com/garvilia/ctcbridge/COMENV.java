/*
 * Adds tracing and small event helpers to the base terminal environment. TraceScreen and
 * TraceStatus write the current page row by row to the forced trace, with a status message shown
 * while they run. Unprintable characters are masked, and each cell's status word is rendered in
 * hex through HexStatus. SyncPage and TransmitFull turn repaint and transmit requests into fired
 * events.
 */
package com.garvilia.ctcbridge;

import com.garvilia.util.BASUTIL;

public abstract class COMENV extends BASENV {

public COMENV( int env, BASDCXLT xlt, int dct, ENVOWNERI owner, CTCMC MC, String host ) {
super( env, xlt, dct, owner, MC, host );
}

abstract public int GetInsMode();

public String GetScreenContents() { return ""; }

public static String HexStatus( long status ) {

int nr;
String hex = "";

// Renders the low five bytes. Each byte's text is prepended, so the highest of the five comes
// first and any bits above them are dropped.
for( nr = 0; nr < 5; nr++ ) {
  hex = BASUTIL.HexString( (int)(status & 0xFF) ) + hex;
  status >>= 8;
  }
return hex;
}

public void ProcessHostData(int enr, byte[] buffer, boolean repaint ){

// Do nothing
}

public void SyncPage() {

EnablePaint(true);
fireVTEvent( 1, this );
}

public void TraceScreen(){

int row;
int col;
String data;
char ch;
BASPAGE pg = GetCurPage();

MC.ShowStatus( 2914 );

data = ">>>> Screen Print for station " + MC.GetEnvStr(((MCCFG) MC).Cfg.stationName) + " env#=" + enr;
MC.ForceTrace(data);

data = "";
for( row = 0; row < pg.maxRows; row++) {

  for( col = 0; col < pg.maxCols; col++) {

    ch = pg.pgData[row][col];
    // Anything outside printable ASCII, 32 to 126, is traced as '*' so each row stays one line of
    // text.
    if( ch < 32 || ch > 126 ) ch = '*';
    data += ch;
  }

  MC.ForceTrace(data);
  data = "";
}

MC.ForceTrace("<<<< Screen Trace\n");

MC.ClearStatus();
}

public void TraceStatus(){

int col;
long lg;
char chChar;
int row;
String szTrace;
BASPAGE pg = this.GetCurPage();

MC.ShowStatus( 2914 );

szTrace = ">>>> Status Trace for station " + MC.GetEnvStr(((MCCFG) MC).Cfg.stationName) + " env#=" + enr;
MC.ForceTrace(szTrace);

szTrace = "";

for( col = 0; col < pg.maxCols; col++)

  {
    // Pads the column numbers so that each header entry lines up over the wider per-cell entries
    // printed below it.
    if( col < 10 ) szTrace = szTrace + "  ";
    else if( col < 100 ) szTrace = szTrace + " ";
    szTrace = szTrace + "        " + col;
    }

MC.ForceTrace( szTrace );

for( row = 0; row < pg.maxRows; row++)

  {
    szTrace = "";
    if( row < 10 ) szTrace = "  ";
    else if( row < 100 ) szTrace = " ";
    szTrace = szTrace + row + ": ";

    for( col = 0; col < pg.maxCols; col++)

      {
        chChar = pg.pgData[row][col];
        if( chChar < 32 || chChar > 126 ) chChar = '*';

        // Each cell shows its character code in hex next to the masked character. The next line
        // then shows that row's status words.
        szTrace = szTrace + "  (" + BASUTIL.HexString( pg.pgData[row][col]) + ")=" + chChar + "   ";
      }

    MC.ForceTrace(szTrace);
    szTrace = "     ";

    for( col = 0; col < pg.maxCols; col++)

      {
        lg = pg.pgStatus[row][col];
        szTrace = szTrace + HexStatus(lg) + " ";
      }

    MC.ForceTrace(szTrace);
    szTrace = "";

  }

MC.ForceTrace("<<<< Status Trace\n");
MC.ClearStatus();
}

protected void TransmitFull() {

// Fires the transmit message first, then lets the underlying object prepare its filter if one is
// attached.
fireMsgEvent( 3, null, 0, this );
if( Under != null ) Under.PrepareFilterForTransmit();
}
}
