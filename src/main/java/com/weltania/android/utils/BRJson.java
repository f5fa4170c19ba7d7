/*
 * Turns an object's own declared fields into a flat JSON object of strings by reflection. Null
 * becomes "null", inherited fields are left out, and failures are logged and skipped.
 */
package com.weltania.android.utils;

import java.lang.reflect.Field;

import org.json.JSONObject;

public class BRJson {

    public static String toJson(Object bean) {
        JSONObject json = new JSONObject();
        for (Field field : bean.getClass().getDeclaredFields()) {
            try {
                field.setAccessible(true);
                json.put(field.getName(), String.valueOf(field.get(bean)));
            } catch (Exception e) {
                BRLogger.w(e);
            }
        }
        return json.toString();
    }
}
