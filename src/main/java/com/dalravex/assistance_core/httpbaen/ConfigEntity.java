/*
 * Rebuilds one gateway's stored configuration from an XML document, in two calls that share this
 * object's lists. init first copies the gateway's current shortcut device and shortcut scene rows
 * into memory, then deletes every gateway-scoped row of the configuration tables. It then parses
 * the security value, spaces, devices (with their extra parameters and rebuilt device shortcuts)
 * and scenes (with outputs, inputs, input conditions and rebuilt scene shortcuts) into the lists.
 * Scene parsing resolves device names against the device list, so devices must be parsed first.
 * writeData then inserts every collected list, parent tables before child tables.
 */
package com.dalravex.assistance_core.httpbaen;

import android.text.TextUtils;
import android.util.Log;

import com.solrono.assistance.XmlDocumentWrap;
import com.solrono.assistance.XmlNodeList;
import com.solrono.assistance.XmlNodeWrap;
import com.dalravex.assistance_core.dbbean.DevicesEntity;
import com.dalravex.assistance_core.dbbean.DevicesExtParamEntity;
import com.dalravex.assistance_core.dbbean.DevicesTypeEntity;
import com.dalravex.assistance_core.dbbean.ScenesEntity;
import com.dalravex.assistance_core.dbbean.ScenesInputConditionEntity;
import com.dalravex.assistance_core.dbbean.ScenesInputEntity;
import com.dalravex.assistance_core.dbbean.ScenesOutputEntity;
import com.dalravex.assistance_core.dbbean.ShortcutDevicesEntity;
import com.dalravex.assistance_core.dbbean.ShortcutScenesEntity;
import com.dalravex.assistance_core.dbbean.SpacesEntity;
import com.dalravex.assistance_core.dbhelper.DBManager;
import com.dalravex.assistance_core.manager.AssistanceManager;
import com.dalravex.assistance_core.utils.UUIDUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the parsed rows for a single gateway until writeData stores them. init only appends to the
 * lists and never clears them, so a second init on the same instance keeps the rows from the
 * first.
 */
public class ConfigEntity {


    /**
     * Text of the system/security node; stays empty when the document has no such node.
     */
    private String secutityPass = "";
    /**
     * New scene shortcut rows built during parsing and inserted by writeData, as opposed to
     * shortcutScenesList, which holds the rows read from the database before deletion.
     */
    private List<ShortcutScenesEntity> shortcutScenesEntityList = new ArrayList<>();
    private List<ShortcutScenesEntity> shortcutScenesList = new ArrayList<>();
    /**
     * New device shortcut rows built in setDevicesList; the snapshot they are matched against is
     * shortcutDevicesList.
     */
    private List<ShortcutDevicesEntity> shortcutDevicesEntityList = new ArrayList<>();
    private List<ShortcutDevicesEntity> shortcutDevicesList = new ArrayList<>();
    private List<SpacesEntity> spacesEntityList = new ArrayList<>();
    private List<ScenesEntity> scenesEntityList = new ArrayList<>();
    /**
     * Scene input rows; each points to its scene through the scene's generated uuid, not the
     * scene's name attribute.
     */
    private List<ScenesInputEntity> scenesInputEntityList = new ArrayList<>();
    /**
     * Condition rows; each points to its input through the uuid generated for that input in
     * setScenesInputList.
     */
    private List<ScenesInputConditionEntity> scenesInputConditionEntityList = new ArrayList<>();
    private List<ScenesOutputEntity> scenesOutputEntityList = new ArrayList<>();
    private List<DevicesEntity> devicesEntityList = new ArrayList<>();
    /**
     * Extra device parameters, keyed to the device uuid taken from the XML and, for line-based
     * devices, tagged with a line name and line spatial name.
     */
    private List<DevicesExtParamEntity> devicesExtParamEntityList = new ArrayList<>();

    public String getSecutityPass() {
        return secutityPass;
    }

    public void setSecutityPass(String secutityPass) {
        this.secutityPass = secutityPass;
    }

