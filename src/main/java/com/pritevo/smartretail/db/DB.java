/*
 * Defines the local SQLite schema and its SQL statements as string constants. There are two
 * tables: tb_device for device settings and state, and tb_picture for stored images tagged by
 * store and entrance. Every statement is built from the same column-name constants, so each "?"
 * parameter must be bound in the order its column appears in that statement. makePlaceholders
 * builds a comma-separated list of "?" marks of any length for statements that take a variable
 * number of parameters.
 */
package com.pritevo.smartretail.db;

public final class DB {
    public static final String DATABASE_NAME = "Glnk.db";
    public static final int DATABASE_VERSION = 3;

    public static class Device {

        public static final String id = "_id";
        public static final String name = "_name";
        public static final String gid = "_gid";
        public static final String ip = "_ip";
        public static final String port = "_port";
        public static final String username = "_username";
        public static final String passwd = "_passwd";
        public static final String channels = "_channels";
        public static final String alarmSW = "_alarmSW";
        public static final String alarmCount = "_alarmCount";
        public static final String validation = "_validation";
        public static final String status = "_status";
        public static final String version = "_version";
        public static final String type = "_type";
        public static final String descrip = "_descrip";
        public static final String reserve1 = "_reserve1";

        /**
         * Square brackets quote the identifiers, and IF NOT EXISTS makes re-running the statement
         * harmless once the table exists. SQLite gives VARCHAR2 columns text affinity and does not
         * enforce the stated lengths.
         */
        public static final String table = "CREATE TABLE IF NOT EXISTS [tb_device] ("
                + "[" + id + "] INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "[" + name + "] VARCHAR2(32),"
                + "[" + gid + "] VARCHAR2(32),"
                + "[" + ip + "] VARCHAR2(64),"
                + "[" + port + "] INTEGER,"
                + "[" + username + "] VARCHAR2(32),"
                + "[" + passwd + "] VARCHAR2(32),"
                + "[" + channels + "] INTEGER,"
                + "[" + alarmSW + "] INTEGER,"
                + "[" + alarmCount + "] INTEGER,"
                + "[" + validation + "] INTEGER,"
                + "[" + status + "] INTEGER,"
                + "[" + version + "] VARCHAR2(8),"
                + "[" + type + "] VARCHAR2(8),"
                + "[" + descrip + "] VARCHAR2(128),"
                + "[" + reserve1 + "] VARCHAR2(32))";

        /**
         * Deletes a single device by its primary key.
         */
        public static final String delete0 = "delete from tb_device where " + id + "=?";
        /**
         * All 16 columns are listed, _id included, so 16 values are bound in this order; binding
         * null for _id lets SQLite assign the next key itself.
         */
        public static final String insert0 = "insert into tb_device ("
                + id + ","
                + name + ","
                + gid + ","
                + ip + ","
                + port + ","
                + username + ","
                + passwd + ","
                + channels + ","
                + alarmSW + ","
                + alarmCount + ","
                + validation + ","
                + status + ","
                + version + ","
                + type + ","
                + descrip + ","
                + reserve1
                + ") values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

        public static final String select0 = "select * from tb_device";
        public static final String select1 = "select * from tb_device where " + id + "=?";
        /**
         * Rewrites 15 columns for one row: bind the 15 new values in order, then the row's _id as
         * the 16th argument.
         */
        public static final String update0 = "update tb_device set "
                + name + "=?,"
                + gid + "=?,"
                + ip + "=?,"
                + port + "=?,"
                + username + "=?,"
                + passwd + "=?,"
                + channels + "=?,"
                + alarmSW + "=?,"
                + alarmCount + "=?,"
                + validation + "=?,"
                + status + "=?,"
                + version + "=?,"
                + type + "=?,"
                + descrip + "=?,"
                + reserve1 + "=?"
                + " where " + id + "=?";
        /**
         * With no WHERE clause this sets the status on every device row at once.
         */
        public static final String update1 = "update tb_device set " + status + "=?";
        /**
         * _gid carries no uniqueness constraint, so this updates every row that shares the given
         * gid.
         */
        public static final String update2 = "update tb_device set " + status + "=? where " + gid + "=?";
    }


    public static class Picture {

        public static final String id = "_id";
        public static final String filename = "_filename";
        public static final String date = "_date";
        public static final String bitmap = "_bitmap";
        public static final String store_id = "_store_id";
        public static final String store_name = "_store_name";
        public static final String entrance_id = "_entrance_id";
        public static final String entrance_name = "_entrance_name";

        /**
         * The bitmap column is NOT NULL, so every insert has to bind image bytes or the row is
         * rejected.
         */
        public static final String picturetable = "CREATE TABLE IF NOT EXISTS [tb_picture] ("
                + "[" + id + "] INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "[" + filename + "] VARCHAR2(32),"
                + "[" + date + "] VARCHAR2(32),"
                + "[" + bitmap + "] blob not null,"
                + "[" + store_id + "] VARCHAR2(32),"
                + "[" + store_name + "] VARCHAR2(32),"
                + "[" + entrance_id + "]  VARCHAR2(32),"
                + "[" + entrance_name + "]  VARCHAR2(32))";

        public static final String deletepicture0 = "delete from tb_picture where " + id + "=?";

        /**
         * Takes 8 arguments in column order; the image bytes go fourth.
         */
        public static final String insertpicture0 = "insert into tb_picture ("
                + id + ","
                + filename + ","
                + date + ","
                + bitmap + ","
                + store_id + ","
                + store_name + ","
                + entrance_id + ","
                + entrance_name
                + ") values (?,?,?,?,?,?,?,?)";

        public static final String selectpicture0 = "select * from tb_picture";
        /**
         * Runs the same SQL as selectpicture0 and returns every picture.
         */
        public static final String selectpictureAllStoresAllEntrances = "select * from tb_picture";
        public static final String selectpicturesWhichStoreAllEntrances = "select * from tb_picture where " + store_id + "=?";
        /**
         * Bind the store id first and the entrance id second.
         */
        public static final String selectpicturesWhichStoreWhichEntrance = "select * from tb_picture where " + store_id + "=? and " + entrance_id + "=?";
        public static final String selectpicturesfromFileName = "select * from tb_picture where " + filename + "=?";

        /**
         * _id is also among the columns set, so 9 arguments are bound: the 8 new values, then the
         * current _id that picks the row.
         */
        public static final String updatepicture0 = "update tb_picture set " + id + "=?," + filename + "=?," + date + "=?," + bitmap + "=?," + store_id + "=?," + store_name + "=?," + entrance_id + "=?," + entrance_name + "=? where " + id + "=?";
        public static final String updatepicture1 = "update tb_picture set _status=?";
        public static final String updatepicture2 = "update tb_picture set _status=? where " + id + "=?";


    }

    /**
     * Bare table names for calls that take a table name rather than a full SQL statement.
     */
    public static class table {
        public static final String tb_device = "tb_device";
        public static final String tb_picture = "tb_picture";
    }


    /**
     * Starts with one "?" and appends ",?" len-1 times, so len 3 gives "?,?,?", which is 5
     * characters, matching the len*2-1 capacity reserved up front. A len below 1 throws a
     * RuntimeException instead of returning an empty string.
     */
    public static String makePlaceholders(int len) {
        if (len < 1) {
            // It will lead to an invalid query anyway ..
            throw new RuntimeException("No placeholders");
        } else {
            StringBuilder sb = new StringBuilder(len * 2 - 1);
            sb.append("?");
            for (int i = 1; i < len; i++) {
                sb.append(",?");
            }
            return sb.toString();
        }
    }


}
