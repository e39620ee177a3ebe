/*
 * Maps BbAdBean objects to and from the `BbAdBean` SQLite table using DBFlow types. Fourteen
 * column constants describe the table, and SQL strings define insert, update, delete and create.
 * The bind and content-values methods fill parameters in the exact order those strings list their
 * columns. The short overridden methods only cast the untyped model and forward to the typed
 * methods below, so all per-column logic sits in one place. Rows are keyed by the auto-increment
 * `_id`, and that key feeds the WHERE clause of update and delete, the existence check and
 * primaryCondition. Adding a column means editing the constants, allColumns, the column lookup,
 * every SQL string and every bind or copy method together.
 */
package com.mirovex.v1.db.model;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.sql.language.u_2;
import com.raizlabs.android.dbflow.sql.language.w_2;
import com.raizlabs.android.dbflow.sql.language.x_2;
import com.raizlabs.android.dbflow.structure.g_2;

import eu.i_2;
import eu.j_2;

public final class BbAdBeanAdapter extends g_2 {

    /**
     * Each constant pairs BbAdBean.class with a raw column name, and the names match the CREATE
     * TABLE in m(); columnPreLoadNum is tied to the column named pre_load_mum.
     */
    public static final ep.c_2<Integer> columnId = new ep.c_2<>(BbAdBean.class, "_id");
    public static final ep.c_2<String> columnAdId = new ep.c_2<>(BbAdBean.class, "id");
    public static final ep.c_2<String> columnViewId = new ep.c_2<>(BbAdBean.class, "view_id");
    public static final ep.c_2<String> columnDesc = new ep.c_2<>(BbAdBean.class, "desc");
    public static final ep.c_2<String> columnAdsMaster = new ep.c_2<>(BbAdBean.class, "ads_master");
    public static final ep.c_2<String> columnAdsPid = new ep.c_2<>(BbAdBean.class, "ads_pid");
    public static final ep.c_2<Integer> columnAdsPidType = new ep.c_2<>(BbAdBean.class, "ads_pid_type");
    public static final ep.c_2<Integer> columnAdsPosId = new ep.c_2<>(BbAdBean.class, "ads_pos_id");
    public static final ep.c_2<String> columnAdsPosName = new ep.c_2<>(BbAdBean.class, "ads_pos_name");
    public static final ep.c_2<String> columnAdsPosDesc = new ep.c_2<>(BbAdBean.class, "ads_pos_desc");
    public static final ep.c_2<String> columnPlayExpireTime = new ep.c_2<>(BbAdBean.class, "play_expire_time");
    public static final ep.c_2<Integer> columnSource = new ep.c_2<>(BbAdBean.class, "source");
    public static final ep.c_2<Integer> columnPreLoadNum = new ep.c_2<>(BbAdBean.class, "pre_load_mum");
    public static final ep.c_2<Integer> columnAdsPosition = new ep.c_2<>(BbAdBean.class, "ads_position");
    /**
     * Holds the same fourteen columns in table order; h() returns this shared array itself rather
     * than a copy, so writing into it changes what every caller sees.
     */
    public static final ep.a_2[] allColumns = new ep.a_2[]{BbAdBeanAdapter.columnId, BbAdBeanAdapter.columnAdId, BbAdBeanAdapter.columnViewId, BbAdBeanAdapter.columnDesc,
            BbAdBeanAdapter.columnAdsMaster, BbAdBeanAdapter.columnAdsPid, BbAdBeanAdapter.columnAdsPidType, BbAdBeanAdapter.columnAdsPosId, BbAdBeanAdapter.columnAdsPosName,
            BbAdBeanAdapter.columnAdsPosDesc, BbAdBeanAdapter.columnPlayExpireTime, BbAdBeanAdapter.columnSource, BbAdBeanAdapter.columnPreLoadNum, BbAdBeanAdapter.columnAdsPosition};

    public BbAdBeanAdapter(com.raizlabs.android.dbflow.config.c_2 holder) {
        super(holder);
    }

    /**
     * The overrides below cast the Object argument to BbAdBean, so passing any other model type
     * throws ClassCastException before any column is touched.
     */
    @Override
    public void a(ContentValues values, Object model) {
        // Includes `_id`, unlike b(ContentValues, Object), which leaves the key out.
        toContentValuesWithId(values, (BbAdBean) model);
    }

    @Override
    public void a(eu.g_2 statement, Object model) {
        // Full insert that binds `_id` first, matching the fourteen placeholders of j().
        bindToInsertStatement(statement, (BbAdBean) model);
    }

