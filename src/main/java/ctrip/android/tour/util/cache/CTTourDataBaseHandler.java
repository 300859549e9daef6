/*
 * Database handler bound to the tour database type. Its cleanup clears the shared tour cache
 * singleton.
 */
package ctrip.android.tour.util.cache;

import android.content.Context;

import ctrip.business.database.DatabaseHandler;
import ctrip.business.orm.DbManage;

public class CTTourDataBaseHandler extends DatabaseHandler {

    public CTTourDataBaseHandler() {
        this(DbManage.DBType.DB_TOUR, null);
    }

    public CTTourDataBaseHandler(DbManage.DBType dbType, String dbName) {
        super(dbType, dbName);
    }

    /**
     * Returns true even when clearing throws, so callers cannot tell whether the cache was
     * emptied.
     */
    public boolean cleanDatabaseCache(Context context) {
        try {
            CTTourDBCacheUtil.Companion.getInstance().removeAllCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

}
