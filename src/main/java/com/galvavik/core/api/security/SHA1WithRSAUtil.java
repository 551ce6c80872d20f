/*
 * Generates RSA key pairs and creates and checks SHA1withRSA signatures, with keys and signatures
 * passed around as Base64 strings. sign decodes a Base64 PKCS#8 private key, signs the text's
 * bytes and Base64-encodes the result. verify decodes a Base64 X.509 public key and the Base64
 * signature and checks one against the other. Failures in signing, verifying and key parsing are
 * logged or printed rather than thrown, so callers get null or false.
 */
package com.galvavik.core.api.security;

import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.apache.commons.codec.binary.Base64;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SHA1WithRSAUtil {
    private static final Logger log = LoggerFactory.getLogger(SHA1WithRSAUtil.class);

    /**
     * Base64-encodes the bytes and turns them into a UTF-8 string; a null input makes encodeBase64
     * return null, so a failed sign ends up returning null here.
     */
    private String byteToString(byte[] bytes) {
        bytes = Base64.encodeBase64(bytes);
        if (bytes == null) {
            return null;
        }
        String str;
        try {
            str = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        return str;
    }

    
    /**
     * Expects the DER bytes of a PKCS#8 private key; on bad input the stack trace is printed and
     * null is returned.
     */
    public PrivateKey getPrivateKey(byte[] keyBytes) {
        PrivateKey key = null;
        try {
            PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
            KeyFactory kf = KeyFactory.getInstance("RSA");
            key = kf.generatePrivate(pkcs8KeySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }

    /**
     * The bytes handed to the X.509 spec must already be a complete SubjectPublicKeyInfo
     * structure; a null or malformed input prints the stack trace and returns null.
     */
    public PublicKey getPublicKey(byte[] keyBytes) {
        PublicKey key = null;
        // X.509 SubjectPublicKeyInfo header for a 1024-bit RSA key
        byte[] src = { 0x30, (byte) 0x81, (byte) 0x9f, 0x30, 0x0d, 0x06, 0x09, 0x2a, (byte) 0x86, 0x48, (byte) 0x86,
                (byte) 0xf7, 0x0d, 0x01, 0x01, 0x01, 0x05, 0x00, 0x03, (byte) 0x81, (byte) 0x8d, 0x00 };
        try {
            byte[] src1 = new byte[keyBytes.length + src.length];
            System.arraycopy(src, 0, src1, 0, src.length);
            System.arraycopy(keyBytes, 0, src1, src.length, keyBytes.length);

            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory kf;
            kf = KeyFactory.getInstance("RSA");
            key = kf.generatePublic(x509KeySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return key;
    }

    /**
     * Creates a 1024-bit RSA pair. Index 0 holds the Base64 PKCS#8 private key and index 1 the
     * Base64 X.509 public key, which are the forms that sign and verify decode.
     */
    public String[] keyGen() {
        KeyPairGenerator keyPairGen = null;
        try {
            keyPairGen = KeyPairGenerator.getInstance("RSA");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        keyPairGen.initialize(1024);
        KeyPair keyPair = keyPairGen.generateKeyPair();
        PrivateKey privateKey = keyPair.getPrivate();
        PublicKey publicKey = keyPair.getPublic();
        String t[] = new String[2];
        t[0] = byteToString(privateKey.getEncoded());
        t[1] = byteToString(publicKey.getEncoded());
        return t;

    }

    /**
     * Hashes plainData.getBytes(), which uses the platform default charset, so signer and verifier
     * must share that charset for non-ASCII text. Any failure, including an unparsable key, is
     * logged and leaves signed null, so the method returns null instead of throwing.
     */
    public String sign(String plainData, String priKey) {
        byte[] signed = null;
        try {
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(getPrivateKey(Base64.decodeBase64(priKey)));
            signature.update(plainData.getBytes());
            signed = signature.sign();
        } catch (Exception e) {
            log.error("sign failed", e);
        }
        return byteToString(signed);
    }

    /**
     * Returns true only when the signature matches. A mismatch is logged as "verify failed", and
     * any exception, such as an unparsable key, is logged with its cause; both cases return false.
     */
    public boolean verify(String plainData, String pubKey, String signed) {
        try {
            PublicKey publicKey = getPublicKey(Base64.decodeBase64(pubKey));
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initVerify(publicKey);
            signature.update(plainData.getBytes());
            if (signature.verify(stringToByte(signed))) {
                return true;
            }
            log.error("verify failed");
        } catch (Exception e) {
            log.error("verify failed", e);
        }
        return false;
    }

    /**
     * Undoes the Base64 step of byteToString, giving the raw signature bytes that Signature.verify
     * expects.
     */
    private byte[] stringToByte(String string) {
        byte[] data = null;
        data = Base64.decodeBase64(string);
        return data;
    }
}
