/*
 * Collects the fields that carry NetJsonFiled on a class and its superclasses, stopping before
 * Object. Each field is paired with its json name and the annotation's default text.
 */
package com.teldanix.livestockmall2b.framework.webapi.tools.json;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ClassUtils {

    /**
     * 类（含父类）中带 @NetJsonFiled 注解的字段；json 属性名取注解的 name，未设置时取字段名
     */
    public static List<Property> getPropertyList(Class<?> clazz) {
        List<Property> list = new ArrayList<Property>();
        // Walks upward from the given class, so subclass fields come first. A json name used at
        // two levels appears twice: the subclass entry first, then the superclass entry.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                NetJsonFiled annotation = field.getAnnotation(NetJsonFiled.class);
                if (annotation == null) {
                    continue;
                }
                // Opens private fields so they can later be written by reflection.
                field.setAccessible(true);
                String name = annotation.name().equals("") ? field.getName() : annotation.name();
                list.add(new Property(field, name, annotation.defaultValue()));
            }
        }
        return list;
    }
}