    public List<ShortcutScenesEntity> getShortcutScenesEntityList() {
        return shortcutScenesEntityList;
    }

    public void setShortcutScenesEntityList(List<ShortcutScenesEntity> shortcutScenesEntityList) {
        this.shortcutScenesEntityList = shortcutScenesEntityList;
    }

    public List<ShortcutDevicesEntity> getShortcutDevicesEntityList() {
        return shortcutDevicesEntityList;
    }

    public void setShortcutDevicesEntityList(List<ShortcutDevicesEntity> shortcutDevicesEntityList) {
        this.shortcutDevicesEntityList = shortcutDevicesEntityList;
    }

    public List<SpacesEntity> getSpacesEntityList() {
        return spacesEntityList;
    }

    public void setSpacesEntityList(List<SpacesEntity> spacesEntityList) {
        this.spacesEntityList = spacesEntityList;
    }

    public List<ScenesEntity> getScenesEntityList() {
        return scenesEntityList;
    }

    public void setScenesEntityList(List<ScenesEntity> scenesEntityList) {
        this.scenesEntityList = scenesEntityList;
    }

    public List<ScenesInputEntity> getScenesInputEntityList() {
        return scenesInputEntityList;
    }

    public void setScenesInputEntityList(List<ScenesInputEntity> scenesInputEntityList) {
        this.scenesInputEntityList = scenesInputEntityList;
    }

    public List<ScenesInputConditionEntity> getScenesInputConditionEntityList() {
        return scenesInputConditionEntityList;
    }

    public void setScenesInputConditionEntityList(List<ScenesInputConditionEntity> scenesInputConditionEntityList) {
        this.scenesInputConditionEntityList = scenesInputConditionEntityList;
    }

    public List<ScenesOutputEntity> getScenesOutputEntityList() {
        return scenesOutputEntityList;
    }

    public void setScenesOutputEntityList(List<ScenesOutputEntity> scenesOutputEntityList) {
        this.scenesOutputEntityList = scenesOutputEntityList;
    }

    public List<DevicesEntity> getDevicesEntityList() {
        return devicesEntityList;
    }

    public void setDevicesEntityList(List<DevicesEntity> devicesEntityList) {
        this.devicesEntityList = devicesEntityList;
    }

    public List<DevicesExtParamEntity> getDevicesExtParamEntityList() {
        return devicesExtParamEntityList;
    }

    public void setDevicesExtParamEntityList(List<DevicesExtParamEntity> devicesExtParamEntityList) {
        this.devicesExtParamEntityList = devicesExtParamEntityList;
    }

    public List<ShortcutScenesEntity> getShortcutScenesList() {
        return shortcutScenesList;
    }

    public void setShortcutScenesList(List<ShortcutScenesEntity> shortcutScenesList) {
        this.shortcutScenesList = shortcutScenesList;
    }

    public List<ShortcutDevicesEntity> getShortcutDevicesList() {
        return shortcutDevicesList;
    }

    public void setShortcutDevicesList(List<ShortcutDevicesEntity> shortcutDevicesList) {
        this.shortcutDevicesList = shortcutDevicesList;


    }

