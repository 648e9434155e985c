/*
 * Sends orders to the server through RestClient along with the current session, after filling in
 * missing platform, device id and timestamp. When sending fails, the order is saved encrypted in
 * files/orders under its order number; when it succeeds, any saved copy is deleted.
 * flushFailedOrders sends each saved order again through the same path, so an order that fails
 * again is rewritten and one that succeeds is removed.
 */
package com.cyrolor.morelyticssdk;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cyrolor.morelyticssdk.model.Order;
import com.cyrolor.morelyticssdk.model.SessionResponse;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import javax.crypto.NoSuchPaddingException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class OrderTrackingManager {

    static void trackOrder(final Order order) {

        // Changes the caller's Order object itself, before it is sent and before any copy is
        // written to disk.
        handleOrderDefaults(order);

        Callback<SessionResponse> callback = new Callback<SessionResponse>() {
            @Override
            public void success(SessionResponse orderSessionResponse, Response response) {

                deleteOrderFromDisk(order);
            }

            @Override
            public void failure(RetrofitError error) {

                try {
                    // The old file is deleted first, so a retry that fails again replaces the
                    // earlier copy instead of adding a second one.
                    deleteOrderFromDisk(order);

                    encryptAndSaveOrderToDisk(order);

                } catch (IOException e) {
                    // saving failed; the order is dropped
                } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException e) {
                    e.printStackTrace();
                }
            }
        };


        RestClient.order(SessionManager.getSession(), order, callback);
    }

    /**
     * A null order is skipped. Only empty or zero fields are filled. The timestamp is in seconds:
     * for example, 1,700,000,000,000 ms becomes 1,700,000,000.
     */
    private static void handleOrderDefaults(Order order) {
        if (order != null) {
            if (TextUtils.isEmpty(order.getAppPlatform())) {
                order.setAppPlatform(Utils.getPlatform());
            }

            if (TextUtils.isEmpty(order.getDeviceId())) {
                order.setDeviceId(SessionManager.getDeviceId());
            }

            if (order.getTimeStamp() == 0L) {
                order.setTimeStamp(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
            }
        }
    }

    /**
     * Creates the orders directory on first use, so callers can build file paths inside it.
     */
    private static File getOrderFile() {
        File file = new File(Morelytics.getApplication().getFilesDir(), "orders");

        if(!file.exists()){
            file.mkdirs();
        }

        return file;
    }

    /**
     * The file is named by the order number. Returns true only if that file existed and was
     * deleted.
     */
    static boolean deleteOrderFromDisk(Order order) {
        File file = new File(getOrderFile(), order.getOrderNumber());
        return file.exists() && file.delete();
    }

    static void flushFailedOrders() {

        File file = getOrderFile();

        // A file that cannot be decrypted or parsed is skipped and stays on disk; each readable
        // order is sent again through trackOrder.
        if (file.isDirectory()) {
            for (File current : file.listFiles()) {
                Order order = null;
                try {
                    order = decryptAndLoadOrderFromDisk(current);
                } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IOException | JsonSyntaxException e) {
                    // unreadable order file is skipped
                }

                if (order != null) {
                    trackOrder(order);
                }
            }
        }
    }

    static void encryptAndSaveOrderToDisk(Order order) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        // The same "_encrypt_orders_" label is passed to decryptAndLoadFromDisk in
        // decryptAndLoadOrderFromDisk, so the two must be kept identical.
        Utils.encryptAndSaveToDisk(new Gson().toJson(order), "_encrypt_orders_", new File(getOrderFile(), order.getOrderNumber()));
    }

    static Order decryptAndLoadOrderFromDisk(File file) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, JsonSyntaxException {
        InputStreamReader inputStreamReader = Utils.decryptAndLoadFromDisk(file, "_encrypt_orders_");
        try {
            Gson gson = new Gson();
            // The finally block closes the reader whether or not parsing succeeds.
            return gson.fromJson(inputStreamReader, Order.class);
        } finally {
            inputStreamReader.close();
        }
    }
}
