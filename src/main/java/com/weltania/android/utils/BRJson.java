package com.weltania.android.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONObject;

public class BRJson {

    /**
     * A bean's own fields as a JSON text, for the logs.
     */
    public static String toJson(Object bean) {
        JSONObject json = new JSONObject();
        for (Field field : bean.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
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
