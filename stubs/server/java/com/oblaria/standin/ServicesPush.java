/*
 * Part of the shop's stand-in (ServicesApi's push and metrics), on the hosts push.example and
 * metrics.example:
 *   push     RegisterDevice records the device and its token (or unregisters it); the inbox of a
 *            device (DeviceNotifications) lists the messages of data/push-messages.json, which go
 *            to every device, and those posted for it, less the ones it deleted; NotificationURL
 *            answers one message and marks it read, or deletes it (DELETE). A run puts a message
 *            for a device with POST https://push.example/v1/devices/{id}/notifications (a form or
 *            JSON: message, and optionally action, image, width, height, days_to_expiry).
 *   metrics  the analytics SDK's calls (Morelytics): a device registering gets its id (the same
 *            one for the same device), a session start gets a new session id; every event posted
 *            is accepted and counted, and answered with nothing more than the SDK reads.
 */
package com.oblaria.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.oblaria.standin.ShopApi.Answer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

final class ServicesPush {

    private static final String PUSH_HOST = "push.example";
    private static final String METRICS_HOST = "metrics.example";

    /** One message in one device's inbox; its id is NotificationURL's {NOFID}. */
    private static final class Delivery {
        final String id;
        final String device;
        final JsonObject message;
        final long received;
        boolean read;
        boolean deleted;

        Delivery(String id, String device, JsonObject message, long received) {
            this.id = id;
            this.device = device;
            this.message = message;
            this.received = received;
        }
    }

    private final ShopApi api;
    private final long started = System.currentTimeMillis();
    /** Registered devices by their id (the analytics device id, else the Android id): what they posted. */
    final Map<String, Map<String, String>> devices = new LinkedHashMap<>();
    /** Every message delivered, by its id. */
    private final Map<String, Delivery> deliveries = new LinkedHashMap<>();
    /** The messages posted for one device, by device id. */
    private final Map<String, List<JsonObject>> posted = new HashMap<>();
    /** The analytics calls received, by kind ("register", "session", "journey"...). */
    final Map<String, Integer> metrics = new LinkedHashMap<>();

    ServicesPush(ShopApi api) {
        this.api = api;

        api.on("POST", "/v1/devices/register", call -> PUSH_HOST.equals(call.host) ? register(call) : null);
        api.on("GET", "/v1/devices/([^/]*)/notifications", call -> PUSH_HOST.equals(call.host) ? inbox(call.part(1)) : null);
        api.on("POST", "/v1/devices/([^/]+)/notifications", call -> PUSH_HOST.equals(call.host) ? post(call) : null);
        api.on("GET", "/v1/notifications/([^/]+)", call -> {
            Delivery delivery = PUSH_HOST.equals(call.host) ? deliveries.get(call.part(1)) : null;
            if (delivery == null || delivery.deleted) {
                return PUSH_HOST.equals(call.host) ? ServicesApi.notFound() : null;
            }
            delivery.read = true;
            return Answer.json(notification(delivery));
        });
        api.on("DELETE", "/v1/notifications/([^/]+)", call -> {
            Delivery delivery = PUSH_HOST.equals(call.host) ? deliveries.get(call.part(1)) : null;
            if (delivery == null || delivery.deleted) {
                return PUSH_HOST.equals(call.host) ? ServicesApi.notFound() : null;
            }
            delivery.deleted = true;
            return new Answer(204, "text/plain", new byte[0]);
        });

        api.on("POST", "/device/register", call -> {
            if (!METRICS_HOST.equals(call.host)) {
                return null;
            }
            count("register");
            JsonObject body = call.json().getAsJsonObject();
            JsonObject answer = new JsonObject();
            answer.addProperty("deviceId", "d-" + UUID.nameUUIDFromBytes((text(body, "androidId") + "/" + text(body, "uniqueDeviceId"))
                    .getBytes(StandardCharsets.UTF_8)));
            return Answer.json(answer);
        });
        api.on("POST", "/session", call -> {
            if (!METRICS_HOST.equals(call.host)) {
                return null;
            }
            count("session");
            JsonObject body = call.json().getAsJsonObject();
            String session = "s-" + UUID.randomUUID();
            JsonObject answer = new JsonObject();
            answer.addProperty("sessionId", session);
            answer.addProperty("deviceId", text(body, "deviceId"));
            return Answer.json(answer);
        });
        api.on("*", "/session/([^/]+)(/[a-z]+)?", call -> {
            if (!METRICS_HOST.equals(call.host)) {
                return null;
            }
            count(call.match.group(2) == null ? "update" : call.match.group(2).substring(1));
            return Answer.json(new JsonObject());
        });
    }

