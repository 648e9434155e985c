/*
 * Checks how TransactionTrackingManager keeps and retries transactions when no analytics session
 * is active. A tracked transaction is written encrypted to files/transactions under its order id
 * and can be read back with decryptAndLoadTransactionFromDisk. flushFailedTransactions leaves a
 * stored file in place when its content is not a transaction.
 */
package com.cyrolor.morelyticssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyrolor.morelyticssdk.model.Transaction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TransactionTrackingManagerTest {

    @Before
    public void noSession() {
        // the session is process-wide; a test that ran the app against the stand-in leaves one active
        SessionManager.sessionActive = false;
    }

    @Test
    public void transactionTrackedWithoutASessionIsKeptEncryptedUnderItsOrderIdForTheRetry() throws Exception {
        Morelytics.init(RuntimeEnvironment.getApplication(), "test-key", null);
        assertFalse(SessionManager.isSessionActive());

        // A null currency is passed on purpose, to see what is stored for it.
        Morelytics.trackTransaction(Morelytics.newTransaction()
                .setOrderId("ORD-1")
                .setOrderValue(42.5)
                .setOrderCurrency(null)
                .setNumberOfItems(3)
                .build());

        // The file name is the order id, inside a "transactions" folder under the app's files
        // directory.
        File saved = new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), "transactions"), "ORD-1");
        assertTrue(saved.exists());

        Transaction reloaded = TransactionTrackingManager.decryptAndLoadTransactionFromDisk(saved);
        assertEquals("ORD-1", reloaded.getOrderId());
        assertEquals(42.5, reloaded.getOrderValue(), 0.0);
        // The null currency comes back as "", not null.
        assertEquals("", reloaded.getOrderCurrency());
        assertEquals(3, reloaded.getNumberOfItems());
    }

    @Test
    public void aStoredTransactionThatIsNotJsonIsSkippedAndKept() throws Exception {
        Morelytics.init(RuntimeEnvironment.getApplication(), "test-key", null);
        File corrupt = new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), "transactions"), "ORD-2");
        corrupt.getParentFile().mkdirs();
        // The file is encrypted through the same Utils helper, so it decrypts, but the text inside
        // is not JSON.
        Utils.encryptAndSaveToDisk("not a transaction", "encrypt_transact", corrupt);

        TransactionTrackingManager.flushFailedTransactions();

        // The unreadable file is neither deleted nor allowed to stop the flush, so it is still
        // there afterwards.
        assertTrue(corrupt.exists());
    }
}
