// Stand-in for the host platform's person-information client: the primary position relations
// ("hrpi_empposorgrel" with isprimary) of assignments that are valid today.
package kd.hr.hpfs.business.infrastructure.client.hrpi;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DataStore;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class AssignmentRepository {
    private static final AssignmentRepository INSTANCE = new AssignmentRepository();

    public static AssignmentRepository getInstance() {
        return INSTANCE;
    }

    public DynamicObject[] getPrimaryEmpposorgrel(List<Long> assignmentIds) {
        Date today = Date.from(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant());
        return DataStore.query("hrpi_empposorgrel", null, new QFilter("assignment", "in", assignmentIds),
            new QFilter("isprimary", "=", true), new QFilter("startdate", "is null", null).or(new QFilter("startdate", "<=", today)),
            new QFilter("enddate", "is null", null).or(new QFilter("enddate", ">=", today))).toArray(new DynamicObject[0]);
    }
}
