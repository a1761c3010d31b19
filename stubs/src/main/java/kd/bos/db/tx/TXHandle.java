package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.SQLException;

import kd.bos.db.DB;
import kd.bos.exception.KDException;

/**
 * Stand-in for the platform's transaction handle: statements of this thread run on its connection
 * until it is closed; closing commits, unless {@link #markRollback()} was called.
 */
public class TXHandle implements AutoCloseable {
    private static final ThreadLocal<Connection> CURRENT = new ThreadLocal<>();

    private final Connection connection;
    private final Connection outer;
    private boolean rollback;

    TXHandle() {
        try {
            connection = DB.connect();
            connection.setAutoCommit(false);
        } catch (SQLException e) {
            throw new KDException(e.getMessage(), e);
        }
        outer = CURRENT.get();
        CURRENT.set(connection);
    }

    public static Connection currentConnection() {
        return CURRENT.get();
    }

    public void markRollback() {
        rollback = true;
    }

    @Override
    public void close() {
        CURRENT.set(outer);
        try (Connection con = connection) {
            if (rollback) {
                con.rollback();
            } else {
                con.commit();
            }
        } catch (SQLException e) {
            throw new KDException(e.getMessage(), e);
        }
    }
}
