package com.belrebex.framework;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Encrypts and decrypts small values with an AES-GCM key held in the Android Keystore under a
 * caller-chosen alias, and makes Base64 MD5 digests. createCipher finds the key, or generates it
 * on first use. The Base64 helpers lay out each value as a 12-byte IV, then the ciphertext, then
 * the tag. Both helpers return null instead of throwing, and may delete the alias's key on a
 * keystore failure, so the next call starts with a new key.
 */
public class FeralCipher {
    /**
     * Returns a cipher set up for the given mode with the alias's key, creating the key if the
     * alias is absent or holds no secret key. Decrypt mode uses the caller's IV and a 128-bit tag.
     * Encrypt mode leaves the IV to the keystore and ignores iv.
     */
    public final Cipher createCipher( final int mode, final String keyAlias, byte[] iv ) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, CertificateException, NoSuchPaddingException {
        final KeyStore keyStore;
        SecretKey key;
        final Cipher cipher;
        keyStore = KeyStore.getInstance( "AndroidKeyStore" );
        // The keystore has to be loaded before any lookup, and the Android Keystore is loaded with
        // a null parameter.
        keyStore.load( null );

        if( keyStore.containsAlias( keyAlias ) == true ) {
            final KeyStore.Entry entry = keyStore.getEntry( keyAlias, null );
            key = ( entry instanceof KeyStore.SecretKeyEntry ? ( (KeyStore.SecretKeyEntry) entry ).getSecretKey() : null );
        }
        else {
            key = null;
        }

        if( key == null ) {
            final KeyGenerator keyGenerator;
            final int purpose = KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT;

            keyGenerator = KeyGenerator.getInstance( KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore" );
            keyGenerator.init(
                    new KeyGenParameterSpec.Builder( keyAlias, purpose )
                            .setBlockModes( KeyProperties.BLOCK_MODE_GCM )
                            .setEncryptionPaddings( KeyProperties.ENCRYPTION_PADDING_NONE )
                            .setRandomizedEncryptionRequired( true )
                            .build()
            );
            // Randomized encryption is required, so the keystore picks the IV; that is why
            // encryption passes no IV and reads it back from the cipher.
            key = keyGenerator.generateKey();
        }

        if( key != null ) {
            cipher = Cipher.getInstance( KeyProperties.KEY_ALGORITHM_AES + "/" +
                    KeyProperties.BLOCK_MODE_GCM + "/" +
                    KeyProperties.ENCRYPTION_PADDING_NONE );

            if( mode == Cipher.DECRYPT_MODE ) {
                cipher.init( mode, key, new GCMParameterSpec( 128, iv ) );
            }
            else {
                cipher.init( mode, key );
            }
            return cipher;
        }

        return null;
    }

    public byte[] decryptBase64( final String keyAlias, final String encryptedText ) {
        final byte[] bytes;
        try {
            bytes = Base64.decode( encryptedText, Base64.NO_PADDING );
            // The first 12 bytes are the IV written by encryptBase64; the rest is ciphertext with
            // the tag at its end.
            final byte[] iv = Arrays.copyOf( bytes, 12 );

            final Cipher cipher = createCipher( Cipher.DECRYPT_MODE, keyAlias, iv );
            if( cipher != null ) {
                // GCM checks the tag here, so a changed or cut-short value throws instead of
                // returning bytes.
                return cipher.doFinal( bytes, iv.length, bytes.length - iv.length );
            }
            return null;
        }
        catch ( Exception e ) {
            //Incase the key got wiped by the system, delete the key
            //It'll be recreated next time it needs to be used. A value that fails its own checks
            //leaves the key alone, since other values are still encrypted under it.
            if( !( e instanceof InvalidKeyException || e instanceof UnrecoverableEntryException ) ) {
                e.printStackTrace();
                return null;
            }
            try {
                final KeyStore keyStore = KeyStore.getInstance( "AndroidKeyStore" );
                keyStore.load( null );
                keyStore.deleteEntry( keyAlias );
            }
            catch( Exception f ) {
                f.printStackTrace();
            }

            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the IV, ciphertext and tag as one Base64 string without padding. A 5-byte input
     * gives 12 IV bytes plus 5 + 16 cipher bytes, 33 bytes in all, before encoding.
     */
    public String encryptBase64( final String keyAlias, final byte[] text ) {
        final Cipher cipher;
        try {
            cipher = createCipher( Cipher.ENCRYPT_MODE, keyAlias, null );
            if( cipher != null ) {
                final byte[] iv = cipher.getIV();
                // decryptBase64 reads exactly 12 bytes of IV, so any other length is refused here.
                if( iv.length != 12 ) {
                    throw new UnknownError();
                }
                final byte[] message = new byte[ iv.length + cipher.getOutputSize( text.length ) ];
                System.arraycopy( iv, 0, message, 0, iv.length );
                // The bytes written must fill the rest of the buffer exactly; otherwise the layout
                // decryption relies on would not hold, so the value is rejected.
                if( cipher.doFinal( text, 0, text.length, message, iv.length ) == ( message.length - iv.length ) ) {
                    return Base64.encodeToString( message, Base64.NO_PADDING );
                }
                throw new UnknownError();
            }
            else {
                return null;
            }
        }
        catch ( Exception e ) {
            //Incase the key got wiped by the system, delete the key
            //It'll be recreated next time it needs to be used
            try {
                // Unlike decryption, any failure here deletes the key, not only a failure of the
                // key itself.
                final KeyStore keyStore = KeyStore.getInstance( "AndroidKeyStore" );
                keyStore.load( null );
                keyStore.deleteEntry( keyAlias );
            }
            catch( Exception f ) {
                f.printStackTrace();
            }
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the 16-byte digest Base64-encoded without padding, or null only when MD5 is not
     * available.
     */
    public String hashMD5( final byte[] bytes ) {
        final MessageDigest digest;

        try {
            digest = MessageDigest.getInstance( "MD5" );
            digest.update( bytes );

            return Base64.encodeToString( digest.digest(), Base64.NO_PADDING );
        }
        catch( NoSuchAlgorithmException e ) {
            e.printStackTrace();
        }
        return null;
    }
}
