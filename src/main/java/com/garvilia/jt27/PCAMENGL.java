/*
 * Maps numeric text identifiers to English strings. GetText sends 900–999 to Text900_999,
 * 5000–5999 and 6000–6999 to their own switch tables, and passes every other number to the
 * superclass. Each table falls back to GetDefaultText for numbers it does not list, so a gap
 * inside a range, such as 906 or 5005, never reaches super.GetText. The class adds no state, so
 * each lookup is independent and calls can come in any order.
 */
package com.garvilia.jt27;

import com.garvilia.ctcbridge.CCAMENGL;

public abstract class PCAMENGL extends CCAMENGL
{
  public PCAMENGL(){super();}
  public String GetText(int tnum)
  {	String s;
    // The first range is inclusive at both ends, the second half-open: 999 is handled here but
    // 7000 is not, and 6500 passes the outer test, fails tnum<6000 and goes to Text6000_6999.
    if(tnum>=900&&tnum<=999)
		s=Text900_999(tnum);
	else if(tnum>=5000&&tnum<7000)
		{if(tnum<6000)
			s=Text5000_5999(tnum);
		else
			s=Text6000_6999(tnum);
		}
	else s=super.GetText(tnum);
	return s;
  }
  private String Text5000_5999(int tnum)
  {	String name;
	// Only six numbers in this series have text; every other value from 5000 to 5999 uses
	// GetDefaultText.
	switch (tnum)
		{

			case 5001:{name="Page";break;}
			case 5002:{name="Receiving";break;}
			// The trailing space is part of the returned text, so anything appended to it stays
			// separated.
			case 5003:{name="Rcv Page ";break;}
			case 5004:{name="Click in the terminal screen area to reconnect.";break;}
			case 5006:{name="search ";break;}
			case 5007:{name="Character not found";break;}
			// Unlisted numbers here go to GetDefaultText, not to super.GetText.
			default: name=GetDefaultText(tnum);break;
		}
	return(name);
	}
  private String Text6000_6999(int tnum)
  {	String name;
	// The listed numbers form three sparse blocks, 6001–6043, 6201–6228 and 6902–6934; any value
	// between or around them uses the default.
	switch (tnum)
	{	case 6001:{name="LOCAL";break;}
		case 6002:{name="RCV";break;}
		case 6003:{name="XMT";break;}
		case 6004:{name="ENQ";break;}
		case 6005:{name="LEIN";break;}
		case 6006:{name="Offline";break;}
		case 6011:{name="CTRL";break;}
		case 6015:{name="FORM";break;}
		case 6016:{name="INS/PAGE";break;}
		case 6017:{name="INS/LINE";break;}
		// Ends in a colon and a space, so text appended after it reads as a continuation.
		case 6042:{name="Separate 'control' character: ";break;}
		case 6043:{name="The next key you press will be the new 'Control' key";break;}
		case 6201:{name="Home";break;}
		case 6202:{name="Clear";break;}
		case 6203:{name="Ins L";break;}
		case 6204:{name="Del L";break;}
		case 6205:{name="Cl eol";break;}
		case 6206:{name="Cl eop";break;}
		case 6207:{name="Ins";break;}
		case 6208:{name="Del";break;}
		case 6209:{name="Ins P";break;}
		case 6210:{name="Del P";break;}
		case 6211:{name="Ctrl";break;}
		case 6212:{name="Etx";break;}
		case 6213:{name="Roll up";break;}
		case 6214:{name="Roll dn";break;}
		case 6215:{name="Cut";break;}
		case 6216:{name="Copy";break;}
		case 6217:{name="Paste";break;}
		case 6218:{name="Forms";break;}
		case 6219:{name="Specify";break;}
		case 6220:{name="Local";break;}
		case 6221:{name="Rcv";break;}
		case 6222:{name="Xmt";break;}
		case 6223:{name="Xmt Ln";break;}
		case 6224:{name="Next";break;}
		case 6225:{name="Prev";break;}
		case 6226:{name="Menu";break;}
        case 6227:{name="New";break;}
        case 6228:{name="Exit";break;}
        // The '&' is returned as part of the string; this method does not strip it.
        case 6902:{name = "&Printer Setup"; break;}
        case 6903:{name = "&Configure Printer Connection"; break;}
        case 6911:{name = "PPT"; break;}
        case 6912:{name = "Idle"; break;}
        case 6913:{name = "Print Error"; break;}
        case 6914:{name = "Trying to open station on Host ..."; break;}
        case 6915:{name = "Opening Connection to Server/Host."; break;}
        case 6916:{name = "received"; break;}
        case 6918:{name = "Error closing the printer"; break;}
		case 6919:{name = "Invalid Job name"; break;}
		case 6920:{name = "Job cancelled or printer not found"; break;}
		case 6921:{name = "Protocol error"; break;}
		case 6922:{name = "Protocol version mismatch"; break;}
		case 6923:{name = "Printer error"; break;}
		case 6924:{name = "Incomplete printer data"; break;}
		case 6925:{name = "Can not access appropriate SIM. Contact SA"; break;}
		case 6926:{name = "SIM not available for Printing"; break;}
		case 6927:{name = "Failed to Open Printer Station"; break;}
		case 6928:{name = "JPrint not properly installed"; break;}
		case 6929:{name = "Failed to initialize Printer"; break;}
		case 6930:{name = "Printing Cancelled"; break;}
		case 6931:{name = "Cancelling Print Job"; break;}
		case 6932:{name = "Printer Queue Time Out by SIM"; break;}
		case 6933:{name = "Can not find/open Printer."; break;}
		case 6934:{name = "Connecting"; break;}
		// As in the 5000 table, unknown numbers use GetDefaultText rather than the superclass.
		default:{name=GetDefaultText(tnum);break;}
	}
	return(name);
  }

