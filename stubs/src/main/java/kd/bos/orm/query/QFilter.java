package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

/**
 * Stand-in for the platform's query filter: conditions "=", "!=" and "in" joined with and(); the
 * values always go to SQL as parameters.
 */
public class QFilter {
    private final List<Object[]> conditions = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        and(property, cp, value);
    }

    public QFilter and(String property, String cp, Object value) {
        conditions.add(new Object[]{property, cp.trim().toLowerCase(), value});
        return this;
    }

    /**
     * Appends this filter's SQL to where, with the column of each property from toColumn.
     */
    public void toSql(StringBuilder where, List<Object> params, Function<String, String> toColumn) {
        for (Object[] condition : conditions) {
            where.append(where.length() == 0 ? "" : " and ").append(toColumn.apply((String) condition[0]));
            Object value = condition[2];
            switch ((String) condition[1]) {
                case "=":
                    where.append(" = ?");
                    params.add(value);
                    break;
                case "!=":
                    where.append(" <> ?");
                    params.add(value);
                    break;
                case "in":
                    Collection<?> values = value instanceof Collection ? (Collection<?>) value
                            : value instanceof Object[] ? Arrays.asList((Object[]) value) : Arrays.asList(value);
                    if (values.isEmpty()) {
                        where.append(" is null and 1 = 0");
                    } else {
                        where.append(" in (").append(String.join(",", java.util.Collections.nCopies(values.size(), "?"))).append(")");
                        params.addAll(values);
                    }
                    break;
                // Any other compare operator throws here, while the platform's QFilter also
                // accepts others such as ">", "<" and "like".
                default:
                    throw new IllegalArgumentException("unsupported compare " + condition[1]);
            }
        }
    }
}
