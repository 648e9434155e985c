package com.cyrolor.framework.nnbase.utilities;

import android.os.Build;
import android.util.Base64;

import com.cyrolor.framework.nnbase.NNApplication;
import com.cyrolor.framework.nnbase.data.DiskManager;

import java.io.File;
import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Two schemes live here. The deprecated one uses a seed-derived key and plain "AES". The current
 * one uses a random key with AES/CBC and writes the output as data]iv]key in Base64.
 */
public class Security {

    private static final String TAG = Security.class.getSimpleName();
    private static final String PASS_FILE = "fwlogin";
    public static final int JELLY_BEAN_4_2 = 17;

    @Deprecated
    public static byte[] encryptPassword(String unencryptedPassword) throws Exception {
        Charset charSet = Charset.defaultCharset();
        byte[] unencryptedPasswordBytes = unencryptedPassword.getBytes(charSet);
        byte[] kbytes = generateKey();
        return Base64.encode(encrypt(kbytes, unencryptedPasswordBytes), Base64.DEFAULT);
    }

    @Deprecated
    public static String decryptPassword(byte[] base64EncodedEncryptedPassword) throws Exception {
        byte[] kbytes = generateKey();
        byte[] decodedEncryptedBytes = Base64.decode(base64EncodedEncryptedPassword, Base64.DEFAULT);
        byte[] decryptedPasswordBytes = decrypt(kbytes, decodedEncryptedBytes);
        Charset charSet = Charset.defaultCharset();
        return new String(decryptedPasswordBytes, charSet);
    }

