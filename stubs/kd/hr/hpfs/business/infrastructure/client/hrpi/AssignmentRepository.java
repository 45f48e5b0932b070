// Stand-in for the host platform's person-information client: the primary position relations
// ("hrpi_empposorgrel" with isprimary) of assignments.
package kd.hr.hpfs.business.infrastructure.client.hrpi;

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
        return DataStore.query("hrpi_empposorgrel", null, new QFilter("assignment", "in", assignmentIds),
            new QFilter("isprimary", "=", true)).toArray(new DynamicObject[0]);
    }
}
