package kd.hr.hlcm.opplugin.prevalidate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 操作插件预加载字段配置注解
 */
@Retention(RetentionPolicy.RUNTIME)
// 注解修饰的是某个类型
@Target(ElementType.TYPE)
public @interface PreValidateOp {

    /**
     * 操作执行前需要额外加载的字段
     */
    String[] onPrepareProperties() default {};
}