    /**
     * Parses data, the configuration XML, for the gateway gwId and fills the lists, replacing the
     * gateway's stored rows. The rows are deleted before any parsing starts. So if parsing throws,
     * for example when Integer.valueOf meets a non-numeric gid, sid or edit attribute, the
     * gateway's tables stay empty and the lists are only partly filled. writeData must be called
     * afterwards to store anything.
     */
    public void init(String data, String gwId) {

        //先获取原来表里的数据，防止在这个过程中用户在收藏了设备，却被清空了
        DBManager mDBmanager = AssistanceManager.getmAssistanceManager().getmZytCore().getmDBManager();
        // The snapshot must be taken before the deleteData calls below, because those calls remove
        // exactly these rows and the device and scene parsers need them to carry shortcuts over.
        setShortcutDevicesList(mDBmanager.getShortcutDevicesList(gwId));
        setShortcutScenesList(mDBmanager.getShortcutScenesList(gwId));

        // Within each group, rows that hold another row's uuid are cleared before the rows they
        // point to: shortcuts and parameters before devices, conditions before inputs, and inputs
        // and outputs before scenes.
        mDBmanager.deleteData(ShortcutDevicesEntity.class, gwId);
        mDBmanager.deleteData(DevicesExtParamEntity.class, gwId);
        mDBmanager.deleteData(DevicesEntity.class, gwId);

        mDBmanager.deleteData(SpacesEntity.class, gwId);

        mDBmanager.deleteData(ShortcutScenesEntity.class, gwId);

        mDBmanager.deleteData(ScenesInputConditionEntity.class, gwId);
        mDBmanager.deleteData(ScenesInputEntity.class, gwId);
        mDBmanager.deleteData(ScenesOutputEntity.class, gwId);
        mDBmanager.deleteData(ScenesEntity.class, gwId);

        XmlDocumentWrap mDocumentWrap = new XmlDocumentWrap();
        mDocumentWrap.load_buffer(data);

        XmlNodeWrap rootNode = mDocumentWrap.root();

        XmlNodeWrap xmlNodeWrap;

        // select_single can give null here, and the code then keeps the previous security value,
        // which is empty on a new instance.
        xmlNodeWrap = rootNode.select_single("system/security");
        if (xmlNodeWrap != null) {
            setSecutityPass(xmlNodeWrap.child_value());
        }

        // Spaces are parsed first, then devices, then scenes. Scene outputs and inputs map device
        // names to uuids by searching devicesEntityList, so moving the scene call before the
        // device call would leave those names unresolved.
        setSpacesList(rootNode.select_nodes("spatials/spatial"), gwId);

        setDevicesList(rootNode.select_nodes("equipments/equipment"), gwId);

        setScenesList(rootNode.select_nodes("scenes/scene"), gwId);


    }


    /**
     * Adds one SpacesEntity per spatial node, each with a freshly generated uuid and sort equal to
     * its position. For example, the third spatial node gets sort 2. A null or empty node list
     * adds nothing.
     */
    private void setSpacesList(XmlNodeList spaceList, String gwId) {
        if (spaceList != null && spaceList.size() > 0) {
            for (int i = 0; i < spaceList.size(); i++) {
                XmlNodeWrap xmlNodeWrap = spaceList.get(i);
                SpacesEntity mEntity = new SpacesEntity();
                mEntity.setUuid(UUIDUtil.getUUID());
                mEntity.setName(xmlNodeWrap.attribute("name"));
                mEntity.setLabel(xmlNodeWrap.attribute("label"));
                mEntity.setIcon(xmlNodeWrap.attribute("icon"));
                mEntity.setSpatial_group("");
                mEntity.setGateway_uuid(gwId);
                mEntity.setSort(i);
                getSpacesEntityList().add(mEntity);
            }
        }
    }


