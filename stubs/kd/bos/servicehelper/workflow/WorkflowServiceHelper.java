// Stand-in for the host platform: workflow process definitions are records of "wf_processdefinition".
package kd.bos.servicehelper.workflow;

import kd.bos.dataentity.entity.DataStore;
import kd.bos.orm.query.QFilter;

public class WorkflowServiceHelper {
    public static boolean existProcDefByEntityNumber(String entityNumber) {
        return !DataStore.query("wf_processdefinition", "id", new QFilter("entitynumber", "=", entityNumber)).isEmpty();
    }
}
