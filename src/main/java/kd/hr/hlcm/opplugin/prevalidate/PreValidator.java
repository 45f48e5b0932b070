package kd.hr.hlcm.opplugin.prevalidate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 校验器配置注解
 */
@Retention(RetentionPolicy.RUNTIME)
// 注解修饰的是某个类型
@Target(ElementType.TYPE)
public @interface PreValidator {

    /**
     * 要查询的单据ID
     */
    String validateQueryEntityId() default "hlcm_contractapplybase";

    /**
     * 要查询的 实体 ID字段
     */
    String validateIdKey() default "id";

    /**
     * 要查询的 实体 字段
     */
    String[] validateSelectProperties() default {};

    /**
     * 校验逻辑配置
     */
    String templateEnum() default "";
}
