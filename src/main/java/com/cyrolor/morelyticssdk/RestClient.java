/*
 * Sends the SDK's registration, session lifecycle, heartbeat, transaction, basket, journey and
 * order calls through one lazily built Retrofit client, and fetches a mapping file over plain
 * OkHttp. Most session calls first stamp the payload with a sequence number and session length
 * from SessionManager, then queue the request. Replies go through handleSessionResponse or
 * handleSessionError. These let MLActionManager act on any session action, and
 * handleSessionResponse also stores any session or device id the server returns. The caller's
 * callback fires only when no action was processed. Calls that check SessionManager either report
 * failure(null) or send nothing when no session is active.
 */
package com.cyrolor.morelyticssdk;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cyrolor.morelyticssdk.events.MorelyticsDeviceIdUpdateEvent;
import com.cyrolor.morelyticssdk.model.Basket;
import com.cyrolor.morelyticssdk.model.Entries;
import com.cyrolor.morelyticssdk.model.Heartbeat;
import com.cyrolor.morelyticssdk.model.MLPost;
import com.cyrolor.morelyticssdk.model.Mapping;
import com.cyrolor.morelyticssdk.model.MorelyticsError;
import com.cyrolor.morelyticssdk.model.Order;
import com.cyrolor.morelyticssdk.model.Register;
import com.cyrolor.morelyticssdk.model.RegisterResponse;
import com.cyrolor.morelyticssdk.model.Session;
import com.cyrolor.morelyticssdk.model.SessionResponse;
import com.cyrolor.morelyticssdk.model.SessionStart;
import com.cyrolor.morelyticssdk.model.Transaction;
import com.cyrolor.morelyticssdk.model.UpdateSession;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class RestClient {
    public static final String TAG = RestClient.class.getSimpleName();
    /**
     * Read once, when the class is first loaded, and sent as the API-Key header on every request,
     * so a later change in Morelytics is not seen here.
     */
    static final String API_KEY = Morelytics.getApiKey();
    /**
     * Built on first use by getRestAdapter and reused for all later calls.
     */
    private static RestAdapter restAdapter;
    /**
     * Retrofit proxy for the service interface, created once from restAdapter.
     */
    private static MLClient MLClient;

    /**
     * The log level is read only when the adapter is first built: ALL maps to FULL, every other
     * level maps to NONE, and later changes have no effect.
     */
    private static RestAdapter getRestAdapter() {
        if (restAdapter == null) {
            RestAdapter.LogLevel logLevel;
            switch (Morelytics.getLogLevel()) {
                case ALL:
                    logLevel = RestAdapter.LogLevel.FULL;
                    break;
                default:
                    logLevel = RestAdapter.LogLevel.NONE;
                    break;
            }
            // The error handler wraps each failure in an MLException. Retrofit attaches it as the
            // cause of the RetrofitError given to async failure callbacks, which is what
            // handleSessionError looks for.
            restAdapter = new RestAdapter.Builder()
                    .setEndpoint("https://metrics.example")
                    .setLogLevel(logLevel)
                    .setErrorHandler(new RestErrorHandler())
                    .setRequestInterceptor(new RequestInterceptor() {
                        @Override
                        public void intercept(RequestFacade request) {
                            // The interceptor runs for each request, so both headers go on every
                            // call made through MLClient.
                            request.addHeader("SDK-Version", "1.0");
                            request.addHeader("API-Key", API_KEY);
                        }
                    })
                    .build();
        }

        return restAdapter;
    }

    private static MLClient getMLClient() {
        if (MLClient == null) {
            MLClient = getRestAdapter().create(MLClient.class);
        }

        return MLClient;
    }

    /**
     * Unlike the session calls, registration neither stamps a sequence number nor checks for an
     * active session.
     */
    static void register(Register register, final Callback<RegisterResponse> callback) {
        getMLClient().register(register, new Callback<RegisterResponse>() {
            @Override
            public void success(RegisterResponse registerResponse, Response response) {
                // If the reply carried a non-empty session action and processAction returned true,
                // the caller never hears of the success.
                if (!handleSessionResponse(registerResponse)) {
                    callback.success(registerResponse, response);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (!handleSessionError(retrofitError)) {
                    callback.failure(retrofitError);
                }
            }
        });
    }

    static void startSession(SessionStart sessionStart, final Callback<SessionResponse> callback) {
        // Stamped before the request is queued so the serialized body carries the values; each
        // call uses one sequence number even if the request later fails.
        handleSessionPost(sessionStart);
        getMLClient().startSession(sessionStart, new Callback<SessionResponse>() {
            @Override
            public void success(SessionResponse sessionResponse, Response response) {
                if (!handleSessionResponse(sessionResponse)) {
                    callback.success(sessionResponse, response);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (!handleSessionError(retrofitError)) {
                    callback.failure(retrofitError);
                }
            }
        });
    }

    static void updateSession(Session session, SessionStart sessionStart, final Callback<SessionResponse> callback) {
        // The Session supplies the id used in the request path, and both objects are combined into
        // the body.
        UpdateSession updateSession = new UpdateSession(session, sessionStart);

        handleSessionPost(updateSession);
        getMLClient().updateSession(updateSession, session.getSessionId(), new Callback<SessionResponse>() {
            @Override
            public void success(SessionResponse sessionResponse, Response response) {
                if (!handleSessionResponse(sessionResponse)) {
                    callback.success(sessionResponse, response);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (!handleSessionError(retrofitError)) {
                    callback.failure(retrofitError);
                }
            }
        });
    }

    static void pauseSession(final Session session, final Callback<SessionResponse> callback) {
        // Apart from the sequence number and session length set next, the posted body is a fresh
        // MLPost.
        MLPost pause = new MLPost();
        handleSessionPost(pause);
        getMLClient().pauseSession(pause, session.getSessionId(), new Callback<SessionResponse>() {
            @Override
            public void success(SessionResponse sessionResponse, Response response) {
                if (!handleSessionResponse(sessionResponse)) {
                    callback.success(sessionResponse, response);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (!handleSessionError(retrofitError)) {
                    callback.failure(retrofitError);
                }
            }
        });
    }

    static void resumeSession(final Session session, final Callback<SessionResponse> callback) {
        // Built the same way as the pause post, only sent to the resume call.
        MLPost resume = new MLPost();
        handleSessionPost(resume);
        getMLClient().resumeSession(resume, session.getSessionId(), new Callback<SessionResponse>() {
            @Override
            public void success(SessionResponse sessionResponse, Response response) {
                if (!handleSessionResponse(sessionResponse)) {
                    callback.success(sessionResponse, response);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (!handleSessionError(retrofitError)) {
                    callback.failure(retrofitError);
                }
            }
        });
    }

    static void heartbeat(final Session session, final Callback<SessionResponse> callback) {
        // With no active session nothing is sent and the callback is not called.
        if (SessionManager.isSessionActive()) {
            Heartbeat heartbeat = new Heartbeat();
            handleSessionPost(heartbeat);
            getMLClient().heartbeat(heartbeat, session.getSessionId(), new Callback<SessionResponse>() {
                @Override
                public void success(SessionResponse sessionResponse, Response response) {
                    if (!handleSessionResponse(sessionResponse)) {
                        callback.success(sessionResponse, response);
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    if (!handleSessionError(retrofitError)) {
                        callback.failure(retrofitError);
                    }
                }
            });
        }
    }

    static void transact(final Session session, Transaction transaction, final Callback<SessionResponse> callback) {
        if (SessionManager.isSessionActive()) {
            // handleSessionPost sets the session length again from SessionManager, so that value
            // is the one sent.
            transaction.setSessionLength(session.getSessionLength());
            handleSessionPost(transaction);
            getMLClient().transact(transaction, session.getSessionId(), new Callback<SessionResponse>() {
                @Override
                public void success(SessionResponse sessionResponse, Response response) {
                    if (!handleSessionResponse(sessionResponse)) {
                        callback.success(sessionResponse, response);
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    if (!handleSessionError(retrofitError)) {
                        callback.failure(retrofitError);
                    }
                }
            });
        } else {
            // A null RetrofitError here means no active session, so callers must accept a null
            // error.
            callback.failure(null);
        }
    }

    static void transactPreviouslyFailed(final Session session, Transaction transaction, final Callback<SessionResponse> callback) {
        if (SessionManager.isSessionActive()) {
            transaction.setSessionLength(session.getSessionLength());
            handleSessionPost(transaction);
            // Results are passed straight through, without session action handling
            getMLClient().transact(transaction, session.getSessionId(), new Callback<SessionResponse>() {
                // Because handleSessionResponse is skipped, no session or device id from this
                // reply is stored and no action is run.
                @Override
                public void success(SessionResponse sessionResponse, Response response) {
                    callback.success(sessionResponse, response);
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    callback.failure(retrofitError);
                }
            });
        } else {
            callback.failure(null);
        }
    }

    static void basket(final Session session, Basket basket, final Callback<SessionResponse> callback) {
        if (SessionManager.isSessionActive()) {
            // No handleSessionPost, so baskets take no sequence number; with no active session
            // nothing is sent and the callback is not called.
            getMLClient().basket(basket, session.getSessionId(), new Callback<SessionResponse>() {
                @Override
                public void success(SessionResponse sessionResponse, Response response) {
                    if (!handleSessionResponse(sessionResponse)) {
                        callback.success(sessionResponse, response);
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    if (!handleSessionError(retrofitError)) {
                        callback.failure(retrofitError);
                    }
                }
            });
        }
    }

    static void journey(final Session session, Entries entries, final Callback<SessionResponse> callback) {
        if (SessionManager.isSessionActive()) {
            // Journeys are not stamped with a sequence number either, but an inactive session is
            // reported as failure(null).
            getMLClient().journey(entries, session.getSessionId(), new Callback<SessionResponse>() {
                @Override
                public void success(SessionResponse sessionResponse, Response response) {
                    if (!handleSessionResponse(sessionResponse)) {
                        callback.success(sessionResponse, response);
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    if (!handleSessionError(retrofitError)) {
                        callback.failure(retrofitError);
                    }
                }
            });
        } else {
            callback.failure(null);
        }
    }

    static void order(final Session session, Order order, final Callback<SessionResponse> callback) {
        if (SessionManager.isSessionActive()) {
            // Only handleSessionPost sets the session length here; unlike transact, nothing is
            // copied from the Session argument first.
            handleSessionPost(order);
            getMLClient().order(order, session.getSessionId(), new Callback<SessionResponse>() {
                @Override
                public void success(SessionResponse sessionResponse, Response response) {
                    if (!handleSessionResponse(sessionResponse)) {
                        callback.success(sessionResponse, response);
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    if (!handleSessionError(retrofitError)) {
                        callback.failure(retrofitError);
                    }
                }
            });
        } else {
            callback.failure(null);
        }
    }

    static void mapping(final Callback<Mapping> callback) {
        // TextUtils.isEmpty is true for null as well as empty, and in that case no request is made
        // and the callback is never called.
        if (!TextUtils.isEmpty(Morelytics.getMappingUrl())) {
            // This request bypasses the Retrofit adapter, so it carries neither the SDK-Version
            // nor the API-Key header.
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(Morelytics.getMappingUrl())
                    .build();

            // OkHttp runs these callbacks on its own dispatcher thread, so the callback is not on
            // the main thread.
            client.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // The IOException is dropped; the caller only sees a null error.
                    callback.failure(null);
                }

                @Override
                public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                    if (!response.isSuccessful()) {
                        // The unread body is closed so the connection is released.
                        response.body().close();
                        callback.failure(null);
                    } else {
                        try {
                            Gson gson = new Gson();
                            // string() reads the whole body and closes it.
                            Mapping mapping = gson.fromJson(response.body().string(), Mapping.class);
                            // There is no Retrofit Response for this call, so null is passed.
                            callback.success(mapping, null);
                        } catch (JsonSyntaxException e) {
                            Log.e(RestClient.TAG, "Failed parsing mapping file");
                            callback.failure(null);
                        }
                    }
                }
            });
        }
    }

    /**
     * Needs an active SessionManager session, because getSession() is dereferenced directly. The
     * sequence number comes from that current session, not from any Session the caller passed in.
     */
    private static void handleSessionPost(MLPost post) {
        post.setSequenceNumber(SessionManager.getSession().getAndIncrementSequenceNumber());
        post.setSessionLength(SessionManager.getSessionLength());
    }

    /**
     * Ids are saved before the action check and regardless of its result. It returns true only for
     * a non-null reply whose non-empty action processAction accepts, and a null reply gives false,
     * so the caller still gets success(null, response).
     */
    static boolean handleSessionResponse(SessionResponse sessionResponse) {
        saveSessionIdIfExists(sessionResponse);
        saveDeviceIdIfExists(sessionResponse);
        return sessionResponse != null &&
                !TextUtils.isEmpty(sessionResponse.getSessionAction()) &&
                MLActionManager.processAction(sessionResponse.getSessionAction());
    }

    /**
     * It returns true only when the cause is an MLException holding a MorelyticsError with a
     * non-empty action that processAction accepts. A null error or any other cause gives false.
     */
    static boolean handleSessionError(RetrofitError retrofitError) {
        boolean success = false;
        if (retrofitError != null && retrofitError.getCause() instanceof MLException) {
            MorelyticsError morelyticsError = ((MLException) retrofitError.getCause()).getMorelyticsError();
            success = morelyticsError != null &&
                    !TextUtils.isEmpty(morelyticsError.getSessionAction()) &&
                    MLActionManager.processAction(morelyticsError.getSessionAction());
        }

        return success;
    }

    /**
     * Empty ids are ignored, so a reply without one never clears the stored session id.
     */
    private static void saveSessionIdIfExists(SessionResponse sessionResponse) {
        if (sessionResponse != null && !TextUtils.isEmpty(sessionResponse.getSessionId())) {
            Utils.saveStringToSharedPreferences("SESSION_ID", sessionResponse.getSessionId());
        }
    }

    private static void saveDeviceIdIfExists(SessionResponse sessionResponse) {
        if (sessionResponse != null && !TextUtils.isEmpty(sessionResponse.getDeviceId())) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Morelytics.getApplication());
            // A missing key reads as "", so the first non-empty id always counts as a change. For
            // example, with "abc" stored, a reply "abc" writes nothing and posts nothing, while
            // "xyz" writes both keys and posts the event.
            boolean idChanged = !sharedPreferences.getString("NN_DEVICE_ID", "").equals(sessionResponse.getDeviceId());
            if (idChanged) {
                Utils.saveStringToSharedPreferences("DEVICE_ID", sessionResponse.getDeviceId());
                Utils.saveStringToAppSharedPreferences("NN_DEVICE_ID", sessionResponse.getDeviceId());
                broadcastThatDeviceIdChanged();
            }
        }
    }

    private static void broadcastThatDeviceIdChanged() {
        // The event is built with no arguments; subscribers on the default EventBus are only told
        // that the id changed.
        EventBus.getDefault().post(new MorelyticsDeviceIdUpdateEvent());
    }
}
