/*
 * Base type for one signing check: subclasses inspect a bill and return a message, with null or
 * empty meaning the bill passes.
 */
package kd.hr.hlcm.business.domian.vaildator;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 合同签署校验器基类：校验一张单据，返回错误信息，null 或空串表示通过
 */
public abstract class AbstractContractSignValidator {

    public abstract String realValidate(DynamicObject bill);
}
