/*
 * Declares the HTTP endpoints that RestClient calls, and Retrofit builds the implementation at run
 * time. Each method returns void and takes a Callback, so Retrofit 1 runs the request
 * asynchronously and reports either the parsed reply or a RetrofitError to that callback. Every
 * reply type is SessionResponse or its subclass RegisterResponse, so callers such as BasketManager
 * and JourneyTrackingManager can pass it to SessionManager.handleSessionResponse.
 */
package com.cyrolor.morelyticssdk;

import com.cyrolor.morelyticssdk.model.Basket;
import com.cyrolor.morelyticssdk.model.Entries;
import com.cyrolor.morelyticssdk.model.Heartbeat;
import com.cyrolor.morelyticssdk.model.MLPost;
import com.cyrolor.morelyticssdk.model.Order;
import com.cyrolor.morelyticssdk.model.Register;
import com.cyrolor.morelyticssdk.model.RegisterResponse;
import com.cyrolor.morelyticssdk.model.SessionResponse;
import com.cyrolor.morelyticssdk.model.SessionStart;
import com.cyrolor.morelyticssdk.model.Transaction;
import com.cyrolor.morelyticssdk.model.UpdateSession;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;

/**
 * The Morelytics REST API (Retrofit 1, JSON bodies). Everything after registration and session
 * start is addressed to the session id.
 */
interface MLClient {

    @POST("/device/register")
    void register(@Body Register register, Callback<RegisterResponse> callback);

    /**
     * The id in this reply is the value that fills {sessionId} in every later call.
     */
    @POST("/session")
    void startSession(@Body SessionStart sessionStart, Callback<SessionResponse> callback);

    @PUT("/session/{sessionId}")
    void updateSession(@Body UpdateSession updateSession, @Path("sessionId") String sessionId, Callback<SessionResponse> callback);

    /**
     * Pause and resume send the same MLPost body, so only the path tells them apart.
     */
    @POST("/session/{sessionId}/pause")
    void pauseSession(@Body MLPost pause, @Path("sessionId") String sessionId, Callback<SessionResponse> callback);

    @POST("/session/{sessionId}/resume")
    void resumeSession(@Body MLPost resume, @Path("sessionId") String sessionId, Callback<SessionResponse> callback);

    @POST("/session/{sessionId}/heartbeat")
    void heartbeat(@Body Heartbeat heartbeat, @Path("sessionId") String sessionId, Callback<SessionResponse> callback);

    @POST("/session/{sessionId}/transaction")
    void transact(@Body Transaction transaction, @Path("sessionId") String sessionId, Callback<SessionResponse> callback);

    /**
     * Carries the whole basket each time, and BasketManager does nothing on failure.
     */
    @POST("/session/{sessionId}/basket")
    void basket(@Body Basket basket, @Path("sessionId") String sessionId, Callback<SessionResponse> callback);

    /**
     * JourneyTrackingManager puts the batch back in its queue when this callback reports failure.
     */
    @POST("/session/{sessionId}/journey")
    void journey(@Body Entries entries, @Path("sessionId") String sessionId, Callback<SessionResponse> callback);

    @POST("/session/{sessionId}/order")
    void order(@Body Order order, @Path("sessionId") String sessionId, Callback<SessionResponse> callback);
}
