/*
 * Defines the SQLite database file name and schema version, plus the device table's column names
 * and SQL statements, all as string constants built by concatenation. The statements and the
 * CREATE TABLE text are assembled from the column constants, so renaming a column changes them all
 * together. LT_DBService runs the CREATE text and reads rows back by these names.
 */
package com.pritevo.smartretail.LtTestDemo.lttestdb;

public final class LT_DB {

    /**
     * Raising this number makes the helper's onUpgrade drop and recreate tb_device, so stored
     * device rows are lost.
     */
    public static final int DATABASE_VERSION = 3;
    public static final String DATABASE_NAME = "Glnk.db";

    /**
     * Inside Device the field named table obscures this class, which is why statements there spell
     * out LT_DB.table in full.
     */
    public static class table {
        public static final String tb_device = "tb_device";
    }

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

        public static final String select0 = "select * from " + LT_DB.table.tb_device;
        /**
         * Takes one bound parameter, the _id value; select0 and select1 both return every column,
         * as the row reader in LT_DBService needs.
         */
        public static final String select1 = select0 + " where " + id + "=?";
        /**
         * Lists all 16 columns including _id with 16 placeholders; binding null for _id lets
         * SQLite assign the next autoincrement id.
         */
        public static final String insert0 = "insert into " + LT_DB.table.tb_device + " ("
                + id + ",_name,_gid,_ip,_port,_username,_passwd,_channels,_alarmSW,_alarmCount"
                + ",_validation,_status,_version,_type,_descrip,_reserve1) values"
                + " (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        /**
         * Parameters go in column order from _name to _reserve1, then the _id of the row to
         * change, 16 in all.
         */
        public static final String update0 = "update " + LT_DB.table.tb_device + " set " + name + "=?," + gid + "=?,"
                + ip + "=?," + port + "=?," + username + "=?," + passwd + "=?,"
                + channels + "=?," + alarmSW + "=?," + alarmCount + "=?," + validation + "=?,"
                + status + "=?," + version + "=?," + type + "=?," + descrip + "=?,"
                + reserve1 + "=? where " + id + "=?";
        /**
         * Has no WHERE clause, so it sets _status on every row.
         */
        public static final String update1 = "update " + LT_DB.table.tb_device + " set " + status + "=?";
        /**
         * Takes the new _status first, then the _gid to match.
         */
        public static final String update2 = "update " + LT_DB.table.tb_device + " set " + status + "=? where " + gid
                + "=?";

        public static final String delete0 = "delete from " + LT_DB.table.tb_device + " where " + id + "=?";
        // create table query
        public static final String table = "CREATE TABLE IF NOT EXISTS [" + LT_DB.table.tb_device + "] ("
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
                + "[" + reserve1 + "] VARCHAR2(32)" + ")";

    }
}
