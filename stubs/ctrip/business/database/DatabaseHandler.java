// Stand-in for the host app's database handler base: the database kind and name it serves.
package ctrip.business.database;

import ctrip.business.orm.DbManage;

public class DatabaseHandler {
    protected final DbManage.DBType dbType;
    protected final String dbName;

    public DatabaseHandler(DbManage.DBType dbType, String dbName) {
        this.dbType = dbType;
        this.dbName = dbName;
    }
}
