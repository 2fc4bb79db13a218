/*
 * Stand-in for the reporting platform's database access (the platform and its database server are
 * not served by any registry). Each instance opens one JDBC connection to the URL of the platform
 * setting conf_dbUrl (H2 here) and runs any statement through executeQuery.
 */
package com.runqian.mis2.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class DBAccess {

    private final Connection conn;

    public DBAccess() throws SQLException {
        conn = DriverManager.getConnection(ReadConfInfo.getPropery("conf_dbUrl"));
    }

    public ResultSet executeQuery(String sql) throws SQLException {
        return executeQuery(sql, Collections.emptyList());
    }

    /**
     * Runs the statement with the given parameters; returns its result set, or null for a
     * statement that gives none.
     */
    public ResultSet executeQuery(String sql, List params) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(sql);
        for (int i = 0; i < params.size(); i++) {
            ps.setObject(i + 1, params.get(i));
        }
        return ps.execute() ? ps.getResultSet() : null;
    }

    public void close() {
        try {
            conn.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
