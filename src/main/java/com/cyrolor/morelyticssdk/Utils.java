package com.cyrolor.morelyticssdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static SDK helpers. The preference helpers do nothing, or return their default, when Morelytics
 * has no application.
 */
public final class Utils {
   
   @SuppressWarnings("unchecked")
   static <T> T unSerializeData(final String filename) {
      
      T data = null;
      
      FileInputStream in = null;
      try {
         in = new FileInputStream(filename);
         
         ObjectInputStream o = new ObjectInputStream(in);
         
         data = (T) o.readObject();
         
      } catch (ClassNotFoundException cnfe) {
         
      } catch (IOException ioe) {
      } finally {
         if (in != null) {
            try {
               in.close();
            } catch (IOException ignored) {
            }
         }
      }
      return data;
   }
   
   /**
    * The write runs on a new thread and this method returns at once, so an immediate read may
    * still see the old file. Failures are only printed.
    */
   static void serializeData(final Object data, final String location) {
      
      new Thread() {
         @Override
         public final void run() {
            FileOutputStream f = null;
            try {
               f = new FileOutputStream(location);
               ObjectOutputStream o = new ObjectOutputStream(f);
               o.writeObject(data);
               o.flush();
               o.close();
               
            } catch (IOException ioe) {
               ioe.printStackTrace();
            } finally {
               if (f != null) {
                  try {
                     f.close();
                  } catch (IOException ignored) {
                  }
               }
            }
         }
      }.start();
   }
   
   /**
    * Check if a permission is granted.
    * @param permission
    */
   static boolean isPermissionGranted(final String permission) {
      return Morelytics.getApplication() != null && Morelytics.getApplication().checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
   }
   
   /**
    * Get a value from stored shared preferences in the SDK.
    * @param key
    */
   static String getStringFromSharedPreferences(final String key) {
      // Returns an empty string, not null, when there is no application or no stored key.
      String value = "";
      
      if (Morelytics.getApplication() != null) {
         value = Morelytics.getApplication().getSharedPreferences("MORELYTICS", Context.MODE_PRIVATE).getString(key, "");
      }
      return value;
   }
   
   /**
    * Save a value to the shared preferences in the SDK.
    * @param key
    * @param value
    */
   static void saveStringToSharedPreferences(final String key, final String value) {
      
      if (Morelytics.getApplication() != null) {
         Morelytics.getApplication().getSharedPreferences("MORELYTICS", Context.MODE_PRIVATE).edit().putString(key, value).apply();
      }
   }
   
   /**
    * Save a value to the app's default shared preferences.
    * @param key
    * @param value
    */
   static void saveStringToAppSharedPreferences(final String key, final String value) {
      if (Morelytics.getApplication() != null) {
         // Writes to the host app's default preferences, not the "MORELYTICS" file used by the
         // other helpers.
         PreferenceManager.getDefaultSharedPreferences(Morelytics.getApplication()).edit().putString(key, value).apply();
      }
   }

   
   /**
    * Get a boolean value from stored shared preferences in the SDK.
    * @param key
    * @param defaultValue
    */
   static boolean getBooleanFromSharedPreferences(final String key, final boolean defaultValue) {
      boolean value = defaultValue;
      
      if (Morelytics.getApplication() != null) {
         value = Morelytics.getApplication().getSharedPreferences("MORELYTICS", Context.MODE_PRIVATE).getBoolean(key, defaultValue);
      }
      return value;
   }
   
   /**
    * Save a boolean value to the shared preferences in the SDK.
    * @param key
    * @param value
    */
   static void saveBooleanToSharedPreferences(final String key, final boolean value) {
      
      if (Morelytics.getApplication() != null) {
         Morelytics.getApplication().getSharedPreferences("MORELYTICS", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
      }
   }
   
   public static String getPlatform() {
      // The checks run in this order, so a "qnx" runtime reports blackberry whatever the
      // manufacturer.
      if (System.getProperty("os.name").equals("qnx")) {
         return "blackberry";
      } else if (Build.MANUFACTURER.equals("Amazon")) {
         return "amazon";
      } else {
         return "android";
      }
   }
   
   /**
    * Encrypts a piece of data and saves it to disk
    * @param data
    * @param encryptionKey
    * @param file
    * @throws IOException
    * @throws NoSuchPaddingException 
    * @throws NoSuchAlgorithmException 
    * @throws InvalidKeyException 
    */
   public static void encryptAndSaveToDisk(final String data, final String encryptionKey, final File file) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
      
      // getBytes uses the default charset, and the reader returned by decryptAndLoadFromDisk also
      // uses it, so both sides must agree.
      final byte[] dataBytes = data.getBytes();
         
      // The key bytes are taken directly from the string, so their length must be a valid AES key
      // size or init throws InvalidKeyException.
      final SecretKey secret = new SecretKeySpec(encryptionKey.getBytes(), "AES");
         
      // Plain "AES" uses the provider's default mode and padding. Decryption must request the same
      // transformation.
      final Cipher cipher = Cipher.getInstance("AES");
      cipher.init(Cipher.ENCRYPT_MODE, secret);
      // Create an output stream directly to the encrypted file
      final FileOutputStream encryptOutputStream = new FileOutputStream(file);
      final CipherOutputStream cipherOutputStream = new CipherOutputStream(encryptOutputStream, cipher);
      cipherOutputStream.write(dataBytes);
      cipherOutputStream.flush();
      // Closing the cipher stream writes the final padded block and also closes the file stream.
      cipherOutputStream.close();
   }
   
   /**
    * Decrypts and loads a saved data set from disk
    * @param file
    * @param encryptionKey
    * @throws IOException
    * @throws NoSuchPaddingException 
    * @throws NoSuchAlgorithmException 
    * @throws InvalidKeyException 
    */
   public static InputStreamReader decryptAndLoadFromDisk(final File file, final String encryptionKey) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
      final FileInputStream encryptInputStream = new FileInputStream(file);
      final SecretKey secret = new SecretKeySpec(encryptionKey.getBytes(), "AES");
      
      // Create a cipher stream which decrypts the data as it is loaded
      final Cipher cipher = Cipher.getInstance("AES");
      cipher.init(Cipher.DECRYPT_MODE, secret);
      final CipherInputStream cipherInputStream = new CipherInputStream(encryptInputStream, cipher);
      
      // Decryption happens lazily as the reader is consumed. The caller must close the reader.
      return new InputStreamReader(cipherInputStream);
   }
   
   public static boolean isGooglePlayServicesAvailable(final Context context) {
      
      // Check Google Play Services availability
      if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
         return true;
      } else {
         return false;
      }
   }
}
