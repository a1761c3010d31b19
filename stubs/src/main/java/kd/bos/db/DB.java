package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.KDException;

/**
 * Stand-in for the platform's database access: plain JDBC on the database named by the
 * {@code bos.db.url} system property (default: an H2 file database in the working folder).
 * Inside a {@link kd.bos.db.tx.TX} the statements use the transaction's connection.
 */
public class DB {
    public static final String DEFAULT_URL = "jdbc:h2:./bos;MODE=PostgreSQL;AUTO_SERVER=TRUE";

    public static Connection connect() throws SQLException {
        return DriverManager.getConnection(System.getProperty("bos.db.url", DEFAULT_URL), "sa", "");
    }

    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql) {
        return queryDataSet(algoKey, route, sql, new Object[0]);
    }

    /**
     * The algo key and route are not used here; the platform picks the database by route.
     */
    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql, Object[] params) {
        return run((con) -> {
            try (PreparedStatement ps = prepare(con, sql, params); ResultSet rs = ps.executeQuery()) {
                return DataSet.of(rs);
            }
        });
    }

    public static int update(DBRoute route, String sql) {
        return update(route, sql, new Object[0]);
    }

    public static int update(DBRoute route, String sql, Object[] params) {
        return run((con) -> {
            try (PreparedStatement ps = prepare(con, sql, params)) {
                return ps.executeUpdate();
            }
        });
    }

    public static int[] executeBatch(DBRoute route, String sql, List<Object[]> params) {
        return run((con) -> {
            try (PreparedStatement ps = con.prepareStatement(sql)) {
                for (Object[] row : params) {
                    for (int i = 0; i < row.length; i++) {
                        ps.setObject(i + 1, row[i]);
                    }
                    ps.addBatch();
                }
                return ps.executeBatch();
            }
        });
    }

    private static PreparedStatement prepare(Connection con, String sql, Object[] params) throws SQLException {
        PreparedStatement ps = con.prepareStatement(sql);
        for (int i = 0; params != null && i < params.length; i++) {
            ps.setObject(i + 1, params[i]);
        }
        return ps;
    }

    private interface Work<T> {
        T apply(Connection con) throws SQLException;
    }

    private static <T> T run(Work<T> work) {
        Connection txCon = TXHandle.currentConnection();
        try {
            if (txCon != null) {
                return work.apply(txCon);
            }
            try (Connection con = connect()) {
                return work.apply(con);
            }
        } catch (SQLException e) {
            throw new KDException(e.getMessage(), e);
        }
    }
}