  private String Text900_999(int tnum)
  { String s;
    // Numbers 906, 908, 927, 931–933, 937, 938 and 950–999 have no case and fall to
    // GetDefaultText.
    switch (tnum)
      {case 900:{s="<tab> in forms & no fields";break;}
       case 901:{s="<shift tab> in forms & no fields";break;}
       case 902:{s="Key entered outside of field in forms mode";break;}
       case 903:{s="Delete outside of field in forms mode";break;}
       case 904:{s="Insert outside of field in forms mode";break;}
       case 905:{s="Ctrl-D in forms mode";break;}
       case 907:{s= "Invalid key while in control mode";break;}
       case 909:{s="<esc> buffer end";break;}
       // The doubled backslash is a Java escape, so the returned text holds a single backslash.
       case 910:{s="<esc>\\ value";break;}
       case 911:{s="<esc>\\ buffer end";break;}
       case 912:{s="<esc>$ value error";break;}
       case 913:{s="<esc>$ buffer end";break;}
       case 914:{s="<esc>R buffer end";break;}
       case 915:{s="<esc>RS buffer end";break;}
       case 916:{s="<esc>RShh buffer end";break;}
       case 917:{s="<esc>R unknown messsage";break;}
       case 918:{s="<esc> unknown message";break;}
       case 919:{s="<iac> buffer end";break;}
       case 920:{s="<iac> unknown messsage";break;}
       case 921:{s="No variable tab specified";break;}
       case 922:{s="<ctrl> n n missing F8/F12";break;}
       case 923:{s="<ctrl> <space> invalid char";break;}
       case 924:{s="No variable tabs allowed";break;}
       case 925:{s="<esc><space> buffer end";break;}
       case 926:{s="<esc><space> unknown message";break;}
       case 928:{s="<ctrl>H invalid char";break;}
       case 929:{s="<esc><esc> store/restore form not allowed";break;}
       case 930:{s="<ctrl> < invalid char";break;}
       case 934:{s="no end to RJ field";break;}
       case 935:{s="no start to RJ field";break;}
       case 936:{s="not at last position of RJ field";break;}
       case 939:{s="<ctrl> @ invalid char";break;}
       case 940:{s="<esc>RS invalid char";break;}
       case 941:{s="<ctrl>\\ but mobile home not allowed";break;}
       case 942:{s="Insert in right-justified field";break;}
       case 943:{s="Cannot change rows or column in web environment";break;}
       case 944:{s="<esc>- buffer end";break;}
       case 945:{s="<esc>RK buffer end";break;}
       case 946:{s="<esc>RD buffer end";break;}
       case 947:{s="Search not allowed";break;}
       case 948:{s="<esc>RX buffer end";break;}
       case 949:{s="<esc>RT buffer end";break;}
       default: s=GetDefaultText(tnum);break;
      }
    return(s);
  }

}
