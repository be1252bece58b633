/*
 * Gives the app one shared entry point to the local database. Creating the singleton first builds
 * an ImportDB, which copies the bundled database file into place if it is absent, and then obtains
 * the shared DataBaseHelper that supplies OrmLite DAOs. Each method asks the helper for the DAO of
 * an entity class, builds a query, update or delete with conditions joined by AND, and runs it.
 * Most lookups are scoped by gateway_uuid, so several gateways share the same tables but are read
 * and deleted separately. Every method catches SQLException, prints it and returns a fallback: an
 * empty list, null, 0 or -1, depending on the method.
 */
package com.dalravex.assistance_core.dbhelper;

import android.content.ContentValues;
import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.dalravex.assistance.GlobalVariable;
import com.dalravex.assistance_core.dbbean.DevicesEntity;
import com.dalravex.assistance_core.dbbean.DevicesExtParamEntity;
import com.dalravex.assistance_core.dbbean.DevicesTemplateEntity;
import com.dalravex.assistance_core.dbbean.GatewayEntity;
import com.dalravex.assistance_core.dbbean.IconStyleEntity;
import com.dalravex.assistance_core.dbbean.ScenesEntity;
import com.dalravex.assistance_core.dbbean.ShortcutDevicesEntity;
import com.dalravex.assistance_core.dbbean.ShortcutScenesEntity;
import com.dalravex.assistance_core.dbbean.SpacesEntity;
import com.dalravex.assistance_core.dbbean.UserEntity;
import com.dalravex.assistance_core.dbbean.UserGateways;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 数据库管理
 */
public class DBManager {

    /**
     * Volatile, so the double-checked creation in getDbManager hands other threads a fully
     * constructed instance rather than a partly initialised one.
     */
    private static volatile DBManager dbManager = null;
    private static String TAG = "DBManager";

    /**
     * Shared helper that maps an entity class to its DAO; every query, update and delete here goes
     * through its getDaos.
     */
    private DataBaseHelper mDataBaseHelper;
    private ImportDB mImportDB;

    /**
     * ImportDB is constructed first so the database file already sits in the app's database
     * directory before the helper that opens it is obtained. The same ImportDB is handed to the
     * helper for the re-import done on a version upgrade.
     */
    private DBManager(Context context) {
        mImportDB = new ImportDB(context);
        mDataBaseHelper = DataBaseHelper.getInstance(context, mImportDB);
    }

    /**
     * Only the Context of the very first call is used to build the instance. Later calls return
     * the existing object and ignore their argument.
     */
    public static DBManager getDbManager(Context context) {
        if (dbManager == null) {

            // 双重检查加锁，保证多线程下只创建一个实例
            synchronized (DBManager.class) {
                if (dbManager == null) {
                    dbManager = new DBManager(context);
                }
            }
        }
        return dbManager;
    }

