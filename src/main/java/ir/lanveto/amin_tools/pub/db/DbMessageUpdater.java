package ir.lanveto.amin_tools.pub.db;

/**
 * An entry of the web service's "databaseUpdate" list: its id, the ';'-separated SQL, and the
 * database it is for ("maindb" or "mafatihdb").
 */
public class DbMessageUpdater {

    private int id;
    private String query, dbName;

    public int getId() {
        return id;
    }

    public String getQuery() {
        return query;
    }

    public String getDbName() {
        return dbName;
    }
}