    private Answer register(ShopApi.Call call) {
        Map<String, String> form = new LinkedHashMap<>(call.params);
        String device = form.getOrDefault("deviceID", "");
        if (device.isEmpty()) {
            device = form.getOrDefault("androidID", "");
        }
        JsonObject answer = new JsonObject();
        if (device.isEmpty()) {
            answer.addProperty("success", false);
            answer.addProperty("error", "deviceID or androidID is needed");
            return Answer.json(400, answer);
        }
        if ("true".equals(form.get("unregister"))) {
            devices.remove(device);
        } else {
            devices.put(device, form);
        }
        answer.addProperty("success", true);
        answer.addProperty("deviceID", device);
        return Answer.json(answer);
    }

    /** The device's inbox: each message's id, expiry (epoch seconds) and whether it was read. */
    private Answer inbox(String device) throws IOException {
        JsonArray answer = new JsonArray();
        if (device.isEmpty()) {
            return Answer.json(answer);
        }
        List<JsonObject> messages = new ArrayList<>();
        for (JsonElement message : api.data("push-messages.json").getAsJsonObject().getAsJsonArray("messages")) {
            messages.add(message.getAsJsonObject());
        }
        messages.addAll(posted.getOrDefault(device, new ArrayList<>()));
        for (JsonObject message : messages) {
            Delivery delivery = deliver(device, message);
            if (!delivery.deleted) {
                JsonObject entry = new JsonObject();
                entry.addProperty("id", delivery.id);
                entry.addProperty("expire", String.valueOf(expiry(delivery)));
                entry.addProperty("read", delivery.read);
                answer.add(entry);
            }
        }
        return Answer.json(answer);
    }

    /** The delivery of the message to the device, made on its first listing. */
    private Delivery deliver(String device, JsonObject message) {
        for (Delivery delivery : deliveries.values()) {
            if (delivery.device.equals(device) && delivery.message == message) {
                return delivery;
            }
        }
        long received = message.has("hours_ago")
                ? started - TimeUnit.HOURS.toMillis(message.get("hours_ago").getAsLong())
                : System.currentTimeMillis();
        String id = "m" + (deliveries.size() + 1);
        Delivery delivery = new Delivery(id, device, message, received);
        deliveries.put(id, delivery);
        return delivery;
    }

    /** A message posted by a run for one device. */
    private Answer post(ShopApi.Call call) {
        JsonObject message = new JsonObject();
        JsonElement body = call.json();
        if (body.isJsonObject() && !call.body.trim().isEmpty()) {
            message = body.getAsJsonObject().deepCopy();
        } else {
            for (Map.Entry<String, String> param : call.params.entrySet()) {
                message.addProperty(param.getKey(), param.getValue());
            }
        }
        JsonObject answer = new JsonObject();
        if (!message.has("message")) {
            answer.addProperty("success", false);
            answer.addProperty("error", "message is needed");
            return Answer.json(400, answer);
        }
        String device = call.part(1);
        posted.computeIfAbsent(device, key -> new ArrayList<>()).add(message);
        Delivery delivery = deliver(device, message);
        answer.addProperty("success", true);
        answer.addProperty("id", delivery.id);
        return Answer.json(201, answer);
    }

    /** One message as the inbox shows it (times in epoch seconds, the picture's size in dp). */
    private static JsonObject notification(Delivery delivery) {
        JsonObject message = delivery.message;
        JsonObject answer = new JsonObject();
        answer.addProperty("message", message.get("message").getAsString());
        if (message.has("action")) {
            answer.addProperty("data", message.get("action").getAsString());
        }
        if (message.has("image")) {
            answer.addProperty("imageUrl", "https://www.example/images/push/" + message.get("image").getAsString() + ".png");
            answer.addProperty("width", message.has("width") ? message.get("width").getAsString() : "300");
            answer.addProperty("height", message.has("height") ? message.get("height").getAsString() : "150");
        }
        answer.addProperty("expiry", String.valueOf(expiry(delivery)));
        answer.addProperty("received", String.valueOf(TimeUnit.MILLISECONDS.toSeconds(delivery.received)));
        answer.addProperty("read", delivery.read);
        return answer;
    }

    private static long expiry(Delivery delivery) {
        long days = delivery.message.has("days_to_expiry") ? delivery.message.get("days_to_expiry").getAsLong() : 30;
        return TimeUnit.MILLISECONDS.toSeconds(delivery.received + TimeUnit.DAYS.toMillis(days));
    }

    private void count(String kind) {
        metrics.merge(kind, 1, Integer::sum);
    }

    private static String text(JsonObject body, String field) {
        return body.has(field) && !body.get(field).isJsonNull() ? body.get(field).getAsString() : "";
    }
}
