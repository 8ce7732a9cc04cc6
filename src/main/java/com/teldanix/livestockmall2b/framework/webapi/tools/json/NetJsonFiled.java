package com.teldanix.livestockmall2b.framework.webapi.tools.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 网络json解析注解
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface NetJsonFiled {
    /***
     * Json属性名字
     */
    String name() default "";

    /***
     * Json 默认值
     */
    String defaultValue() default "";

    /***
     * Json 对象类名（全限定类名）
     */
    String objClassName() default "";

}