    @Override
    public void a(eu.g_2 statement, Object model, int start) {
        // Binds the thirteen non-key columns from start+1 onward; with start 0 they line up with
        // the thirteen placeholders of i(), which omits `_id`.
        bindToInsertValues(statement, (BbAdBean) model, start);
    }

    @Override
    public void a(j_2 cursor, Object model) {
        fromCursor(cursor, (BbAdBean) model);
    }

    @Override
    public void a(Object model, Number number) {
        setRowId((BbAdBean) model, number);
    }

    @Override
    public boolean a(Object model, i_2 wrapper) {
        return existsInDb((BbAdBean) model, wrapper);
    }

    @Override
    public Number a_(Object model) {
        return getRowId((BbAdBean) model);
    }

    @Override
    public u_2 b(Object model) {
        return primaryCondition((BbAdBean) model);
    }

    @Override
    public void b(ContentValues values, Object model) {
        toContentValues(values, (BbAdBean) model);
    }

    @Override
    public void b(eu.g_2 statement, Object model) {
        bindToDeleteStatement(statement, (BbAdBean) model);
    }

    @Override
    public void c(eu.g_2 statement, Object model) {
        bindToUpdateStatement(statement, (BbAdBean) model);
    }

    @Override
    public Object n() {
        return newBean();
    }

    @Override
    public final Class<BbAdBean> a() {
        return BbAdBean.class;
    }

    /**
     * Backquoted, the same way the table name appears in every SQL string below.
     */
    @Override
    public final String b() {
        return "`BbAdBean`";
    }

    public final BbAdBean newBean() {
        return new BbAdBean();
    }

    /**
     * Both conflict actions are REPLACE, but i(), j() and k() write OR REPLACE into their SQL text
     * as literals, so those strings do not read these values.
     */
    @Override
    public final ConflictAction d() {
        return ConflictAction.REPLACE;
    }

    @Override
    public final ConflictAction e() {
        return ConflictAction.REPLACE;
    }

