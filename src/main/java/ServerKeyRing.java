import com.ibm.sslight.SSLightKeyRing;

/**
 * TEST CODE ONLY - NOT SECURE!<br><br>  
 * The <code>getKeyRingData()</code> method returns an empty string.  In order to use this KeyRing
 * an ExportedKeyRing has to be assigned to the string variable <code>keyRingData</code> in this source
 * code, or alternately assigned to the Java Class prior to use (the logic for this has not been implemented).
 */
public class ServerKeyRing implements SSLightKeyRing
{
public static String keyRingData = "";

    /**
    * Required implementation for SSLightKeyRing interface.
    */
    public String getKeyRingData()
    {
        return keyRingData;
    }
    
} // end class ServerKeyRing
