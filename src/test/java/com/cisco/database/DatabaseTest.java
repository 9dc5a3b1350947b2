/*
 * Checks that Database hands out connections from the manager installed through
 * DatabaseManager.setManager, and that a manager failure reaches the caller as a DBException whose
 * message traces the SQLException chain. It also checks that a second manager is refused until
 * Database.setManager2Null clears the first. Installing before and clearing after each test keeps
 * that static state from leaking between tests.
 */
package com.cisco.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLWarning;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DatabaseTest
{
    private final DatabaseManager host = mock(DatabaseManager.class);

    @BeforeEach
    void install()
    {
        DatabaseManager.setManager(host);
    }

    @AfterEach
    void clear()
    {
        // Without this the next test's install would throw SecurityException, since setManager
        // refuses a second manager while one is set.
        Database.setManager2Null();
    }

    @Test
    void connectionFromHostAndSqlFailureTraced() throws Exception
    {
        Connection connection = mock(Connection.class);
        when(host.getConnection("hr")).thenReturn(connection);
        assertSame(connection, Database.getConnection("hr"));

        SQLException timeout = new SQLException("timeout", "08001", 17);
        timeout.setNextException(new SQLException("deadlock", "40001", 1205));
        // The host fails with a DBNotReadyException whose cause is the timeout that chains the
        // deadlock.
        when(host.getConnection("cfg")).thenThrow(new DBNotReadyException("no connection", timeout));
        DBException e = assertThrows(DBException.class, () -> Database.getConnection("cfg"));
        // Expected message: the text, ", SQLException Details: ", a newline-led "[SQLException]"
        // entry for timeout, a tab-led "[Nested SQLException]" entry for deadlock, then the
        // cause's toString.
        assertEquals("no connection, SQLException Details: \n[SQLException] (ErrorMsg=timeout SQLState=08001, SQLErr#=17)"
                     + "\t [Nested SQLException](ErrorMsg=deadlock SQLState=40001, SQLErr#=1205)"
                     + "java.sql.SQLException: timeout", e.getMessage());
    }

    @Test
    void traceDependsOnTheCause()
    {
        assertEquals("\n[SQLException] (ErrorMsg=slow SQLState=01000, SQLErr#=0)",
                     DBException.traceSQLException(new SQLWarning("slow", "01000")));
        // A plain SQLException with no next exception traces to nothing, while the SQLWarning
        // above gets one entry with error code 0.
        assertEquals("", DBException.traceSQLException(new SQLException("plain")));
        // An SQLException cause still adds the details label when its trace is empty; a non-SQL
        // cause leaves the message as given.
        assertEquals("failed, SQLException Details: ", new DBException("failed", new SQLException("plain")).getMessage());
        assertEquals("failed", new DBException("failed", new IOException("disk")).getMessage());
    }

    @Test
    void oneDatabaseManagerAtATime()
    {
        assertThrows(SecurityException.class, () -> DatabaseManager.setManager(mock(DatabaseManager.class)));
        Database.setManager2Null();
        // With no manager installed, getConnection throws rather than returning a connection.
        assertThrows(IllegalStateException.class, () -> Database.getConnection("hr"));
    }
}
