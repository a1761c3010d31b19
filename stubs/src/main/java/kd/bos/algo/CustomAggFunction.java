package kd.bos.algo;

/**
 * Stand-in for the platform's custom aggregate: a value per group is built with newAggValue and
 * addValue, partial values are joined with combineAggValue, and getResult gives the column value.
 */
public abstract class CustomAggFunction<T> {
    private final String name;
    private final DataType resultType;

    protected CustomAggFunction(String name, DataType resultType) {
        this.name = name;
        this.resultType = resultType;
    }

    public abstract T newAggValue();

    public abstract T addValue(T aggValue, Object value);

    public abstract T combineAggValue(T aggValue1, T aggValue2);

    public abstract Object getResult(T aggValue);
}
