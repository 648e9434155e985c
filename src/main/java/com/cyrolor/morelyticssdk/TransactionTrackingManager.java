/*
 * Sends transactions to the server through RestClient and keeps each failed one on disk as an
 * encrypted JSON file named by its orderId, under a "transactions" folder in the app's internal
 * files directory. Callbacks run asynchronously. On success the saved copy is deleted. On failure
 * it is deleted and written again. flushFailedTransactions walks that folder, decrypts and parses
 * each file, and resends it through the retry path, which applies the same delete-or-rewrite rule.
 * A file therefore stays queued until a send succeeds.
 */
package com.cyrolor.morelyticssdk;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cyrolor.morelyticssdk.model.SessionResponse;
import com.cyrolor.morelyticssdk.model.Transaction;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TransactionTrackingManager {
   
   /**
    * Sends a new transaction with the current session and returns at once; the outcome is handled
    * later in the callback.
    */
   static void transact(final Transaction transaction) {
      
      RestClient.transact(SessionManager.getSession(), transaction, new Callback<SessionResponse>() {
         
         @Override
         public final void success(final SessionResponse sessionResponse, final Response response) {
            
            // Only the first-time path passes the server response to SessionManager; the retry
            // path does not.
            SessionManager.handleSessionResponse(sessionResponse);
            // Removes any copy saved by an earlier failure. When no file exists, nothing happens.
            deleteTransactionFromDisk(transaction);
         }
         
         @Override
         public final void failure(final RetrofitError error) {
            
            try {
               // Clears the old file before a fresh encrypted copy is written under the same
               // orderId name.
               deleteTransactionFromDisk(transaction);
               encryptAndSaveTransactionToDisk(transaction);
            } catch (IOException ioe) {
               
            } catch (InvalidKeyException | NoSuchPaddingException | NoSuchAlgorithmException e) {
               e.printStackTrace();
            }
         }
      });
   }
   
   /**
    * Resends a transaction loaded from disk. Unlike transact, it ignores the returned session
    * response.
    */
   static void transactPreviouslyFailed(final Transaction transaction) {
      
      RestClient.transactPreviouslyFailed(SessionManager.getSession(), transaction, new Callback<SessionResponse>() {
         
         @Override
         public final void success(final SessionResponse sessionResponse, final Response response) {
            
            deleteTransactionFromDisk(transaction);
         }
         
         @Override
         public final void failure(final RetrofitError error) {
            
            try {
               // Rewriting on failure keeps the transaction queued for the next flush.
               deleteTransactionFromDisk(transaction);
               encryptAndSaveTransactionToDisk(transaction);
            } catch (IOException ioe) {
               
            } catch (InvalidKeyException | NoSuchPaddingException | NoSuchAlgorithmException e) {
               e.printStackTrace();
            }
         }
      });
   }
   
   /**
    * Gets the directory where transactions are saved on disk, creating it if needed.
    */
   private static File getTransactionFile() {
      
      // Morelytics.getApplication() must be set before this runs, since the folder lives in the
      // app's files directory.
      final File dir = new File(Morelytics.getApplication().getFilesDir(), "transactions");
      
      if (!dir.exists()) {
         dir.mkdirs();
      }
      return dir;
   }
   
   /**
    * Deletes a saved transaction from disk using its orderId
    * @param transaction
    */
   static boolean deleteTransactionFromDisk(final Transaction transaction) {
      
      boolean successfullyDeleted = false;
      // The file name is the orderId, so two transactions with the same orderId share one file,
      // and the later save replaces the earlier one.
      final File f = new File(getTransactionFile(), transaction.getOrderId());
      
      if (f.exists()) {
         // File.delete returns false when the removal fails, and that value is passed back to the
         // caller.
         successfullyDeleted = f.delete();
      }
      
      return successfullyDeleted;
   }
   
   /**
    * Tries to post any previously failed transactions to the server
    */
   static void flushFailedTransactions() {
      
      final File dir = getTransactionFile();
      
      if (dir.isDirectory()) {
         
         for (final File file : dir.listFiles()) {
            
            Transaction transaction = null;
            try {
               // A file that fails to decrypt or parse leaves transaction null, so it is skipped
               // and left on disk.
               transaction = decryptAndLoadTransactionFromDisk(file);
            } catch (NoSuchAlgorithmException | NoSuchPaddingException
                  | InvalidKeyException | IOException | JsonSyntaxException e) {
               
            }
            
            if (transaction != null) {
               // Each resend is asynchronous. Its file stays until the callback deletes or
               // rewrites it.
               transactPreviouslyFailed(transaction);
            }
         }
      }
   }
   
   /**
    * Encrypts and saves a transaction to disk for later retrieval, named by its orderId
    * @param transaction The transaction to save
    * @throws IOException
    * @throws NoSuchPaddingException 
    * @throws NoSuchAlgorithmException 
    * @throws InvalidKeyException 
    */
   static void encryptAndSaveTransactionToDisk(final Transaction transaction) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
      
      // Serializes the whole Transaction to JSON with a default Gson.
      final String purchaseMapData = new Gson().toJson(transaction);
      // This key string must match the one in decryptAndLoadTransactionFromDisk, or saved files
      // cannot be read back.
      Utils.encryptAndSaveToDisk(purchaseMapData, "encrypt_transact", new File(getTransactionFile(), transaction.getOrderId()));
   }
   
   /**
    * Decrypt and load a saved transaction from disk
    * @param file
    * @throws IOException
    * @throws NoSuchPaddingException 
    * @throws NoSuchAlgorithmException 
    * @throws InvalidKeyException 
    */
   static Transaction decryptAndLoadTransactionFromDisk(final File file) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
      
      final InputStreamReader isr = Utils.decryptAndLoadFromDisk(file, "encrypt_transact");
      final Gson gson = new Gson();
      try {
         // Gson parses straight from the decrypting reader. The finally block closes it, and with
         // it the file stream, even when parsing throws.
         return gson.fromJson(isr, Transaction.class);
      } finally {
         isr.close();
      }
   }
}