    /**
     * Adds one DevicesEntity per equipment node. Its uuid comes from the node's uuid attribute and
     * is not generated, so parameters, shortcuts and scene references can all be tied to it. The
     * method also collects the device's extra parameters and recreates any shortcut that pointed
     * at this uuid.
     */
    private void setDevicesList(XmlNodeList deviceList, String gwId) {

        if (deviceList != null && deviceList.size() > 0) {

            // The device type table is read once per call and searched for every device.
            List<DevicesTypeEntity> devicesTypelist = AssistanceManager.getmAssistanceManager().getmZytCore()
                    .getmDBManager().getList(DevicesTypeEntity.class);

            for (int i = 0; i < deviceList.size(); i++) {
                XmlNodeWrap xmlNodeWrap = deviceList.get(i);
                DevicesEntity mEntity = new DevicesEntity();
                String uuid = xmlNodeWrap.attribute("uuid");
                Log.e("Stone", "setDevicesList(ConfigEntity.java:202)-->>uuid:" + uuid);
                mEntity.setUuid(uuid);
                mEntity.setName(xmlNodeWrap.attribute("name"));
                mEntity.setLabel(xmlNodeWrap.attribute("label"));
                mEntity.setSpatial_name(xmlNodeWrap.attribute("spatialname"));

                // Maps the typename attribute to the uuid of the first device type with that name.
                // If no type name matches, the raw typename is stored as type_uuid. For example,
                // typename "x" with no type named "x" stores "x".
                String type_uuid = xmlNodeWrap.attribute("typename");
                for (int t = 0; t < devicesTypelist.size(); t++) {
                    DevicesTypeEntity mCheckEntity = devicesTypelist.get(t);
                    if (mCheckEntity.getName().equals(type_uuid)) {
                        type_uuid = mCheckEntity.getUuid();
                        break;
                    }
                }

                mEntity.setType_uuid(type_uuid);
                mEntity.setTemplate_uuid(xmlNodeWrap.attribute("controlequipmentname"));
                mEntity.setCustom_icon(xmlNodeWrap.attribute("customicon"));
                mEntity.setHaid(xmlNodeWrap.attribute("haid"));
                mEntity.setInside_id(xmlNodeWrap.attribute("equipmentid"));
                // Only the exact lowercase text "true" counts as remote-allowed; "TRUE" or "1" are
                // stored as false.
                mEntity.setAllowed_remote(xmlNodeWrap.attribute("allowedremote").equals("true"));
                mEntity.setRole("");
                mEntity.setGateway_uuid(gwId);
                String subtype = xmlNodeWrap.attribute("subtype");
                // A missing or empty subtype is stored as "0", while the optional attributes below
                // fall back to an empty string.
                if (TextUtils.isEmpty(subtype)) {
                    subtype = "0";
                }

                mEntity.setSubtype(subtype);

                String bname = xmlNodeWrap.attribute("bname");
                if (TextUtils.isEmpty(bname)) {
                    bname = "";
                }
                mEntity.setBname(bname);

                String btype = xmlNodeWrap.attribute("btype");
                if (TextUtils.isEmpty(btype)) {
                    btype = "";
                }
                mEntity.setBtype(btype);
                Log.e("test", "bname = " + bname + "-- btype = " + btype);
                // sort follows document order, counting every equipment node, including those that
                // writeData skips.
                mEntity.setSort(i);

                String securityname = xmlNodeWrap.attribute("securityname");
                if (TextUtils.isEmpty(securityname)) {
                    securityname = "";
                }
                mEntity.setSecurityname(securityname);

                String extfield = xmlNodeWrap.attribute("extfield");
                if (TextUtils.isEmpty(extfield)) {
                    extfield = "";
                }
                mEntity.setExtfield(extfield);


                // Devices with this haid keep their params under lines nodes, and each param is
                // tagged with its line's name and line_spatialname. All other devices read
                // params/param directly and get empty line fields.
                if (mEntity.getHaid().equals("01040301")) {
                    // 按线路逐条读取扩展参数
                    XmlNodeList node_list_lines = xmlNodeWrap.select_nodes("lines");
                    for (int y = 0; y < node_list_lines.size(); y++) {
                        XmlNodeWrap node_line = node_list_lines.get(y);
                        String line_name = node_line.attribute("name");
                        String line_spatialname = node_line.attribute("line_spatialname");
                        XmlNodeList extParamList = node_line.select_nodes("params/param");
                        setDevicesExtParamList(extParamList, uuid, gwId, line_name, line_spatialname);
                    }


                } else {
                    XmlNodeList devicesParamList = xmlNodeWrap.select_nodes("params/param");
                    setDevicesExtParamList(devicesParamList, uuid, gwId, "", "");
                }

                // Recreates device shortcuts. Each snapshot entry whose devices_uuid equals this
                // device's uuid yields a new row with a new uuid and is_sensor set to false. For
                // example, a snapshot of devices A, B and A, parsed against a config holding only
                // A and C, yields two rows for A and none for B or C. So shortcuts to devices
                // missing from the new config are dropped, and duplicate snapshot entries stay
                // duplicated.
                if (getShortcutDevicesList().size() > 0) {
                    for (int k = 0; k < getShortcutDevicesList().size(); k++) {
                        ShortcutDevicesEntity oldShortcutDevicesEntity = getShortcutDevicesList().get(k);
                        Log.e("Stone", "setDevicesList(ConfigEntity.java:281)-->>getDevices_uuid():" + oldShortcutDevicesEntity.getDevices_uuid());
                        if (uuid.equals(oldShortcutDevicesEntity.getDevices_uuid())) {
                            ShortcutDevicesEntity mAddEntity = new ShortcutDevicesEntity();
                            mAddEntity.setUuid(UUIDUtil.getUUID());
                            Log.e("Stone", "setDevicesList(ConfigEntity.java:284)-->>收藏uuid：" + uuid);
                            mAddEntity.setDevices_uuid(uuid);
                            mAddEntity.setGateway_uuid(gwId);
                            mAddEntity.setIs_sensor(false);
                            getShortcutDevicesEntityList().add(mAddEntity);
                        }
                    }
                }


                // The device is appended only after its parameters and shortcuts are built. It
                // becomes visible to the scene name lookups, which run later in init.
                getDevicesEntityList().add(mEntity);


            }

        }

    }