    /**
     * 查询所有的实体列表，无条件
     *
     * @param clazz 实体对象
     * @return
     */
    public List getList(Class clazz) {
        // Starts as an empty list, so a missing DAO or a failed query still gives callers a
        // non-null, empty list.
        List list = new ArrayList();

        Dao dao = mDataBaseHelper.getDaos(clazz);
        if (dao != null) {
            try {
                // queryForAll applies no filter, so the result holds the rows of every gateway.
                list = dao.queryForAll();
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    //获取场景列表
    public List<ScenesEntity> getSenceList(String gateway_uuid) {

        // Empty default, returned unchanged when the DAO is missing or the query throws.
        List<ScenesEntity> senceList = new ArrayList<ScenesEntity>();

        Dao dao = mDataBaseHelper.getDaos(ScenesEntity.class);

        if (dao != null) {
            try {
                QueryBuilder queryBuilder = dao.queryBuilder();
                Where where = queryBuilder.where();
                where.eq("gateway_uuid", gateway_uuid);
                // Holds every scene row whose gateway_uuid equals the argument, or an empty list
                // when none match.
                senceList = queryBuilder.query();
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return senceList;
    }

    //获取空间列表
    public List getSpacesList(String gateway_uuid) {

        List spacesList = new ArrayList();

        Dao dao = mDataBaseHelper.getDaos(SpacesEntity.class);

        if (dao != null) {
            try {
                QueryBuilder queryBuilder = dao.queryBuilder();
                Where where = queryBuilder.where();
                where.eq("gateway_uuid", gateway_uuid);
                // Unlike the two-argument overload, this returns every space of the gateway,
                // including spaces that have no devices.
                spacesList = queryBuilder.query();
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return spacesList;
    }

    //获取空间列表(是否插入收藏)
    public List getSpacesList(String gateway_uuid, boolean isInsertShortcut) {

        // Result list; the synthetic shortcut entry, if requested, goes in before any stored
        // space.
        List spacesList = new ArrayList();

        // Raw query result, kept apart from spacesList so spaces can be filtered before they are
        // added.
        List<SpacesEntity> sList = new ArrayList<SpacesEntity>();

        Dao dao = mDataBaseHelper.getDaos(SpacesEntity.class);

        if (dao != null) {
            try {
                QueryBuilder queryBuilder = dao.queryBuilder();
                Where where = queryBuilder.where();
                where.eq("gateway_uuid", gateway_uuid);
                sList = queryBuilder.query();
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }

        //在首位插入收藏模块
        if (isInsertShortcut) {
            // Synthetic entry that is never written to the database. Its name and uuid are both
            // GlobalVariable.ShortcutId, and because spacesList is still empty here it always ends
            // up at index 0.
            SpacesEntity spacesEntity = new SpacesEntity();
            spacesEntity.setSort(-1);
            spacesEntity.setName(GlobalVariable.ShortcutId);
            spacesEntity.setUuid(GlobalVariable.ShortcutId);
            spacesEntity.setLabel("我的收藏");
            spacesEntity.setIcon("");
            spacesEntity.setSpatial_group("");
            spacesEntity.setGateway_uuid(gateway_uuid);

            spacesList.add(spacesEntity);
        }

        //只保留含有设备的空间
        for (int i = 0; i < sList.size(); i++) {
            SpacesEntity spacesEntity = sList.get(i);
            List deviceList = getSpaceDevicesEntity(spacesEntity.getName(), gateway_uuid);
            if (deviceList.size() > 0) {
                spacesList.add(spacesEntity);
            }
        }

        return spacesList;
    }

    //获取对应操作的图标
    public List getIconList(String handler_name) {

        // Empty default for a missing DAO or a failed query.
        List iconList = new ArrayList();

        Dao dao = mDataBaseHelper.getDaos(IconStyleEntity.class);

        if (dao != null) {
            try {
                QueryBuilder queryBuilder = dao.queryBuilder();
                Where where = queryBuilder.where();
                where.eq("handler_name", handler_name);
                // Filters icon styles by handler_name only; this table is not scoped by gateway.
                iconList = queryBuilder.query();
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return iconList;
    }

    /**
     * 添加实体到数据库
     *
     * @param clazz  实体对象
     * @param entity 实体对象
     */
    public void addEntity(Class clazz, Object entity) {
        // A null DAO makes the insert a silent no-op.
        Dao dao = mDataBaseHelper.getDaos(clazz);
        if (dao != null) {
            try {
                // create inserts a new row. A failure such as a constraint violation is thrown as
                // SQLException, which is printed only, so the caller cannot tell that the insert
                // did not happen.
                dao.create(entity);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
    }

    //删除该表全部记录
    public void deletAllEntityData(Class cls) {
        Dao dao = mDataBaseHelper.getDaos(cls);
        if (dao != null) {
            try {
                // With no where clause, the delete removes every row of the table mapped by cls,
                // across all gateways.
                DeleteBuilder deleteBuilder = dao.deleteBuilder();
                deleteBuilder.prepare();
                deleteBuilder.delete();
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
    }

    //获取场景信息
    public Object getSingleScenesEntity(String scenes_uuid, String gateway_uuid) {
        // Stays null when the DAO is missing, nothing matches or the query fails. Callers must
        // cast the result to ScenesEntity and check it for null.
        Object object = null;
        Dao dao = mDataBaseHelper.getDaos(ScenesEntity.class);
        if (dao != null) {
            try {
                QueryBuilder queryBuilder = dao.queryBuilder();
                Where where = queryBuilder.where();
                where.eq("scenes_uuid", scenes_uuid).and().eq("gateway_uuid", gateway_uuid);
                object = queryBuilder.queryForFirst();
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    //根据inside_id和网关获取设备信息
    public Object getSingleDevicesEntity(String inside_id, String gateway_uuid) {
        // Null result when the DAO is missing, nothing matches or the query fails; a non-null
        // value is a DevicesEntity.
        Object object = null;
        Dao dao = mDataBaseHelper.getDaos(DevicesEntity.class);
        if (dao != null) {
            try {
                QueryBuilder queryBuilder = dao.queryBuilder();
                Where where = queryBuilder.where();
                where.eq("inside_id", inside_id).and().eq("gateway_uuid", gateway_uuid);
                object = queryBuilder.queryForFirst();
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    /**
     * 获取haid为01040318的设备列表
     * @param gateway_uuid
     * @return
     */
    public List getDeviceByHaid(String gateway_uuid) {

        // Empty default for a missing DAO or a failed query.
        List devicesList = new ArrayList();

        Dao dao = mDataBaseHelper.getDaos(DevicesEntity.class);

        if (dao != null) {
            try {
                QueryBuilder queryBuilder = dao.queryBuilder();
                Where where = queryBuilder.where();
                where.eq("haid", "01040318").and()
                        .eq("gateway_uuid", gateway_uuid);
                devicesList = queryBuilder.query();
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return devicesList;
    }

    /**
     * 根据haid获取设备列表
     * @param haid
     * @param gateway_uuid
     * @return
     */
    public List getDeviceByHaid(String haid, String gateway_uuid) {

        List devicesList = new ArrayList();

        Dao dao = mDataBaseHelper.getDaos(DevicesEntity.class);

        if (dao != null) {
            try {
                QueryBuilder queryBuilder = dao.queryBuilder();
                Where where = queryBuilder.where();
                where.eq("haid", haid).and()
                        .eq("gateway_uuid", gateway_uuid);
                // Every device of the gateway whose haid equals the argument exactly; an empty
                // list when none match.
                devicesList = queryBuilder.query();
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return devicesList;
    }

    /**
     * 获取设备
     *
     * @param deviceID
     * @return
     */
    public DevicesEntity getDevice(String deviceID, String gateway_uuid) {

        // Null unless a row matches; callers need to handle a missing device.
        DevicesEntity device = null;

        Dao dao = mDataBaseHelper.getDaos(DevicesEntity.class);

        if (dao != null) {
            try {
                QueryBuilder queryBuilder = dao.queryBuilder();
                Where where = queryBuilder.where();
                where.eq("uuid", deviceID).and().eq("gateway_uuid", gateway_uuid);
                // queryForFirst on the DevicesEntity DAO yields a DevicesEntity or null, so this
                // cast never sees another type.
                device = (DevicesEntity) queryBuilder.queryForFirst();
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return device;
    }

    /**
     * 获取设备(根据设备haid,gateway_uuid,insideId)
     *
     * @param insideId
     * @return
     */
    public Object getSingleDevicesEntity(String haid, String gateway_uuid, String insideId) {

        Object object = null;

        Dao dao = mDataBaseHelper.getDaos(DevicesEntity.class);

        if (dao != null) {
            try {
                QueryBuilder queryBuilder = dao.queryBuilder();
                Where where = queryBuilder.where();
                where.eq("haid", haid).and()
                        .eq("gateway_uuid", gateway_uuid).and()
                        .eq("inside_id", insideId);

                object = queryBuilder.queryForFirst();
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    /**
     * 通过inside_id查询对应设备
     *
     * @param insideId
     * @return
     */
    public Object getSingleDevicesEntity(String insideId) {
        Object object = null;
        Dao dao = mDataBaseHelper.getDaos(DevicesEntity.class);
        if (dao != null) {
            try {
                QueryBuilder queryBuilder = dao.queryBuilder();
                Where where = queryBuilder.where();
                where.eq("inside_id", insideId);
                object = queryBuilder.queryForFirst();
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    /**
     * 查询
     *
     * @param entityClass 实体对象
     * @param map         and连接条件
     * @return
     */
    public List getEntityList(Class entityClass, ContentValues map) {
        List list = new ArrayList();
        Dao dao = mDataBaseHelper.getDaos(entityClass);

        if (dao != null) {
            // The builders are created outside the try because creating them throws no
            // SQLException; only the condition building and the query are guarded.
            QueryBuilder queryBuilder = dao.queryBuilder();
            Where where = queryBuilder.where();
            try {
                // The first key opens the clause with eq and each later key is prefixed with
                // and(). Example: {haid: h, gateway_uuid: g} becomes haid = h AND gateway_uuid =
                // g. The order follows the ContentValues key set, which does not change the result
                // of an AND chain.
                int i = 0;
                Iterator iter = map.keySet().iterator();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    if (i == 0) {
                        where = where.eq(key, map.get(key));
                    } else {
                        where = where.and().eq(key, map.get(key));
                    }
                    i++;
                }
                list = queryBuilder.query();
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public int update(Class entityClass, ContentValues where_condition,
                      ContentValues map) {
        // -1 reports a caught SQLException; otherwise the value is the row count returned by
        // update().
        int i = -1;
        Dao dao = mDataBaseHelper.getDaos(entityClass);

        try {
            UpdateBuilder updateBuilder = dao.updateBuilder();
            Where where = updateBuilder.where();

            int j = 0;
            // Builds the filter exactly as getEntityList does: every entry of where_condition must
            // match.
            Iterator iter = where_condition.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                if (j == 0) {
                    where = where.eq(key, where_condition.get(key));
                } else {
                    where = where.and().eq(key, where_condition.get(key));
                }
                j++;
            }
            // Each entry of map becomes one SET column = value in the same UPDATE statement,
            // applied only to rows that match every where_condition entry.
            Iterator iter1 = map.keySet().iterator();
            while (iter1.hasNext()) {
                String key = (String) iter1.next();
                updateBuilder.updateColumnValue(key, map.get(key));
            }
            // Returns the number of rows changed; 0 means nothing matched the conditions.
            i = updateBuilder.update();
        } catch (java.sql.SQLException e) {
        }

        return i;
    }

    /**
     * 查询单个空间设备
     *
     * @param name          空间名称
     * @param gateway_uuid  对应有效网关
     * @return
     */
    public List getSpaceDevicesEntity(String name, String gateway_uuid) {

        // Empty default; getSpacesList treats an empty result as a space without devices.
        List deviceList = new ArrayList();

        Dao dao = mDataBaseHelper.getDaos(DevicesEntity.class);
        if (dao != null) {
            try {
                QueryBuilder queryBuilder = dao.queryBuilder();
                Where where = queryBuilder.where();
                where.eq("spatial_name", name).and()
                        .eq("gateway_uuid", gateway_uuid);
                deviceList = queryBuilder.query();
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return deviceList;
    }

    /**
     * 查询haid包含0800的设备
     *
     * @param gateway_uuid  对应有效网关
     * @return
     */
    public List getEncodeDevices(String gateway_uuid) {

        // Empty default for a missing DAO or a failed query.
        List deviceList = new ArrayList();

        Dao dao = mDataBaseHelper.getDaos(DevicesEntity.class);
        if (dao != null) {
            try {
                QueryBuilder queryBuilder = dao.queryBuilder();
                Where where = queryBuilder.where();
                where.like("haid", "%0800%").and()
                        .eq("gateway_uuid", gateway_uuid);
                deviceList = queryBuilder.query();
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return deviceList;
    }

    /**
     * 获取设备模板
     *
     * @param haid
     * @param subtype
     * @return
     */
    public Object getDevicesTemplate(String haid, String subtype) {

        // Null when no template matches or the query fails; a non-null value is a
        // DevicesTemplateEntity.
        Object object = null;

        Dao dao = mDataBaseHelper.getDaos(DevicesTemplateEntity.class);

        if (dao != null) {
            try {
                QueryBuilder queryBuilder = dao.queryBuilder();
                Where where = queryBuilder.where();
                where.eq("haid", haid).and()
                        .eq("subtype", subtype);

                object = queryBuilder.queryForFirst();
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }

        return object;
    }

    /**
     * 获取空间
     *
     * @param name          空间名称
     * @param gateway_uuid  对应有效网关
     * @return
     */
    public Object getSpace(String name, String gateway_uuid) {

        // Null when no space of that name exists in the gateway; a non-null value is a
        // SpacesEntity.
        Object space = null;
        Dao dao = mDataBaseHelper.getDaos(SpacesEntity.class);
        if (dao != null) {
            try {
                QueryBuilder queryBuilder = dao.queryBuilder();
                Where where = queryBuilder.where();
                where.eq("name", name).and()
                        .eq("gateway_uuid", gateway_uuid);
                space = queryBuilder.queryForFirst();
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return space;
    }

    /**
     * 获取列表的第一个实体类
     *
     * @param clazz
     * @return
     */
    public Object getFirstEntity(Class clazz) {

        Object object = null;
        Dao dao = mDataBaseHelper.getDaos(clazz);

        if (dao != null) {
            try {
                QueryBuilder queryBuilder = dao.queryBuilder();
                // No where clause and no ordering: returns whichever row the database yields
                // first, or null when the table is empty.
                object = queryBuilder.queryForFirst();
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    /**
     * 获取场景收藏记录
     *
     * @param gateway_uuid
     * @return
     */
    public List getShortcutScenesList(String gateway_uuid) {

        // Empty default for a missing DAO or a failed query.
        List sList = new ArrayList();

        Dao dao = mDataBaseHelper.getDaos(ShortcutScenesEntity.class);

        if (dao != null) {
            try {
                QueryBuilder queryBuilder = dao.queryBuilder();
                Where where = queryBuilder.where();
                where.eq("gateway_uuid", gateway_uuid);
                sList = queryBuilder.query();
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return sList;
    }

    /**
     * 获取设备收藏记录
     *
     * @param gateway_uuid
     * @return
     */
    public List getShortcutDevicesList(String gateway_uuid) {

        // Empty default for a missing DAO or a failed query.
        List sList = new ArrayList();

        Dao dao = mDataBaseHelper.getDaos(ShortcutDevicesEntity.class);

        if (dao != null) {
            try {
                QueryBuilder queryBuilder = dao.queryBuilder();
                Where where = queryBuilder.where();
                where.eq("gateway_uuid", gateway_uuid);
                sList = queryBuilder.query();
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return sList;
    }

    public void deleteData(Class cls, String gateway_uuid) {
        Dao dao = mDataBaseHelper.getDaos(cls);
        if (dao != null) {
            try {
                DeleteBuilder deleteBuilder = dao.deleteBuilder();
                // Removes only the rows of cls whose gateway_uuid matches and leaves other
                // gateways' rows in place, so cls must map a gateway_uuid column.
                deleteBuilder.where().eq("gateway_uuid", gateway_uuid).prepare();
                deleteBuilder.delete();
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public void deleteShortcut(Class cls, String col, String uuid, String gateway_uuid) {
        Dao dao = mDataBaseHelper.getDaos(cls);
        if (dao != null) {
            try {
                DeleteBuilder deleteBuilder = dao.deleteBuilder();
                // col names the column that holds the uuid, so one method can serve different
                // shortcut tables. A row is removed only if it matches both col and the gateway.
                deleteBuilder.where().eq(col, uuid).and().eq("gateway_uuid", gateway_uuid).prepare();
                deleteBuilder.delete();
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取对应设备的拓展项
     *
     * @param gateway_uuid
     * @param devices_uuid
     * @return
     */
    public List getDeviceExtParamsList(String gateway_uuid, String devices_uuid) {

        // Starts as null rather than an empty list, so a missing DAO or a failed query returns
        // null and callers must check for it.
        List extList = null;

        Dao dao = mDataBaseHelper.getDaos(DevicesExtParamEntity.class);

        if (dao != null) {
            try {
                QueryBuilder queryBuilder = dao.queryBuilder();
                Where where = queryBuilder.where();
                where.eq("gateway_uuid", gateway_uuid)
                        .and()
                        .eq("devices_uuid", devices_uuid);
                // Returns every extension row of this device within the gateway, whatever its
                // ext_key.
                extList = queryBuilder.query();
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }

        return extList;
    }

    /**
     * 获取设备ext_key为line的拓展项
     *
     * @return
     */
    public List getWaterParams(String gateway_uuid, String devices_uuid) {

        // Null, not an empty list, when the DAO is missing or the query fails.
        List params = null;

        Dao dao = mDataBaseHelper.getDaos(DevicesExtParamEntity.class);

        if (dao != null) {
            try {
                QueryBuilder queryBuilder = dao.queryBuilder();
                Where where = queryBuilder.where();
                where.eq("gateway_uuid", gateway_uuid)
                        .and()
                        .eq("devices_uuid", devices_uuid)
                        .and()
                        .eq("ext_key", "line");
                params = queryBuilder.query();
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    public int deleteUser(String username) {
        Dao dao = mDataBaseHelper.getDaos(UserEntity.class);
        if (dao != null) {
            DeleteBuilder deleteBuilder = dao.deleteBuilder();
            try {
                Where where = deleteBuilder.where();
                where.eq("username", username);
                // Returns the number of deleted rows. A result of 0 covers no match, a missing DAO
                // and a failed delete alike, and callers cannot tell these apart.
                return deleteBuilder.delete();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public UserEntity queryUser(String username) {
        Dao dao = mDataBaseHelper.getDaos(UserEntity.class);
        if (dao != null) {
            try {
                QueryBuilder queryBuilder = dao.queryBuilder();
                Where where = queryBuilder.where();
                where.eq("username", username);
                // Null when no user of that name exists, the DAO is missing or the query fails.
                return (UserEntity) queryBuilder.queryForFirst();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public GatewayEntity queryGateway(String gateway_uuid) {
        Dao dao = mDataBaseHelper.getDaos(GatewayEntity.class);
        if (dao != null) {
            try {
                QueryBuilder queryBuilder = dao.queryBuilder();
                Where where = queryBuilder.where();
                where.eq("gateway_uuid", gateway_uuid);
                // Null when the gateway is unknown, the DAO is missing or the query fails.
                return (GatewayEntity) queryBuilder.queryForFirst();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public List queryUserGateways(String username) {
        // Null, not an empty list, when the DAO is missing or the query fails.
        List userGatewaysList = null;

        Dao dao = mDataBaseHelper.getDaos(UserGateways.class);
        if (dao != null) {
            try {
                QueryBuilder queryBuilder = dao.queryBuilder();
                Where where = queryBuilder.where();
                where.eq("user_username", username);
                userGatewaysList = queryBuilder.query();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return userGatewaysList;
    }

    public int deleteUserGateways(String username) {
        Dao dao = mDataBaseHelper.getDaos(UserGateways.class);
        if (dao != null) {
            DeleteBuilder deleteBuilder = dao.deleteBuilder();
            try {
                Where where = deleteBuilder.where();
                where.eq("user_username", username);
                // Deletes every row whose user_username matches and returns that count, or 0 on
                // failure.
                return deleteBuilder.delete();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public List getAirEnergyDevices(String gateway_uuid) {
        // Empty default for a missing DAO or a failed query.
        List deviceList = new ArrayList();

        Dao dao = mDataBaseHelper.getDaos(DevicesEntity.class);
        if (dao != null) {
            try {
                QueryBuilder queryBuilder = dao.queryBuilder();
                Where where = queryBuilder.where();
                where.like("haid", "01090342").and()
                        .eq("gateway_uuid", gateway_uuid);
                deviceList = queryBuilder.query();
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return deviceList;
    }
}
