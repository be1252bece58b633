/*
 * Opens the database file that ImportDB copies from the app's assets and hands out OrmLite DAOs
 * for entity classes. onCreate creates no tables, so the schema has to come from the imported
 * file. When the stored version is older than VERSION, onUpgrade re-imports the asset through the
 * ImportDB most recently passed to getInstance. A single instance is shared through getInstance.
 */
package com.dalravex.assistance_core.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * 基于OrmLite的数据库帮助类，数据库文件由ImportDB预先导入
 */

public class DataBaseHelper extends OrmLiteSqliteOpenHelper {

    // 数据库名称
    private static final String TABLE_NAME = "zyt.db";

    // 数据库版本号
    public static final int VERSION = 7;

    //单例
    private static volatile DataBaseHelper mDataBaseHelper;
    private static String TAG = "DataBaseHelper";

    private static ImportDB mImportDB;

    private Context mContext;

    public static DataBaseHelper getInstance(Context context, ImportDB db) {

        // Overwritten on every call, even after the instance exists, so onUpgrade always uses the
        // most recent ImportDB.
        mImportDB = db;

        if (mDataBaseHelper == null) {
            synchronized (DataBaseHelper.class) {
                if (mDataBaseHelper == null) {
                    mDataBaseHelper = new DataBaseHelper(context);
                }
            }
        }
        return mDataBaseHelper;
    }


    private DataBaseHelper(Context context) {
        // TABLE_NAME is the database file name and matches ImportDB.DB_NAME, so the helper opens
        // the copied file. Raising VERSION makes onUpgrade replace that file.
        super(context, TABLE_NAME, null, VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        Log.e(TAG, "onCreate");
    }


    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // 版本升级时重新导入数据库文件
        if(newVersion>oldVersion){
            // Passing true makes ImportDB overwrite the existing file with the asset copy.
            mImportDB.creatDB(mContext,true);
        }

        Log.e(TAG, "onUpgrade newVersion=" + newVersion + "---------oldVersion=" + oldVersion);
    }


    public Dao getDaos(Class clazz) {

        Dao dao = null;
        try {
            // 获取对应的dao类
            dao = mDataBaseHelper.getDao(clazz);

        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Null when getDao throws; DBManager checks for null before using the DAO.
        return dao;
    }

    @Override
    public void close() {
        super.close();
        Log.e(TAG, "close");
    }
}
