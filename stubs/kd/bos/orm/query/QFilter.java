// Stand-in for the host platform: a filter on a (dotted) property, evaluated against the records
// of the in-memory store. Values are compared after converting them to the stored value's type;
// a path through an entry matches when any row does; "and"/"or" chain left to right on this filter.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final String compareOp;
    private final Object value;
    private final List<Object[]> chain = new ArrayList<>();

    public QFilter(String property, String compareOp, Object value) {
        this.property = property;
        this.compareOp = compareOp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter and(String property, String compareOp, Object value) {
        return and(new QFilter(property, compareOp, value));
    }

    public QFilter and(QFilter filter) {
        chain.add(new Object[] {"and", filter});
        return this;
    }

    public QFilter or(QFilter filter) {
        chain.add(new Object[] {"or", filter});
        return this;
    }

    public boolean matches(DynamicObject row) {
        Object actual = row.get(property);
        boolean result = actual instanceof List
            ? ((List<?>) actual).stream().anyMatch(this::test) : test(actual);
        for (Object[] link : chain) {
            boolean next = ((QFilter) link[1]).matches(row);
            result = "and".equals(link[0]) ? result && next : result || next;
        }
        return result;
    }

    private boolean test(Object actual) {
        switch (compareOp) {
            case "=":
                return compare(actual, value) == 0;
            case "!=":
                return compare(actual, value) != 0;
            case ">=":
                return actual != null && compare(actual, value) >= 0;
            case "<=":
                return actual != null && compare(actual, value) <= 0;
            case "in":
                return values().stream().anyMatch(v -> compare(actual, v) == 0);
            case "not in":
                return values().stream().noneMatch(v -> compare(actual, v) == 0);
            case "is null":
                return actual == null || "".equals(actual) || Long.valueOf(0L).equals(actual);
            // Operators such as "<", ">", "like" and "is not null" throw here, though the
            // platform's QFilter accepts them.
            default:
                throw new IllegalArgumentException("Unsupported compare operator " + compareOp);
        }
    }

    private Collection<?> values() {
        if (value instanceof Collection) {
            return (Collection<?>) value;
        }
        return value instanceof Object[] ? Arrays.asList((Object[]) value) : Arrays.asList(value);
    }

    /** Compares a stored value with a filter value converted to the stored value's type. */
    private static int compare(Object actual, Object expected) {
        if (actual instanceof DynamicObject) {
            actual = ((DynamicObject) actual).getPkValue();
        }
        if (expected instanceof DynamicObject) {
            expected = ((DynamicObject) expected).getPkValue();
        }
        if (actual == null || expected == null) {
            return actual == expected ? 0 : actual == null ? -1 : 1;
        }
        try {
            if (actual instanceof Number) {
                return new BigDecimal(actual.toString()).compareTo(new BigDecimal(expected.toString().trim()));
            }
            if (actual instanceof Boolean) {
                String text = expected.toString();
                return actual.equals("1".equals(text) || "true".equalsIgnoreCase(text)) ? 0 : 1;
            }
            if (actual instanceof Date && expected instanceof Date) {
                return ((Date) actual).compareTo((Date) expected);
            }
        } catch (NumberFormatException e) {
            return 1;
        }
        return actual.toString().compareTo(expected.toString());
    }
}
