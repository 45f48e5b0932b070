// Stand-in for the host platform: transactions. notSupported() marks a stretch of work run outside
// the surrounding transaction; marking it for rollback restores the store as it was at its start.
package kd.bos.db.tx;

public class TX {
    public static TXHandle notSupported() {
        return new TXHandle();
    }
}
