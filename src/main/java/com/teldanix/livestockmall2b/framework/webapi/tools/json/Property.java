/*
 * Holds one annotated field: the reflective Field to write, the json key to read, and the default
 * text.
 */
package com.teldanix.livestockmall2b.framework.webapi.tools.json;

import java.lang.reflect.Field;

/**
 * 一个带 @NetJsonFiled 注解的字段与其 json 属性名
 */
public class Property {

    private final Field field;
    private final String jsonName;
    /**
     * Stored as text; JsonParse uses it when the key is missing or null, and an empty default
     * leaves the field unset.
     */
    private final String defaultValue;

    public Property(Field field, String jsonName, String defaultValue) {
        this.field = field;
        this.jsonName = jsonName;
        this.defaultValue = defaultValue;
    }

    public Field getField() {
        return field;
    }

    public String getJsonName() {
        return jsonName;
    }

    public String getDefaultValue() {
        return defaultValue;
    }
}
