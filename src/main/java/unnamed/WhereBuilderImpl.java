/*
 * Builds a condition one item at a time. Each name, operator and value adds "name op ?" to the
 * text and the value to an ordered list. A nested condition is added in parentheses with its
 * values after them, so the placeholders and the values stay in the same order. itemSize counts
 * every item added, nested ones included, and decides whether a joiner is needed.
 */
package unnamed;

import com.dalrira.serversdk.custom.api.v2.cloud.orm.WhereBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * A where condition kept as text with "?" in place of each value, and the values in order.
 */
public class WhereBuilderImpl extends WhereBuilder {
    private final StringBuilder where = new StringBuilder();
    private final List<Object> values = new ArrayList<>();
    private int itemSize;

    public static WhereBuilder create() {
        return new WhereBuilderImpl();
    }

    public static WhereBuilder create(String name, String operator, Object value) {
        return new WhereBuilderImpl().and(name, operator, value);
    }

    @Override
    public int getWhereItemSize() {
        return itemSize;
    }

    @Override
    public WhereBuilder and(WhereBuilder condition) {
        return append(" AND ", condition);
    }

    @Override
    public WhereBuilder or(WhereBuilder condition) {
        return append(" OR ", condition);
    }

    @Override
    public WhereBuilder and(String name, String operator, Object value) {
        return append(" AND ", name, operator, value);
    }

    @Override
    public WhereBuilder or(String name, String operator, Object value) {
        return append(" OR ", name, operator, value);
    }

    public List<Object> getValues() {
        return values;
    }

    @Override
    public String toString() {
        return where.toString();
    }

    private WhereBuilder append(String joiner, String name, String operator, Object value) {
        // The joiner is written only between items, so the first item's AND or OR is dropped.
        // create("age", ">", 18).or("name", "=", "x") gives "age > ? OR name = ?" with values [18,
        // "x"].
        if (itemSize > 0) {
            where.append(joiner);
        }
        where.append(name).append(' ').append(operator).append(" ?");
        values.add(value);
        itemSize++;
        return this;
    }

    private WhereBuilder append(String joiner, WhereBuilder condition) {
        // A null condition, or one with no items, changes nothing.
        if (condition == null || condition.getWhereItemSize() == 0) {
            return this;
        }
        if (itemSize > 0) {
            where.append(joiner);
        }
        where.append('(').append(condition).append(')');
        // Values are copied only from a WhereBuilderImpl condition.
        if (condition instanceof WhereBuilderImpl) {
            values.addAll(((WhereBuilderImpl) condition).values);
        }
        // A nested group of two items raises itemSize by 2, not 1.
        itemSize += condition.getWhereItemSize();
        return this;
    }
}