    @Override
    public final ep.c_2 a(String str) {
        ep.c_2 columnForQuery;
        // Every case label is a backquoted column name, so only a name that comes out of c_2.f in
        // that form matches. For example, a result of "`source`" returns columnSource, and any
        // unmatched name throws IllegalArgumentException.
        switch (com.raizlabs.android.dbflow.sql.c_2.f(str)) {
            case "`ads_position`":
                columnForQuery = BbAdBeanAdapter.columnAdsPosition;
                break;
            case "`id`":
                columnForQuery = BbAdBeanAdapter.columnAdId;
                break;
            case "`ads_pos_name`":
                columnForQuery = BbAdBeanAdapter.columnAdsPosName;
                break;
            case "`source`":
                columnForQuery = BbAdBeanAdapter.columnSource;
                break;
            case "`play_expire_time`":
                columnForQuery = BbAdBeanAdapter.columnPlayExpireTime;
                break;
            case "`ads_pos_desc`":
                columnForQuery = BbAdBeanAdapter.columnAdsPosDesc;
                break;
            case "`ads_pid_type`":
                columnForQuery = BbAdBeanAdapter.columnAdsPidType;
                break;
            case "`pre_load_mum`":
                columnForQuery = BbAdBeanAdapter.columnPreLoadNum;
                break;
            case "`view_id`":
                columnForQuery = BbAdBeanAdapter.columnViewId;
                break;
            case "`ads_master`":
                columnForQuery = BbAdBeanAdapter.columnAdsMaster;
                break;
            case "`desc`":
                columnForQuery = BbAdBeanAdapter.columnDesc;
                break;
            case "`ads_pid`":
                columnForQuery = BbAdBeanAdapter.columnAdsPid;
                break;
            case "`ads_pos_id`":
                columnForQuery = BbAdBeanAdapter.columnAdsPosId;
                break;
            case "`_id`":
                columnForQuery = BbAdBeanAdapter.columnId;
                break;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
        return columnForQuery;
    }

    public final void setRowId(BbAdBean bbAdBean, Number number) {
        // intValue keeps only the low 32 bits, so a row id of 2147483648L would be stored as
        // -2147483648.
        bbAdBean.set_id(number.intValue());
    }

    public final Number getRowId(BbAdBean bbAdBean) {
        return Integer.valueOf(bbAdBean.get_id());
    }

    @Override
    public final String f() {
        // Unquoted name of the AUTOINCREMENT primary key declared in m().
        return "_id";
    }

    @Override
    public final es.d_2<BbAdBean> g() {
        return new es.a_2<>();
    }

    @Override
    public final ep.a_2[] h() {
        return allColumns;
    }

    public final void toContentValues(ContentValues contentValues, BbAdBean bbAdBean) {
        // Keys are backquoted column names, and int getters are boxed to Integer; `_id` is left
        // out, so values built here carry no key.
        contentValues.put("`id`", bbAdBean.getId());
        contentValues.put("`view_id`", bbAdBean.getView_id());
        contentValues.put("`desc`", bbAdBean.getDesc());
        contentValues.put("`ads_master`", bbAdBean.getAds_master());
        contentValues.put("`ads_pid`", bbAdBean.getAds_pid());
        contentValues.put("`ads_pid_type`", Integer.valueOf(bbAdBean.getAds_pid_type()));
        contentValues.put("`ads_pos_id`", Integer.valueOf(bbAdBean.getAds_pos_id()));
        contentValues.put("`ads_pos_name`", bbAdBean.getAds_pos_name());
        contentValues.put("`ads_pos_desc`", bbAdBean.getAds_pos_desc());
        contentValues.put("`play_expire_time`", bbAdBean.getPlay_expire_time());
        contentValues.put("`source`", Integer.valueOf(bbAdBean.getSource()));
        contentValues.put("`pre_load_mum`", Integer.valueOf(bbAdBean.getPre_load_mum()));
        contentValues.put("`ads_position`", Integer.valueOf(bbAdBean.getAds_position()));
    }

    public final void toContentValuesWithId(ContentValues contentValues, BbAdBean bbAdBean) {
        // The key goes in first, then toContentValues adds the other thirteen columns.
        contentValues.put("`_id`", Integer.valueOf(bbAdBean.get_id()));
        toContentValues(contentValues, bbAdBean);
    }

    public final void bindToInsertValues(eu.g_2 statement, BbAdBean bbAdBean, int start) {
        // Offsets follow the column order of i() and j(), with string fields going through b and
        // int fields through a. For example, start 1 (as passed by bindToInsertStatement) puts id
        // at 2 and ads_position at 14.
        statement.b(start + 1, bbAdBean.getId());
        statement.b(start + 2, bbAdBean.getView_id());
        statement.b(start + 3, bbAdBean.getDesc());
        statement.b(start + 4, bbAdBean.getAds_master());
        statement.b(start + 5, bbAdBean.getAds_pid());
        statement.a(start + 6, bbAdBean.getAds_pid_type());
        statement.a(start + 7, bbAdBean.getAds_pos_id());
        statement.b(start + 8, bbAdBean.getAds_pos_name());
        statement.b(start + 9, bbAdBean.getAds_pos_desc());
        statement.b(start + 10, bbAdBean.getPlay_expire_time());
        statement.a(start + 11, bbAdBean.getSource());
        statement.a(start + 12, bbAdBean.getPre_load_mum());
        statement.a(start + 13, bbAdBean.getAds_position());
    }

    public final void bindToInsertStatement(eu.g_2 statement, BbAdBean bbAdBean) {
        // Parameter 1 is `_id`, then bindToInsertValues shifts every other column up by one.
        statement.a(1, bbAdBean.get_id());
        bindToInsertValues(statement, bbAdBean, 1);
    }

    public final void bindToUpdateStatement(eu.g_2 statement, BbAdBean bbAdBean) {
        // Parameters 1 to 14 fill the SET list of k() in order, and 15 fills its WHERE `_id`=?.
        // Both key positions come from get_id, so an update keeps the row's key.
        statement.a(1, bbAdBean.get_id());
        statement.b(2, bbAdBean.getId());
        statement.b(3, bbAdBean.getView_id());
        statement.b(4, bbAdBean.getDesc());
        statement.b(5, bbAdBean.getAds_master());
        statement.b(6, bbAdBean.getAds_pid());
        statement.a(7, bbAdBean.getAds_pid_type());
        statement.a(8, bbAdBean.getAds_pos_id());
        statement.b(9, bbAdBean.getAds_pos_name());
        statement.b(10, bbAdBean.getAds_pos_desc());
        statement.b(11, bbAdBean.getPlay_expire_time());
        statement.a(12, bbAdBean.getSource());
        statement.a(13, bbAdBean.getPre_load_mum());
        statement.a(14, bbAdBean.getAds_position());
        statement.a(15, bbAdBean.get_id());
    }

    public final void bindToDeleteStatement(eu.g_2 statement, BbAdBean bbAdBean) {
        // The key is the only placeholder in l().
        statement.a(1, bbAdBean.get_id());
    }

    @Override
    public final String i() {
        // Has no `_id` column and so thirteen placeholders, matching bindToInsertValues when start
        // is 0.
        return "INSERT OR REPLACE INTO `BbAdBean`(`id`,`view_id`,`desc`,`ads_master`,`ads_pid`,`ads_pid_type`,`ads_pos_id`,`ads_pos_name`,`ads_pos_desc`,`play_expire_time`,`source`,`pre_load_mum`,`ads_position`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String j() {
        return "INSERT OR REPLACE INTO `BbAdBean`(`_id`,`id`,`view_id`,`desc`,`ads_master`,`ads_pid`,`ads_pid_type`,`ads_pos_id`,`ads_pos_name`,`ads_pos_desc`,`play_expire_time`,`source`,`pre_load_mum`,`ads_position`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String k() {
        // Fifteen placeholders: fourteen SET values plus the WHERE key, in the order
        // bindToUpdateStatement binds them.
        return "UPDATE OR REPLACE `BbAdBean` SET `_id`=?,`id`=?,`view_id`=?,`desc`=?,`ads_master`=?,`ads_pid`=?,`ads_pid_type`=?,`ads_pos_id`=?,`ads_pos_name`=?,`ads_pos_desc`=?,`play_expire_time`=?,`source`=?,`pre_load_mum`=?,`ads_position`=? WHERE `_id`=?";
    }

    @Override
    public final String l() {
        return "DELETE FROM `BbAdBean` WHERE `_id`=?";
    }

    @Override
    public final String m() {
        // Int fields map to INTEGER and string fields to TEXT, and IF NOT EXISTS makes a repeat
        // run against an existing table a no-op.
        return "CREATE TABLE IF NOT EXISTS `BbAdBean`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `id` TEXT, `view_id` TEXT, `desc` TEXT, `ads_master` TEXT, `ads_pid` TEXT, `ads_pid_type` INTEGER, `ads_pos_id` INTEGER, `ads_pos_name` TEXT, `ads_pos_desc` TEXT, `play_expire_time` TEXT, `source` INTEGER, `pre_load_mum` INTEGER, `ads_position` INTEGER)";
    }

    public final void fromCursor(j_2 cursor, BbAdBean bbAdBean) {
        // Reads by unquoted column name; the key and the five int columns use cursor.b, and the
        // eight string columns use cursor.a.
        bbAdBean.set_id(cursor.b("_id"));
        bbAdBean.setId(cursor.a("id"));
        bbAdBean.setView_id(cursor.a("view_id"));
        bbAdBean.setDesc(cursor.a("desc"));
        bbAdBean.setAds_master(cursor.a("ads_master"));
        bbAdBean.setAds_pid(cursor.a("ads_pid"));
        bbAdBean.setAds_pid_type(cursor.b("ads_pid_type"));
        bbAdBean.setAds_pos_id(cursor.b("ads_pos_id"));
        bbAdBean.setAds_pos_name(cursor.a("ads_pos_name"));
        bbAdBean.setAds_pos_desc(cursor.a("ads_pos_desc"));
        bbAdBean.setPlay_expire_time(cursor.a("play_expire_time"));
        bbAdBean.setSource(cursor.b("source"));
        bbAdBean.setPre_load_mum(cursor.b("pre_load_mum"));
        bbAdBean.setAds_position(cursor.b("ads_position"));
    }

    public final boolean existsInDb(BbAdBean bbAdBean, i_2 wrapper) {
        // An `_id` of zero or below returns false with no query. Otherwise a select filtered by
        // primaryCondition runs on the given wrapper, and its f result is returned.
        if (bbAdBean.get_id() > 0) {
            if (x_2.b().a(BbAdBean.class).a(new w_2[]{primaryCondition(bbAdBean)}).f(wrapper)) {
                return true;
            }
        }
        return false;
    }

    public final u_2 primaryCondition(BbAdBean bbAdBean) {
        // Holds one condition, `_id` equal to the bean's key; b(Object) and existsInDb both build
        // their filter from it.
        u_2 group = u_2.i();
        group.b(BbAdBeanAdapter.columnId.b(Integer.valueOf(bbAdBean.get_id())));
        return group;
    }
}