    /**
     * decryptPassword can only read what encryptPassword wrote if this returns the same key each
     * time. That depends on seeding SHA1PRNG before its first use.
     */
    @Deprecated
    private static byte[] generateKey() throws NoSuchAlgorithmException, NoSuchProviderException {
        byte[] keyStart = "KEY_SEED_PLACEHOLDER".getBytes();
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        SecureRandom sr;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            sr = SecureRandom.getInstance("SHA1PRNG", new CryptoProvider());
        } else {
            sr = SecureRandom.getInstance("SHA1PRNG");
        }
        sr.setSeed(keyStart);
        kgen.init(128, sr);
        return kgen.generateKey().getEncoded();
    }

    @Deprecated
    private static byte[] encrypt(byte[] raw, byte[] clear) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        // Mode and padding are left to the provider's default. encrypt and decrypt use the same
        // transformation string so their defaults agree.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        return cipher.doFinal(clear);
    }

    @Deprecated
    private static byte[] decrypt(byte[] raw, byte[] encrypted) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        return cipher.doFinal(encrypted);
    }

    private static final String KEY_ALGORITHM = "AES";
    private static final String CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";
    private static final String UTF_8 = "UTF-8";
    /**
     * "]" never occurs in Base64 output, so splitting on it recovers exactly the three fields.
     * split reads it as a regex, where a lone "]" is literal.
     */
    private static final String DILIMITER = "]";

    /**
     * Encrypts password and saves in internal storage as 'fwlogin'.
     * @param password - password to save.
     * @throws Exception - if the internal directory fails to be accessed.
     */
    public static void encryptAndSavePassword(String password) throws Exception {
        encryptAndSavePassword(password, PASS_FILE);
    }

    /**
     * Encrypts given string and saves it in internal storage with given filename.
     * @param password - password to save.
     * @throws Exception - if the internal directory fails to be accessed.
     */
    public static void encryptAndSavePassword(String password, String filename) throws Exception {
        String encryptedContents = encryptText(password);
        String directory = "";
        DiskManager.getDiskManager().saveStringToInternalDirectory(directory, filename, encryptedContents);
    }

    /**
     * Encrypts given string and returns the encrypted string using Cipher encryption.
     * @param text - text to encrypt
     * @throws Exception - if the encryption fails.
     */
    public static String encryptText(String text) throws Exception {
        Charset charset = Charset.defaultCharset();
        // Android's default charset is UTF-8, which matches the UTF-8 decode in decryptText.
        byte[] data = text.getBytes(charset);
        
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        SecureRandom random = new SecureRandom();
        // A fresh random IV, one AES block (16 bytes) long, is used on every call, so encrypting
        // the same text twice gives different output.
        byte[] ivSpecBytes = new byte[cipher.getBlockSize()];
        random.nextBytes(ivSpecBytes);
        IvParameterSpec ivSpec = new IvParameterSpec(ivSpecBytes);
        
        // A new random key is generated on every call. It travels in the output's third field,
        // which decryptText reads back.
        SecretKey skey = generateKeyNewVersion();
        cipher.init(Cipher.ENCRYPT_MODE, skey, ivSpec);
        byte[] encryptedData = cipher.doFinal(data);

        // Base64.DEFAULT adds line breaks. Base64.decode ignores them, so they don't disturb the
        // "]" split.
        String encodedEncryptedData = Base64.encodeToString(encryptedData, Base64.DEFAULT);
        String encodedIVSpecBytes = Base64.encodeToString(ivSpecBytes, Base64.DEFAULT);
        String encodedKeyBytes = Base64.encodeToString(skey.getEncoded(), Base64.DEFAULT);

        return encodedEncryptedData.concat(DILIMITER).concat(encodedIVSpecBytes)
                .concat(DILIMITER).concat(encodedKeyBytes);
    }

    /**
     * Loads and decrypts password.
     * @param filename - filename to find saved password from internal storage.
     * @return String - decrypted password from specified file.
     * @throws Exception - if the internal directory fails to be accessed.
     */
    public static String loadAndDecryptPassword(String filename) throws Exception {
        String directory = "";
        String encryptedContents = DiskManager.getDiskManager().readStringFromInternalDirectory(directory, filename);
        return decryptText(encryptedContents);
    }

    /**
     * Decrypts given string and returns the decrypted string.
     * @param encryptedText - text to decrypt
     * @throws Exception - if the decryption fails.
     */
    public static String decryptText(String encryptedText) throws Exception {
        String decryptedText = "";

        // Any input that doesn't split into exactly three fields returns "" instead of throwing.
        String[] splitArray = encryptedText.split(DILIMITER); // splits the string based on string delimiter

        // this need to be equal the number of items which were delimited in encryptText() method
        if (splitArray.length == 3) {
            byte[] encryptedPasswordBytes = Base64.decode(splitArray[0], Base64.DEFAULT);
            byte[] ivSpecBytes = Base64.decode(splitArray[1], Base64.DEFAULT);
            byte[] keyBytes = Base64.decode(splitArray[2], Base64.DEFAULT);
            
            SecretKey skey = new SecretKeySpec(keyBytes, KEY_ALGORITHM);

            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            IvParameterSpec ivSpec = new IvParameterSpec(ivSpecBytes);
            cipher.init(Cipher.DECRYPT_MODE, skey, ivSpec);
            byte[] decryptedText1 = cipher.doFinal(encryptedPasswordBytes);

            decryptedText = new String(decryptedText1, UTF_8);
        }

        return decryptedText;
    }

    /**
     * Gets password from 'fwlogin'.
     * @return String - password stored as 'fwlogin' after being decrypted.
     */
    public static String loadAndDecryptPassword() throws Exception {
        return loadAndDecryptPassword(PASS_FILE);
    }

    /**
     * Removes password saved as 'fwlogin' in internal storage if exists.
     * @return boolean - whether or not deleted successfully
     */
    public static boolean deletePassword() {
        // deletePassword and passwordExists look only at PASS_FILE in getFilesDir(). Files saved
        // under other names through encryptAndSavePassword(password, filename) are not covered.
        File file = new File(NNApplication.getContext().getFilesDir(), PASS_FILE);
        return file.delete();
    }

    /**
     * Returns boolean if password exists as saved in internal storage.
     * @return boolean - whether or not password exists
     */
    public static boolean passwordExists() {
        File file = new File(NNApplication.getContext().getFilesDir(), PASS_FILE);
        return file.exists();
    }

    private static SecretKey generateKeyNewVersion() throws Exception {
        // A 256-bit AES key, i.e. 32 bytes before Base64 encoding.
        int outputKeyLength = 256;
        SecureRandom secureRandom = new SecureRandom();
        KeyGenerator keyGenerator = KeyGenerator.getInstance(KEY_ALGORITHM);
        keyGenerator.init(outputKeyLength, secureRandom);
        SecretKey key = keyGenerator.generateKey();
        return key;
    }
}
