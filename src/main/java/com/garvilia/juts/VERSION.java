package com.garvilia.juts;

//===================
public final class VERSION{ //VERSION
//===================

//- Product Version Identification
	  
		public static final String PRODUCT_VERSION = "4.61.10";
		/**
		 * Same number as PRODUCT_VERSION with an SSE suffix; keep the two in step.
		 */
		public static final String SSE_VERSION = "4.61.10 SSE";

} //EOC
