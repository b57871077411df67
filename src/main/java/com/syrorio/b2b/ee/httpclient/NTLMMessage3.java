/*
 * Builds the third NTLM message, which answers a server challenge. The constructor sizes the
 * buffer for the 64-byte header, two 24-byte responses and the UTF-16LE domain, user and host
 * names. init then writes the header's security buffers and flags, the three names, and the LM and
 * NT responses. Each response DES-encrypts the 8-byte nonce under three keys cut from a 21-byte
 * password hash; getLanHashPassword and getNTHashPassword produce those hashes, and DESKey
 * stretches each 7-byte slice into an 8-byte DES key.
 */
package com.syrorio.b2b.ee.httpclient;

import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.Cipher;

public class NTLMMessage3 extends NTLMMessage
{
    String msHost, msDomain, msUser, msPassword;
    /**
     * calcResponse reads the first 8 bytes of this array, so it must hold at least 8.
     */
    byte[] mNonce;

    public NTLMMessage3(String asHost, String asDomain, String asUser, String asPassword,
        byte[] aNonce)
    {
        // 64 byte header + 2x24 byte responses + unicode names
        super(64+2*24+asHost.length()*2+asUser.length()*2+asDomain.length()*2);

        msHost = asHost.toUpperCase();
        msDomain = asDomain.toUpperCase();
        msUser = asUser;
        msPassword = asPassword;
        mNonce = aNonce;

        init();
    }

    private void init()
    {
        // Names are counted in UTF-16 units, two bytes per char, matching what writeStringLE
        // emits.
        int liHostDataLen = msHost.length()*2;
        int liUserDataLen = msUser.length()*2;
        int liDomainDataLen = msDomain.length()*2;
        int liUnicodeDataLength = liHostDataLen +
                                  liUserDataLen +
                                  liDomainDataLen;

        // The header is 8 signature bytes, 4 type bytes, six 8-byte security buffers (length,
        // allocation, offset) and 4 flag bytes, which adds up to 64; the fields must be written in
        // this order.
        write(3); // message type
        write(new byte[] {0,0,0}); // padding

        // Lan Manager Response
            writeShortLE(24); // length
            writeShortLE(0); // length for allocation
            // The responses follow the names. With domain "D", user "U1" and host "H", the names
            // take 2+4+2=8 bytes, so the LM response sits at 72 and the NT response at 96, in a
            // 120-byte message.
            writeIntLE(64 + liUnicodeDataLength); // offset in data area

        // NT Response
            writeShortLE(24); // length
            writeShortLE(0); // length for allocation
            writeIntLE(64 + liUnicodeDataLength + 24); // offset in data area

        // Domain Name
            writeShortLE(liDomainDataLen); // length
            writeShortLE(0); // length for allocation
            // Names start right after the 64-byte header in domain, user, host order, the same
            // order as the writes below.
            writeIntLE(64); // offset in data area

        // User Name
            writeShortLE(liUserDataLen); // length
            writeShortLE(0); // length for allocation
            writeIntLE(64 + liDomainDataLen); // offset in data area

        // Host Name
            writeShortLE(liHostDataLen); // length
            writeShortLE(0); // length for allocation
            writeIntLE(64 + liDomainDataLen + liUserDataLen); // offset in data area

        // Session Key
            writeShortLE(0); // length
            writeShortLE(0); // length for allocation
            // getMsgLength is the full buffer size, so the empty session key points at the end of
            // the message.
            writeIntLE(getMsgLength()); // offset in data area

        // Flags
        writeIntLE(0x8205);

        // data area

        writeStringLE(msDomain);
        writeStringLE(msUser);
        writeStringLE(msHost);

        // LanManager response
        byte[] lanHash = getLanHashPassword();
        write(calcResponse(lanHash));

        // NT response
        byte[] ntHash = getNTHashPassword();
        write(calcResponse(ntHash));
    }

    // Constant plaintext encrypted with the password halves for the LM hash
    public static byte[] mMagic = new byte[] {
        (byte)'K', (byte)'G', (byte)'S', (byte)'!', (byte)'@', (byte)'#', (byte)'$', (byte)'%'
    };

