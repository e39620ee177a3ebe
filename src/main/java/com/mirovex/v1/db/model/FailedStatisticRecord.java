/*
 * DBFlow model whose rows are read and removed with raw SQLiteDatabase calls. loadAll reads every
 * row into new records, and delete removes the row whose _id loadAll filled in. Records must
 * therefore come from loadAll for delete to target a stored row.
 */
package com.mirovex.v1.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送失败的统计（BoboLoger 库）：data 为整个请求体，type 为种类（3 启动，4 退出，8 广告事件）。
 * 日志上传成功后逐条重发，服务端接受后删除。
 */
public class FailedStatisticRecord extends BaseModel {

    private static final String TABLE = "FailedStatisticRecord";

    /**
     * Set only by loadAll. A record made with new keeps 0, so delete on it targets id 0.
     */
    private long _id;
    private String data;
    private int type;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 保存的记录，先存的在前
     */
    public static List<FailedStatisticRecord> loadAll() {
        List<FailedStatisticRecord> list = new ArrayList<>();
        SQLiteDatabase db = FlowManager.getDatabaseForTable(FailedStatisticRecord.class);
        // Try-with-resources closes the cursor even when a read throws. The column indexes 0 to 2
        // below follow the order of this projection.
        try (Cursor cursor = db.query(TABLE, new String[]{"_id", "data", "type"}, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                FailedStatisticRecord record = new FailedStatisticRecord();
                record._id = cursor.getLong(0);
                record.data = cursor.getString(1);
                record.type = cursor.getInt(2);
                list.add(record);
            }
        }
        return list;
    }

    public void delete() {
        FlowManager.getDatabaseForTable(FailedStatisticRecord.class)
                .delete(TABLE, "_id = ?", new String[]{String.valueOf(_id)});
    }
}
