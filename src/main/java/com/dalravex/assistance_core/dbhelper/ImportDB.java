/*
 * Copies the database file bundled in the app's assets into the directory returned by
 * Context.getDatabasePath, so the OrmLite helper finds a ready-made database there. The
 * constructor copies it only when no file exists yet. DataBaseHelper.onUpgrade calls creatDB with
 * isUpdate true to replace an existing file with a fresh copy. A replacement first writes a
 * temporary file, so the old database is deleted only after the asset has been written in full.
 */
package com.dalravex.assistance_core.dbhelper;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.dalravex.assistance.GlobalVariable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImportDB {

    // 包名
    private static final String OFFICE_PACKAGE_NAME = "com.dalravex.assistance.office";
    private static final String SGAI_PACKAGE_NAME = "com.dalravex.assistance.sgai";
    private static final String COMMUNITY_PACKAGE_NAME = "com.dalravex.assistance.community";
    private static final String ZYT_PACKAGE_NAME = "com.dalravex.assistance.zyt";
    private static final String SHZ_PACKAGE_NAME = "com.dalravex.assistance.shz";


    /**
     * db文件保存路径,放在包名下的 databases 目录
     */
    public static final String DB_NAME = "zyt.db";//保存的数据库文件名
    /**
     * With getDataDirectory() returning "/data" this gives
     * "/data/data/com.dalravex.assistance.office/databases/".
     */
    public static final String OFFICE_DB_DIR = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + OFFICE_PACKAGE_NAME + "/databases/";
    public static final String SGAI_DB_DIR = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + SGAI_PACKAGE_NAME + "/databases/";
    public static final String COMMUNITY_DB_DIR = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + COMMUNITY_PACKAGE_NAME + "/databases/";
    public static final String ZYT_DB_DIR = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + ZYT_PACKAGE_NAME + "/databases/";
    public static final String SHZ_DB_DIR = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + SHZ_PACKAGE_NAME + "/databases/";


    public ImportDB(Context context) {
        // 数据库文件不存在时导入，已存在则不覆盖
        creatDB(context,false);
    }

    public void creatDB(Context context,boolean isUpdate) {
        Log.e("ImportDB", "ImportDB");

        String str = "";

        //如果是多应用模式，数据库文件为各自的
        if(GlobalVariable.applicationType==GlobalVariable.communityZytType){
            if(GlobalVariable.authorities==GlobalVariable.authoritiesCommunity){
                str = COMMUNITY_DB_DIR;
            }
            if(GlobalVariable.authorities==GlobalVariable.authoritiesSgai){
                str = SGAI_DB_DIR;
            }
            if(GlobalVariable.authorities==GlobalVariable.authoritiesShz){
                str = SHZ_DB_DIR;
            }

        }
        //其他应用模式，数据库文件统一用一个
        if(GlobalVariable.applicationType==GlobalVariable.officeZytType){
            str = OFFICE_DB_DIR;
        }
        if(GlobalVariable.applicationType==GlobalVariable.zytType){
            str = ZYT_DB_DIR;
        }

        Log.e("ImportDB", "ImportDB==str=" + str);
        // The parent directory comes from getDatabasePath, so it follows the running app's own
        // package. It is created when missing so the copy can be written into it.
        File files = context.getDatabasePath(DB_NAME).getParentFile();
        if (!files.exists()) {
            files.mkdirs();
        }

        File fileSrc = new File(files, DB_NAME);
        // Fresh copy when no database exists. If the copy fails, the partial file is deleted, so
        // the next run tries again instead of opening a truncated database.
        if (!fileSrc.exists()) {
            // 加载
            try {
                loadFile(context, fileSrc);
            } catch (IOException e) {
                fileSrc.delete();
                e.printStackTrace();
            }
        }else{
            // An existing file is replaced only when isUpdate is set, so ordinary starts keep the
            // rows written since the last import.
            if(isUpdate){
                // The asset is copied to a temporary file first, which then replaces the old file.
                File datatsaeFileSrc = new File(files, DB_NAME + ".tmp");
                try {
                    loadFile(context, datatsaeFileSrc);
                    // The old file is removed only after loadFile finishes. If the copy throws,
                    // control jumps to the catch and the existing database is left as it was. If
                    // the rename then fails, the old file is already gone and the temp file is
                    // deleted too, so the next start imports a fresh copy.
                    fileSrc.delete();
                    if (!datatsaeFileSrc.renameTo(fileSrc)) {
                        throw new IOException("rename failed");
                    }
                } catch (IOException e) {
                    datatsaeFileSrc.delete();
                    e.printStackTrace();
                }
            }
        }
    }



    /**
     * 从assets加载数据库文件
     * @param context
     * @param fileSrc
     * @throws IOException
     */
    public void loadFile(Context context, File fileSrc) throws IOException {
        // Reads the asset that has the same name as the target file. The nested finally blocks
        // close the output and then the input even when a read or write throws, and the
        // IOException still reaches the caller, which deletes the partial file.
        InputStream is = context.getAssets().open(DB_NAME);
        try {
        FileOutputStream fos = new FileOutputStream(fileSrc);
        try {
        byte[] buffer = new byte[1024];
        int count = 0;
        // read returns -1 at end of stream, which ends the loop. Only count bytes are written each
        // time, so a shorter last chunk is not padded.
        while ((count = is.read(buffer)) > 0) {
            Log.e("ImportDB", buffer.toString());
            fos.write(buffer, 0, count);
        }
        } finally {
        fos.close();
        }
        } finally {
        is.close();
        }
    }

}
