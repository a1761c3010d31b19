package kd.bos.algo;

/**
 * Stand-in for the platform's data types of a data set column.
 */
public class DataType {
    /**
     * Only the string type exists in this stub; the platform defines more column types.
     */
    public static final DataType StringType = new DataType();

    private DataType() {
    }
}
