// Stand-in for the PKCS#8 key reader of the ixvetro crypto toolkit (com.ixvetro.crypto.PrivateKeyPKCS8):
// reads a DER PKCS#8 key, password-encrypted when a password is given, as an RSA or DSA key.
package com.ixvetro.crypto;

import java.io.InputStream;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.EncryptedPrivateKeyInfo;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class PrivateKeyPKCS8
{
    private PrivateKey mKey;

    public PrivateKeyPKCS8(String asPassword, InputStream aIn) throws java.io.IOException
    {
        try
        {
            byte[] lData = aIn.readAllBytes();
            PKCS8EncodedKeySpec lSpec;
            if (asPassword != null && asPassword.length() > 0)
            {
                EncryptedPrivateKeyInfo lInfo = new EncryptedPrivateKeyInfo(lData);
                SecretKeyFactory lFactory = SecretKeyFactory.getInstance(lInfo.getAlgName());
                Cipher lCipher = Cipher.getInstance(lInfo.getAlgName());
                lCipher.init(Cipher.DECRYPT_MODE, lFactory.generateSecret(new PBEKeySpec(asPassword.toCharArray())), lInfo.getAlgParameters());
                lSpec = lInfo.getKeySpec(lCipher);
            }
            else
            {
                lSpec = new PKCS8EncodedKeySpec(lData);
            }
            java.security.PrivateKey lKey;
            try
            {
                lKey = KeyFactory.getInstance("RSA").generatePrivate(lSpec);
            }
            catch (Exception ex)
            {
                lKey = KeyFactory.getInstance("DSA").generatePrivate(lSpec);
            }
            final java.security.PrivateKey lFinal = lKey;
            mKey = new PrivateKey()
            {
                public String getAlgorithm() { return lFinal.getAlgorithm(); }
                public String getFormat() { return lFinal.getFormat(); }
                public byte[] getEncoded() { return lFinal.getEncoded(); }
            };
        }
        catch (java.io.IOException ex)
        {
            throw ex;
        }
        catch (Exception ex)
        {
            throw new java.io.IOException("Cannot read the PKCS#8 key: " + ex.getMessage(), ex);
        }
    }

    public PrivateKey getKey()
    {
        return mKey;
    }
}
