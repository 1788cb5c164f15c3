/*
 * Stand-in for Jolyglot's io.victoralbertos.jolyglot.GsonSpeaker (served by no registry here).
 * Written from its use: the JSON (Gson) codec the RxCache stand-in persists its records with.
 */
package io.victoralbertos.jolyglot;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonSpeaker {

    private final Gson gson = new Gson();

    public String toJson(Object src) {
        return gson.toJson(src);
    }

    public <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }
}
