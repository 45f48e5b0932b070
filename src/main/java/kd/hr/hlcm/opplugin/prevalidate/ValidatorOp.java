package kd.hr.hlcm.opplugin.prevalidate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 操作插件校验配置注解
 */
@Retention(RetentionPolicy.RUNTIME)
// 注解修饰的是某个类型
@Target(ElementType.TYPE)
public @interface ValidatorOp {

    /**
     * 要查询的 实体 ID字段
     */
    String validateIdKey() default "id";

    /**
     * 校验逻辑配置
     */
    String templateEnum() default "";
}