    /**
     * Adds one DevicesExtParamEntity per param node, each with a generated uuid. The node's
     * content attribute becomes ext_key and its value attribute becomes ext_value. edit goes
     * through Integer.valueOf, so a non-numeric edit attribute throws NumberFormatException and
     * stops the rest of init.
     */
    private void setDevicesExtParamList(XmlNodeList devicesParamList, String devices_uuid, String gwId, String line_name, String line_spatialname) {
        if (devicesParamList != null && devicesParamList.size() > 0) {
            for (int i = 0; i < devicesParamList.size(); i++) {

                XmlNodeWrap xmlNodeWrap = devicesParamList.get(i);
                DevicesExtParamEntity mEntity = new DevicesExtParamEntity();
                mEntity.setUuid(UUIDUtil.getUUID());
                mEntity.setLabel(xmlNodeWrap.attribute("label"));
                mEntity.setExt_edit(Integer.valueOf(xmlNodeWrap.attribute("edit")));
                mEntity.setExt_key(xmlNodeWrap.attribute("content"));
                mEntity.setExt_value(xmlNodeWrap.attribute("value"));
                mEntity.setDevices_uuid(devices_uuid);
                mEntity.setExt_name(xmlNodeWrap.attribute("name"));
                mEntity.setGateway_uuid(gwId);
                mEntity.setExt_line_name(line_name);
                mEntity.setExt_line_spatialname(line_spatialname);
                getDevicesExtParamEntityList().add(mEntity);

            }

        }
    }


