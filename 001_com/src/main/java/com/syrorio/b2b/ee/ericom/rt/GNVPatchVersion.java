package com.syrorio.b2b.ee.ericom.rt;

/*****************************************************************************************
 *    Holds the patch version of the component.
 ****************************************************************************************/


public class GNVPatchVersion 
{
    /*******************************************************************************
     *  Gets the patch version which is used, as text.
     ******************************************************************************/
    public static String getPatchVersion()
    {
            // Returns the constant below unchanged.
            return msPatchVersion; 
    }
     
    /**
     * Text returned by getPatchVersion.
     */
    private static final String msPatchVersion = "";
}
