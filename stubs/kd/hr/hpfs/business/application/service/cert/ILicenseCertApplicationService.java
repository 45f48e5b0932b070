// Stand-in for the host platform's person-licence service. No licence can be had here, so every
// person is reported unlicensed (status false), with the name and number from the person record.
package kd.hr.hpfs.business.application.service.cert;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DataStore;
import kd.bos.dataentity.entity.DynamicObject;

public interface ILicenseCertApplicationService {
    static ILicenseCertApplicationService getInstance() {
        return employeeIds -> {
            Map<Long, Map<String, Object>> result = new HashMap<>();
            for (Long employeeId : employeeIds) {
                DynamicObject employee = DataStore.load("hrpi_employee", employeeId);
                Map<String, Object> entry = new HashMap<>();
                entry.put("status", Boolean.FALSE);
                entry.put("name", employee == null ? null : employee.getString("name"));
                entry.put("number", employee == null ? null : employee.getString("number"));
                result.put(employeeId, entry);
            }
            return result;
        };
    }

    Map<Long, Map<String, Object>> validateEmployeeLicenseSign(Set<Long> employeeIds);
}
