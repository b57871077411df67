package com.garvilia.juts;

import com.garvilia.ctcbridge.BASDCXLT;
import com.garvilia.util.MCLANG;

//===================
public final class TRNSLATE extends BASDCXLT{ //TRNSLATE
//===================

//-------------------------------------------------------------------------
public TRNSLATE(	MCLANG imc){ //Constructor
//-------------------------------------------------------------------------
	super(imc);
}
}  //EOC
