// Stand-in for the host platform's person-information client: whether employees are employed
// ("hrpi_employee" laborrelstatus "1", 用工进行中) and their entry records ("hrpi_empentrel").
package kd.hr.hpfs.business.infrastructure.client.hrpi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DataStore;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class EmployeeRepository {
    private static final EmployeeRepository INSTANCE = new EmployeeRepository();

    public static EmployeeRepository getInstance() {
        return INSTANCE;
    }

    public static Map<Long, Boolean> empIsHired(List<Long> employeeIds) {
        Map<Long, Boolean> hired = new HashMap<>();
        for (Long employeeId : employeeIds) {
            DynamicObject employee = DataStore.load("hrpi_employee", employeeId);
            hired.put(employeeId, employee != null && "1".equals(employee.getString("laborrelstatus")));
        }
        return hired;
    }

    public DynamicObject[] getEmpentrels(List<Long> employeeIds) {
        return DataStore.query("hrpi_empentrel", null, new QFilter("employee", "in", employeeIds))
            .toArray(new DynamicObject[0]);
    }
}
