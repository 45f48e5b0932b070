/*
 * Decides whether a sign bill can be terminated. It allows this only while the bill's handle
 * status equals the in-process combined key, and otherwise returns a localized message that
 * carries the bill number.
 */
package kd.hr.hlcm.business.domian.repository;

import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.sdk.hr.hlcm.common.enums.HandleStatusEnum;

/**
 * 中止协议的状态校验
 */
public class TerminateRepository {
    private static final TerminateRepository INSTANCE = new TerminateRepository();

    public static TerminateRepository getInstance() {
        return INSTANCE;
    }

    /** 单据不在处理中时返回提示，可以中止时为空 */
    public Optional<String> validateStatus(DynamicObject signBill) {
        // The enum key is the receiver of equals, so a bill with no handle status fails the check
        // instead of throwing.
        if (HandleStatusEnum.PROCESSIN.getCombKey().equals(signBill.getString("handlestatus"))) {
            return Optional.empty();
        }
        return Optional.of(ResManager.loadKDString("单据%s不是处理中状态，不能中止。", "TerminateRepository_0",
            "hr-hlcm-business", signBill.getString("billno")));
    }
}
