/*
 * Builds a model with its no-argument constructor and fills each property listed in JsonInfoMap's
 * propertyMap for the class, converting the json text to the field's type. A failure to create the
 * object, or a number that does not parse, is rethrown as JSONException naming the class.
 */
package com.teldanix.livestockmall2b.framework.webapi.tools.json;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;

/**
 * 按 @NetJsonFiled 注解把 json 对象填入模型；json 中没有的属性取注解的默认值
 */
public class JsonParse {

    public static Object parseJson(JSONObject json, Class<?> clazz) throws JSONException {
        try {
            Object model = clazz.newInstance();
            for (Property property : JsonInfoMap.get(clazz).propertyMap.values()) {
                String name = property.getJsonName();
                // An absent key or a json null takes the annotation default. getString turns
                // numbers and booleans into text, for example 12 becomes "12", so every type goes
                // through one string path.
                String value = json.has(name) && !json.isNull(name) ? json.getString(name) : property.getDefaultValue();
                // A null or empty value leaves the field at its constructor value, so "" never
                // reaches Integer.valueOf.
                if (value != null && !value.equals("")) {
                    setValue(model, property.getField(), value);
                }
            }
            return model;
        } catch (InstantiationException | IllegalAccessException | NumberFormatException e) {
            throw new JSONException(clazz.getName() + ": " + e);
        }
    }

    private static void setValue(Object model, Field field, String value) throws IllegalAccessException {
        // Fields of any other type are left untouched. Boolean.valueOf gives true only for "true"
        // in any case, so "1" becomes false.
        Class<?> type = field.getType();
        if (type == String.class) {
            field.set(model, value);
        } else if (type == int.class || type == Integer.class) {
            field.set(model, Integer.valueOf(value));
        } else if (type == long.class || type == Long.class) {
            field.set(model, Long.valueOf(value));
        } else if (type == float.class || type == Float.class) {
            field.set(model, Float.valueOf(value));
        } else if (type == double.class || type == Double.class) {
            field.set(model, Double.valueOf(value));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(model, Boolean.valueOf(value));
        }
    }
}
