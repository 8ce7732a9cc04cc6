/*
 * Builds and caches, per class name, a lookup from JSON name to Property, filled once from
 * ClassUtils.getPropertyList; later calls for the same class get the cached instance from a static
 * map shared by all callers.
 */
package com.teldanix.livestockmall2b.framework.webapi.tools.json;

import java.util.HashMap;
import java.util.List;

public class JsonInfoMap {

    private String className;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    private static final HashMap<String, JsonInfoMap> tableInfoMap = new HashMap<String, JsonInfoMap>();
    public final HashMap<String, Property> propertyMap = new HashMap<String, Property>();

    private JsonInfoMap() {

    }

    public static JsonInfoMap get(String className) {
        JsonInfoMap g = null;

        // Returns null when the class cannot be loaded, after printing the stack trace.
        try {
            g = JsonInfoMap.get(Class.forName(className));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return g;
    }


    public static JsonInfoMap get(Class<?> clazz) {

        JsonInfoMap g;
        g = tableInfoMap.get(clazz.getName());
        if (g != null) {
            return g;
        }

        g = new JsonInfoMap();
        g.setClassName(clazz.getName());

        // 获取类属性列表
        List<Property> list = ClassUtils.getPropertyList(clazz);

        // 设置类字段映射关系对象
        Property property;
        if (list != null) {
            for (int i = 0, l = list.size(); i < l; i++) {
                property = list.get(i);
                if (property != null) {
                    // Null entries are skipped; a later property with the same JSON name replaces
                    // the earlier one.
                    g.propertyMap.put(property.getJsonName(), property);
                }
            }
        }

        // Cached even for a null list, leaving an empty propertyMap.
        tableInfoMap.put(clazz.getName(), g);
        return g;
    }

}
