// Stand-in for the private key type of the ixvetro crypto toolkit (com.ixvetro.crypto.PrivateKey):
// a java.security private key.
package com.ixvetro.crypto;

public interface PrivateKey extends java.security.PrivateKey
{
}