    /**
     * Adds one ScenesEntity per scene node with a generated uuid. The node's name attribute is
     * kept separately as scenes_uuid, and shortcut scenes match on that name. gid and sid must be
     * numeric, or Integer.valueOf throws.
     */
    private void setScenesList(XmlNodeList sceneList, String gwId) {

        if (sceneList != null && sceneList.size() > 0) {

            for (int i = 0; i < sceneList.size(); i++) {
                XmlNodeWrap xmlNodeWrap = sceneList.get(i);
                ScenesEntity mEntity = new ScenesEntity();
                String uuid = UUIDUtil.getUUID();
                mEntity.setUuid(uuid);
                mEntity.setLabel(xmlNodeWrap.attribute("label"));
                mEntity.setIcon(xmlNodeWrap.attribute("icon"));
                mEntity.setZigbee_gid(Integer.valueOf(xmlNodeWrap.attribute("gid")));
                mEntity.setZigbee_sid(Integer.valueOf(xmlNodeWrap.attribute("sid")));
                mEntity.setDef(false);
                mEntity.setRole("");
                mEntity.setGateway_uuid(gwId);
                mEntity.setSort(i);
                mEntity.setScenes_group("");
                mEntity.setScenes_uuid(xmlNodeWrap.attribute("name"));


                // Outputs and inputs take the generated scene uuid, not the name attribute, as
                // their parent key.
                XmlNodeList scenesOutputList = xmlNodeWrap.select_nodes("output/equipment");
                setScenesOutputList(scenesOutputList, uuid, gwId);

                XmlNodeList scenesInputList = xmlNodeWrap.select_nodes("input/equipment");
                setScenesInputList(scenesInputList, uuid, gwId);

                // The snapshot size decides how scene shortcuts are rebuilt. With two or fewer old
                // entries, including none, the snapshot is not consulted: only scenes named "1" or
                // "2" get shortcuts. For example, old shortcuts to scenes named "5" and "7" are
                // replaced by shortcuts to "1" and "2".
                if (getShortcutScenesList().size() <= 2) {
                    if (mEntity.getScenes_uuid().equals("1") || mEntity.getScenes_uuid().equals("2")) {
                        ShortcutScenesEntity mAddEntity = new ShortcutScenesEntity();
                        mAddEntity.setUuid(UUIDUtil.getUUID());
                        mAddEntity.setGateway_uuid(gwId);
                        mAddEntity.setScenes_uuid(mEntity.getScenes_uuid());
                        getShortcutScenesEntityList().add(mAddEntity);
                    }

                }

                // With more than two old entries, each snapshot entry whose scenes_uuid equals
                // this scene's name yields a new shortcut row. For example, a snapshot of "1", "5"
                // and "7" keeps shortcuts for those three names where such scenes still exist.
                if (getShortcutScenesList().size() > 2) {
                    for (int j = 0; j < getShortcutScenesList().size(); j++) {
                        ShortcutScenesEntity oldShortcutScenesEntity = getShortcutScenesList().get(j);
                        if (mEntity.getScenes_uuid().equals(oldShortcutScenesEntity.getScenes_uuid())) {
                            ShortcutScenesEntity mAddEntity = new ShortcutScenesEntity();
                            mAddEntity.setUuid(UUIDUtil.getUUID());
                            mAddEntity.setGateway_uuid(gwId);
                            mAddEntity.setScenes_uuid(mEntity.getScenes_uuid());
                            getShortcutScenesEntityList().add(mAddEntity);
                        }
                    }
                }


                getScenesEntityList().add(mEntity);
            }
        }
    }


    /**
     * Turns each output equipment node into one row per child element of its cmd node. All these
     * rows share the cmd id and the resolved device reference.
     */
    private void setScenesOutputList(XmlNodeList scenesOutputList, String scenes_uuid, String gwId) {
        Log.e("test", "setScenesOutputList");
        if (scenesOutputList != null && scenesOutputList.size() > 0) {
            for (int a = 0; a < scenesOutputList.size(); a++) {

                XmlNodeWrap xmlNodeWrap = scenesOutputList.get(a);
                XmlNodeWrap mXmlNodeWrap = xmlNodeWrap.select_single("cmd");

                String cmd_id = mXmlNodeWrap.attribute("id");
                String eq = mXmlNodeWrap.attribute("eq");
                Log.e("test", "setScenesOutputList i=" + a);

                // The eq attribute holds a device name. It is replaced by the uuid of the first
                // parsed device with that name, and is stored unchanged when no device matches.
                for (int j = 0; j < getDevicesEntityList().size(); j++) {
                    DevicesEntity devicesEntity = getDevicesEntityList().get(j);
                    if (eq.equals(devicesEntity.getName())) {
                        eq = devicesEntity.getUuid();
                        break;
                    }
                }
                // Walks the cmd node's children until the next sibling reports empty. Each child's
                // element name becomes cmd_key and its text becomes cmd_value. For example, a cmd
                // with two child elements yields two rows with the same cmd_id and devices_uuid.
                for (XmlNodeWrap xmlNodeChild = mXmlNodeWrap.first_child(); !xmlNodeChild.empty(); xmlNodeChild = xmlNodeChild.next_sibling()) {
                    ScenesOutputEntity mScenesOutputEntity = new ScenesOutputEntity();
                    mScenesOutputEntity.setUuid(UUIDUtil.getUUID());
                    mScenesOutputEntity.setDevices_uuid(eq);
                    mScenesOutputEntity.setScenes_uuid(scenes_uuid);

                    mScenesOutputEntity.setCmd_id(cmd_id);
                    mScenesOutputEntity.setCmd_key(xmlNodeChild.name());
                    mScenesOutputEntity.setCmd_value(xmlNodeChild.child_value());
                    mScenesOutputEntity.setGateway_uuid(gwId);
                    getScenesOutputEntityList().add(mScenesOutputEntity);
                    Log.e("test", "setScenesOutputList !output.empty() i=" + mScenesOutputEntity.getCmd_key() + "--" + mScenesOutputEntity.getCmd_value());

                }

            }


        }
    }


