package kd.bos.db.tx;

/**
 * Stand-in for the platform's transactions: a new transaction on its own connection.
 */
public class TX {
    public static TXHandle requiresNew(String name) {
        return new TXHandle();
    }
}
