// Stand-in for the host platform: the handle of a stretch of work in its own transaction.
package kd.bos.db.tx;

import kd.bos.dataentity.entity.DataStore;

public class TXHandle implements AutoCloseable {
    private final Object start = DataStore.snapshot();

    public void markRollback() {
        DataStore.restore(start);
    }

    @Override
    public void close() {
    }
}
