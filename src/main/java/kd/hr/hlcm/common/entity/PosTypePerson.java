package kd.hr.hlcm.common.entity;

/**
 * A key made of a position type id and an employee id; equal when both ids are equal.
 */
public final class PosTypePerson {

    private final long posTypeId;

    private final long employeeId;

    public PosTypePerson(long posTypeId, long employeeId) {
        this.posTypeId = posTypeId;
        this.employeeId = employeeId;
    }

    public long getPosTypeId() {
        return posTypeId;
    }

    public long getEmployeeId() {
        return employeeId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PosTypePerson)) {
            return false;
        }
        PosTypePerson other = (PosTypePerson) o;
        return posTypeId == other.posTypeId && employeeId == other.employeeId;
    }

    @Override
    public int hashCode() {
        return 31 * Long.hashCode(posTypeId) + Long.hashCode(employeeId);
    }
}
