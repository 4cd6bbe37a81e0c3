// Stands in for the PubNub network (3.x subscribe/leave protocol over plain http) and for Google's
// Directions and Static Maps web services, which can't be had here. Requests reach it through the JVM
// proxy setting. Channel messages are JSON strings holding the app's {meta, body} envelope.
package com.syrivel.server;

import com.syrivel.server.ReplacementServer.Call;
import com.syrivel.server.ReplacementServer.Route;
import com.syrivel.server.ReplacementServer.Waiting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

class LiveChannels {

    private static class Message {
        final long timetoken;
        final String channel, text;

        Message(long timetoken, String channel, String text) {
            this.timetoken = timetoken;
            this.channel = channel;
            this.text = text;
        }
    }

    private final ReplacementServer server;
    private final List<Message> messages = new ArrayList<Message>();
    private long lastTimetoken;

    LiveChannels(ReplacementServer server) {
        this.server = server;
    }

    void register() {
        // /v2/subscribe/{subKey}/{channels}/0?tt=: tt 0 answers at once with the current timetoken,
        // later ones wait (up to 20 s) for messages newer than tt.
        server.route("GET", "/v2/subscribe/*", new Waiting() {
            public Object handle(Call call) throws InterruptedException {
                String tt = call.query("tt");
                return subscribe(Arrays.asList(call.rest[1].split(",")), tt == null ? 0 : Long.parseLong(tt));
            }
        });
        server.route("GET", "/v2/presence/*", new Route() {
            public Object handle(Call call) {
                return "{\"status\":200,\"message\":\"OK\",\"service\":\"Presence\"}";
            }
        });
        // One route whose duration is the straight-line distance at the city speed (no road network).
        server.route("GET", "/maps/api/directions/json", new Route() {
            public Object handle(Call call) {
                String[] from = call.query("origin").split(","), to = call.query("destination").split(",");
                long seconds = Store.driveSeconds(Double.parseDouble(from[0]), Double.parseDouble(from[1]),
                        Double.parseDouble(to[0]), Double.parseDouble(to[1]));
                return String.format(Locale.US, "{\"status\":\"OK\",\"routes\":[{\"legs\":[{\"duration\":{\"value\":%d,"
                        + "\"text\":\"%d mins\"}}]}]}", seconds, Math.max(1, seconds / 60));
            }
        });
        server.route("GET", "/maps/api/staticmap", new Route() {
            public Object handle(Call call) throws Exception {
                return DriverSide.png(0xFFE5E3DF, 300, 150);
            }
        });
    }

    /** Publishes the envelope on the channel, as the backend does. */
    synchronized void publish(String channel, String category, String type, String body) {
        lastTimetoken = Math.max(lastTimetoken + 1, System.currentTimeMillis() * 10000);
        String envelope = "{\"meta\":{\"messageCategory\":\"" + category + "\",\"messageType\":\"" + type + "\"},\"body\":" + body + "}";
        messages.add(new Message(lastTimetoken, channel, envelope));
        notifyAll();
    }

    private synchronized String subscribe(List<String> channels, long tt) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        List<Message> news = new ArrayList<Message>();
        while (tt != 0) {
            for (Message message : messages)
                if (message.timetoken > tt && channels.contains(message.channel))
                    news.add(message);
            long left = end - System.currentTimeMillis();
            if (!news.isEmpty() || left <= 0)
                break;
            wait(left);
        }
        if (tt == 0)
            lastTimetoken = Math.max(lastTimetoken, System.currentTimeMillis() * 10000);
        long timetoken = Math.max(tt, lastTimetoken);
        StringBuilder answer = new StringBuilder("[[");
        StringBuilder names = new StringBuilder();
        for (Message message : news) {
            answer.append(news.indexOf(message) > 0 ? "," : "").append(server.gson.toJson(message.text));
            names.append(names.length() > 0 ? "," : "").append(message.channel);
        }
        answer.append("],\"").append(timetoken).append('"');
        if (channels.size() > 1 && !news.isEmpty())
            answer.append(",\"").append(names).append('"');
        return answer.append(']').toString();
    }
}