    private byte[] getLanHashPassword()
    {
        // The uppercased password is cut or zero-padded to 14 bytes, which become two 7-byte DES
        // keys; the last 5 of the 21 hash bytes stay zero to fill calcResponse's third key.
        byte[] lLMPwd = new byte[14];
        byte[] lPwdBytes = msPassword.toUpperCase().getBytes();
        System.arraycopy(lPwdBytes, 0, lLMPwd, 0, Math.min(14, lPwdBytes.length));

        byte[] lLMHash = new byte[21];

        try
        {
            Cipher lCipher = Cipher.getInstance("DES/ECB/NoPadding");
            lCipher.init(Cipher.ENCRYPT_MODE, new DESKey(lLMPwd, 0, 7));
            lCipher.doFinal(mMagic, 0, mMagic.length, lLMHash, 0);
            lCipher.init(Cipher.ENCRYPT_MODE, new DESKey(lLMPwd, 7, 7));
            lCipher.doFinal(mMagic, 0, mMagic.length, lLMHash, 8);
        }
        catch(Exception ex)
        {
            // On failure the method still returns the array, with any unfilled bytes left zero.
            ex.printStackTrace();
        }

        return lLMHash;
    }

    private byte[] getNTHashPassword()
    {
        // Password chars become little-endian UTF-16 bytes, the same layout writeStringLE uses,
        // and unlike the LM path they are not uppercased.
        byte[] lNTPwd = new byte[2*msPassword.length()];
        for(int i=0; i<msPassword.length(); i++)
        {
            lNTPwd[2*i] = (byte)((msPassword.charAt(i) >>>  0) & 0xff);
            lNTPwd[2*i+1] = (byte)((msPassword.charAt(i) >>>  8) & 0xff);
        }

        byte[] lNTHash = new byte[21];

        try
        {
            // MD4 yields 16 bytes; the remaining 5 of the 21 stay zero as padding for the third
            // DES key.
            System.arraycopy(new com.sun.mail.auth.MD4().digest(lNTPwd), 0, lNTHash, 0, 16);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        return lNTHash;
    }

    /**
     * Splits the 21-byte hash into three 7-byte keys at offsets 0, 7 and 14, encrypts the same 8
     * nonce bytes with each key, and joins the three 8-byte results into 24 bytes.
     */
    private byte[] calcResponse(byte[] aHash)
    {
        byte[] lResp = new byte[24];
        try
        {
            Cipher c = Cipher.getInstance("DES/ECB/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, new DESKey(aHash, 0, 7));
            c.doFinal(mNonce, 0, 8, lResp, 0);
            c.init(Cipher.ENCRYPT_MODE, new DESKey(aHash, 7, 7));
            c.doFinal(mNonce, 0, 8, lResp, 8);
            c.init(Cipher.ENCRYPT_MODE, new DESKey(aHash, 14, 7));
            c.doFinal(mNonce, 0, 8, lResp, 16);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        return lResp;
    }

    // Expands 7 key bytes into an 8 byte DES key
    class DESKey implements Key
    {
        /**
         * Always 8 bytes long; it is left unfilled when aiLen is neither 7 nor 8.
         */
        byte[] mKey = new byte[8];
        DESKey(byte[] aKey, int aiOff, int aiLen)
        {
            if (aiLen == 7)
            {
                mKey[0] = aKey[aiOff];
                // The high 7 bits of each output byte carry the next 7 of the 56 input bits, and
                // the low bit is the DES parity position, which the cipher ignores. The masks
                // clear the sign bits that byte-to-int promotion adds before the unsigned shift.
                mKey[1] = (byte)(( aKey[aiOff] << 7) | ((aKey[aiOff+1] >>> 1) & 0x7f));
                mKey[2] = (byte)(( aKey[aiOff+1] << 6) | ((aKey[aiOff+2] >>> 2) & 0x3f));
                mKey[3] = (byte)(( aKey[aiOff+2] << 5) | ((aKey[aiOff+3] >>> 3) & 0x1f));
                mKey[4] = (byte)(( aKey[aiOff+3] << 4) | ((aKey[aiOff+4] >>> 4) & 0x0f));
                mKey[5] = (byte)(( aKey[aiOff+4] << 3) | ((aKey[aiOff+5] >>> 5) & 0x07));
                mKey[6] = (byte)(( aKey[aiOff+5] << 2) | ((aKey[aiOff+6] >>> 6) & 0x03));
                mKey[7] = (byte)(( aKey[aiOff+6] << 1));
            }
            else if( aiLen == 8 )
            {
                System.arraycopy(aKey, 0, mKey, 0, 8);
            }
        }

        public String getAlgorithm()
        {
            return "DES";
        }

        public String getFormat()
        {
            return "RAW";
        }

        public byte[] getEncoded()
        {
            try {
              // Returns a copy, so callers cannot change the stored key.
              return ( (byte[])mKey.clone() );
            } catch (Throwable t) {
              throw rethrow(t);
            }
        }

        // Rethrows the given throwable without wrapping it
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
        {
            // The unchecked cast lets any Throwable be thrown without wrapping or declaring it;
            // the RuntimeException return type only lets callers write throw.
            throw (T) thrown;
        }
    }

}
