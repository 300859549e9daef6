// Stand-in for the host app's database manager: the database kinds.
package ctrip.business.orm;

public class DbManage {
    public enum DBType {
        DB_TOUR
    }
}
