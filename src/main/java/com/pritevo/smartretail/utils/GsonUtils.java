/*
 * Converts between JSON text and Java objects through one shared Gson instance that reads and
 * writes dates as yyyy-MM-dd HH:mm:ss. Empty input makes both readers return null rather than an
 * empty result. jsonToList streams a top-level JSON array one element at a time and closes both of
 * its readers whether or not parsing succeeds.
 */
package com.pritevo.smartretail.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class GsonUtils {

    private static String pattern = "yyyy-MM-dd HH:mm:ss";

    /**
     * Built once and reused by every call. Gson instances are safe to share across threads, and
     * this date pattern applies to every Date field converted here.
     */
    private static Gson gson = new GsonBuilder().setDateFormat(pattern).create();


    /**
     * Json string to object of class KlassType
     *
     * @param jsonString json string
     * @param klassType  class type
     * @return KlassType
     */
    public static <T> T jsonToEntity(String jsonString, Class<T> klassType) {
        if (StringUtils.isEmpty(jsonString)) {
            return null;
        } else {
            return gson.fromJson(jsonString, klassType);
        }
    }

    /**
     * 列表
     *
     * @param jsonString json string
     * @param klassType  class type
     * @return KlassType
     * @throws IOException
     */
    public static <T> List<T> jsonToList(String jsonString, Class<T> klassType) throws IOException {
        if (StringUtils.isEmpty(jsonString)) {
            return null;
        } else {
            StringReader stringReader = new StringReader(jsonString);
            JsonReader jsonReader = new JsonReader(stringReader);
            List<T> entities = new ArrayList<T>();
            try {
                // The input must open with a JSON array. An object or a bare value makes
                // beginArray throw an IllegalStateException, which skips the IOException catch,
                // but the finally block still closes the readers.
                jsonReader.beginArray();
                while (jsonReader.hasNext()) {
                    // Each call consumes exactly one array element, so hasNext turns false at the
                    // array's closing bracket.
                    T entity = gson.fromJson(jsonReader, klassType);
                    entities.add(entity);
                }
            } catch (IOException e) {
                throw e;
            } finally {
                IOUtils.closeQuietly(stringReader);
                freeResource(jsonReader);
            }
            return entities;
        }
    }


    /**
     * to json string
     *
     * @return String json string
     */
    public static String objToJson(Object o) {
        // A null argument produces the text null.
        return gson.toJson(o);
    }

    /**
     * 释放流
     * @param jsonReader
     */
    private static void freeResource(JsonReader jsonReader) {
        if (jsonReader != null){
            try {
                jsonReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
