/*
 * Checks whether a bill's employee holds a personnel license and turns the answer into a message,
 * where an empty string means the check passed. It asks the license-cert service about that one
 * employee and reads the status, name and number from the returned entry. A single shared instance
 * is reached through getInstance.
 */
package kd.hr.hlcm.business.domian.repository;

import java.util.Collections;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.hpfs.business.application.service.cert.ILicenseCertApplicationService;

/**
 * 人员许可校验
 */
public class LicenseRepository {
    private static final LicenseRepository INSTANCE = new LicenseRepository();

    public static LicenseRepository getInstance() {
        return INSTANCE;
    }

    /** 校验单据员工的人员许可，返回错误信息，空串表示通过 */
    public String checkPersonLicenses(DynamicObject bill) {
        long employeeId = bill.getLong("employee.id");
        // The service is asked about a one-element set, and the result map is read back with the
        // same id, so a missing entry leaves license null.
        Map<String, Object> license = ILicenseCertApplicationService.getInstance()
            .validateEmployeeLicenseSign(Collections.singleton(employeeId)).get(employeeId);
        // Only a status of Boolean.TRUE passes; null, false or a non-Boolean value such as the
        // string "true" falls through to the error.
        if (license != null && Boolean.TRUE.equals(license.get("status"))) {
            return "";
        }
        // When the service returned no entry for the employee, name and number stay null and are
        // passed as null into the message placeholders.
        Object name = license == null ? null : license.get("name");
        Object number = license == null ? null : license.get("number");
        return ResManager.loadKDString("员工%1$s（%2$s）未分配人员许可，不能新签劳动合同或用工协议。", "LicenseRepository_0",
            "hr-hlcm-business", name, number);
    }
}
