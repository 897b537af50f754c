package com.adfly.sdk;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Stand-in for the AdFly SDK's Gson adapter of AdModel: reads it field by field with
 * lowercase-underscore names.
 */
public class AdModelAdapter implements JsonDeserializer<AdModel> {
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    @Override
    public AdModel deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        return GSON.fromJson(json, AdModel.class);
    }
}
