package kd.bos.algo;

/**
 * Stand-in for the platform's data types of a data set column.
 */
public class DataType {
    public static final DataType StringType = new DataType("String");

    private final String name;

    private DataType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