    /**
     * Adds one ScenesInputEntity per input equipment node under the given scene uuid. Each input
     * gets a generated uuid, which its condition rows then use as their parent key.
     */
    private void setScenesInputList(XmlNodeList scenesInputList, String scenes_uuid, String gwId) {
        if (scenesInputList != null && scenesInputList.size() > 0) {
            for (int a = 0; a < scenesInputList.size(); a++) {

                XmlNodeWrap xmlNodeWrap = scenesInputList.get(a);

                ScenesInputEntity mScenesInputEntity = new ScenesInputEntity();
                String uuid = UUIDUtil.getUUID();
                mScenesInputEntity.setUuid(uuid);

                // fname is resolved to a device uuid the same way as eq in the output parser, and
                // stays as the raw name when no parsed device has that name.
                String fname = xmlNodeWrap.attribute("fname");
                for (int w = 0; w < getDevicesEntityList().size(); w++) {
                    DevicesEntity mDevicesEntity = getDevicesEntityList().get(w);
                    if (fname.equals(mDevicesEntity.getName())) {
                        fname = mDevicesEntity.getUuid();
                        break;
                    }
                }

                mScenesInputEntity.setDevices_uuid(fname);

                // Only the exact value "1" enables the input. The schedule fields are copied as
                // raw attribute strings, and keep is always 0.
                mScenesInputEntity.setEnable(xmlNodeWrap.attribute("enable").equals("1"));
                mScenesInputEntity.setWeeks(xmlNodeWrap.attribute("weeks"));
                mScenesInputEntity.setBegin_date(xmlNodeWrap.attribute("date"));
                mScenesInputEntity.setEnd_date(xmlNodeWrap.attribute("end_date"));
                mScenesInputEntity.setBegin_time(xmlNodeWrap.attribute("start_time"));
                mScenesInputEntity.setEnd_time(xmlNodeWrap.attribute("end_time"));
                mScenesInputEntity.setKeep(0);
                mScenesInputEntity.setScenes_uuid(scenes_uuid);
                mScenesInputEntity.setGateway_uuid(gwId);

                XmlNodeList scenesInputConditionList = xmlNodeWrap.select_nodes("condition");
                // Conditions are appended before their input row. writeData stores the input list
                // before the condition list, so this order within the lists does not matter.
                setScenesInputConditionList(scenesInputConditionList, uuid, gwId);
                getScenesInputEntityList().add(mScenesInputEntity);
            }
        }
    }


    /**
     * Adds one ScenesInputConditionEntity per condition node. Unlike the other rows here, its uuid
     * is copied from the node's name attribute instead of being generated, so conditions sharing a
     * name also share a uuid.
     */
    private void setScenesInputConditionList(XmlNodeList scenesInputConditionList, String scenes_input_uuid, String gwId) {
        if (scenesInputConditionList != null && scenesInputConditionList.size() > 0) {
            for (int i = 0; i < scenesInputConditionList.size(); i++) {
                XmlNodeWrap xmlNodeWrap = scenesInputConditionList.get(i);
                ScenesInputConditionEntity mScenesInputConditionEntity = new ScenesInputConditionEntity();
                mScenesInputConditionEntity.setUuid(xmlNodeWrap.attribute("name"));
                mScenesInputConditionEntity.setProperty(xmlNodeWrap.attribute("property"));
                mScenesInputConditionEntity.setProperty_operator(xmlNodeWrap.attribute("operator"));
                mScenesInputConditionEntity.setValue(xmlNodeWrap.attribute("value"));
                mScenesInputConditionEntity.setScenes_input_uuid(scenes_input_uuid);
                mScenesInputConditionEntity.setGateway_uuid(gwId);
                getScenesInputConditionEntityList().add(mScenesInputConditionEntity);
            }

        }
    }

