package com.beldevia.whitelabel.network;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.internal.bind.util.ISO8601Utils;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;

/**
 * Reads the server's dates: epoch milliseconds (number or numeric string) or ISO-8601 strings.
 * Writes ISO-8601 in UTC, so the profile and ride files the app saves read back the same way.
 */
public class DateDeserializer implements JsonDeserializer<Date>, JsonSerializer<Date> {

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (json == null || json.isJsonNull()) return null;
        if (json.getAsJsonPrimitive().isNumber()) return new Date(json.getAsLong());
        String value = json.getAsString().trim();
        if (value.isEmpty()) return null;
        if (value.matches("-?\\d+")) return new Date(Long.parseLong(value));
        try {
            return ISO8601Utils.parse(value, new ParsePosition(0));
        } catch (ParseException e) {
            throw new JsonParseException("Unparseable date: " + value, e);
        }
    }

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(ISO8601Utils.format(src, true));
    }
}