    /**
     * Inserts the collected rows through DBManager.addEntity in this order: spaces, devices, extra
     * parameters, device shortcuts, scenes, outputs, inputs, conditions, scene shortcuts. Each
     * parent table is written before the tables that hold its uuid. Nothing is cleared afterwards,
     * so a second call inserts the same rows again.
     */
    public void writeData() {
        DBManager mDBmanager = AssistanceManager.getmAssistanceManager().getmZytCore().getmDBManager();

        for (int i = 0; i < getSpacesEntityList().size(); i++) {
            SpacesEntity mSpacesEntity = getSpacesEntityList().get(i);
            mDBmanager.addEntity(SpacesEntity.class, getSpacesEntityList().get(i));
        }
        for (int i = 0; i < getDevicesEntityList().size(); i++) {
            // Devices with this haid are skipped here only. Their extra parameters, shortcuts and
            // any scene rows resolved to their uuid are still inserted.
            if ("01040504".equals(getDevicesEntityList().get(i).getHaid())) {
                continue;
            }
            mDBmanager.addEntity(DevicesEntity.class, getDevicesEntityList().get(i));
        }

        for (int i = 0; i < getDevicesExtParamEntityList().size(); i++) {
            DevicesExtParamEntity mDevicesExtParamEntity = getDevicesExtParamEntityList().get(i);
            mDBmanager.addEntity(DevicesExtParamEntity.class, getDevicesExtParamEntityList().get(i));
        }

        Log.e("Stone", "writeData(ConfigEntity.java:509)-->>ShortcutDevicesEntityList的size:" + getShortcutDevicesEntityList().size());

        for (int i = 0; i < getShortcutDevicesEntityList().size(); i++) {
            Log.e("Stone", "writeData(ConfigEntity.java:509)-->>ShortcutDevicesEntityList的size:" + getShortcutDevicesEntityList().size());
            ShortcutDevicesEntity mShortcutDevicesEntity = getShortcutDevicesEntityList().get(i);
            mDBmanager.addEntity(ShortcutDevicesEntity.class, getShortcutDevicesEntityList().get(i));
        }

        for (int i = 0; i < getScenesEntityList().size(); i++) {
            ScenesEntity mScenesEntity = getScenesEntityList().get(i);
            mDBmanager.addEntity(ScenesEntity.class, getScenesEntityList().get(i));
        }

        for (int i = 0; i < getScenesOutputEntityList().size(); i++) {
            ScenesOutputEntity mScenesOutputEntity = getScenesOutputEntityList().get(i);
            mDBmanager.addEntity(ScenesOutputEntity.class, getScenesOutputEntityList().get(i));
        }

        for (int i = 0; i < getScenesInputEntityList().size(); i++) {
            ScenesInputEntity mScenesInputEntity = getScenesInputEntityList().get(i);
            mDBmanager.addEntity(ScenesInputEntity.class, getScenesInputEntityList().get(i));
        }

        for (int i = 0; i < getScenesInputConditionEntityList().size(); i++) {
            ScenesInputConditionEntity mScenesInputConditionEntity = getScenesInputConditionEntityList().get(i);
            mDBmanager.addEntity(ScenesInputConditionEntity.class, getScenesInputConditionEntityList().get(i));
        }

        // Scene shortcuts are written last, after the scenes whose name they reference.
        for (int i = 0; i < getShortcutScenesEntityList().size(); i++) {
            ShortcutScenesEntity mShortcutScenesEntity = getShortcutScenesEntityList().get(i);
            mDBmanager.addEntity(ShortcutScenesEntity.class, getShortcutScenesEntityList().get(i));
        }


    }

}
