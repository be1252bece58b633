-- Bundled database zyt.db (ImportDB copies it, ORMLite opens it).
-- Plain SQLite statements, one per ';'. Tables as ORMLite 5.1 (SqliteAndroidDatabaseType) creates them
-- from the dbbean annotations: String VARCHAR, int INTEGER, boolean SMALLINT (0/1).

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata (locale) VALUES ('zh_CN');

CREATE TABLE `devices` (`uuid` VARCHAR , `name` VARCHAR , `label` VARCHAR , `spatial_name` VARCHAR , `type_uuid` VARCHAR , `template_uuid` VARCHAR , `custom_icon` VARCHAR , `haid` VARCHAR , `inside_id` VARCHAR , `allowed_remote` SMALLINT , `role` VARCHAR , `gateway_uuid` VARCHAR , `subtype` VARCHAR , `sort` INTEGER , `securityname` VARCHAR , `extfield` VARCHAR , `bname` VARCHAR , `btype` VARCHAR );
CREATE TABLE `devices_ext_param` (`uuid` VARCHAR , `label` VARCHAR , `ext_edit` INTEGER , `ext_key` VARCHAR , `ext_value` VARCHAR , `ext_name` VARCHAR , `devices_uuid` VARCHAR , `gateway_uuid` VARCHAR , `ext_line_name` VARCHAR , `ext_line_spatialname` VARCHAR );
CREATE TABLE `devices_template` (`haid` VARCHAR , `subtype` VARCHAR , `handler` VARCHAR , `icon` VARCHAR );
CREATE TABLE `devices_type` (`uuid` VARCHAR , `name` VARCHAR );
CREATE TABLE `gateway` (`gateway_uuid` VARCHAR , `xml_version` INTEGER , `label` VARCHAR , `device_id` VARCHAR , `gateway_version` VARCHAR , `security_password` VARCHAR , `net_code` VARCHAR , `local_ip` VARCHAR );
CREATE TABLE `APP_ICON_STYLE` (`uuid` VARCHAR , `def_color` VARCHAR , `height_color` VARCHAR , `font_size` INTEGER , `background_color` VARCHAR , `background_size` VARCHAR , `background_type` VARCHAR , `select_color` VARCHAR , `sync_version` INTEGER , `handler_name` VARCHAR , `action_item_image` VARCHAR , `news_image` VARCHAR , `theme_uuid` VARCHAR );
CREATE TABLE `APP_INDEX_MENU` (`uuid` VARCHAR , `label` VARCHAR , `icon` VARCHAR , `handler` VARCHAR , `role` VARCHAR , `enable` SMALLINT , `sort` INTEGER , `is_pad` SMALLINT , `sync_version` INTEGER );
CREATE TABLE `scenes` (`uuid` VARCHAR , `label` VARCHAR , `icon` VARCHAR , `zigbee_gid` INTEGER , `zigbee_sid` INTEGER , `def` SMALLINT , `role` VARCHAR , `gateway_uuid` VARCHAR , `sort` INTEGER , `scenes_group` VARCHAR , `scenes_uuid` VARCHAR );
CREATE TABLE `scenes_input_condition` (`uuid` VARCHAR , `property` VARCHAR , `property_operator` VARCHAR , `value` VARCHAR , `scenes_input_uuid` VARCHAR , `gateway_uuid` VARCHAR );
CREATE TABLE `scenes_input` (`uuid` VARCHAR , `devices_uuid` VARCHAR , `enable` SMALLINT , `weeks` VARCHAR , `begin_date` VARCHAR , `end_date` VARCHAR , `begin_time` VARCHAR , `end_time` VARCHAR , `keep` INTEGER , `scenes_uuid` VARCHAR , `gateway_uuid` VARCHAR );
CREATE TABLE `scenes_output` (`uuid` VARCHAR , `devices_uuid` VARCHAR , `scenes_uuid` VARCHAR , `cmd_id` VARCHAR , `cmd_key` VARCHAR , `cmd_value` VARCHAR , `gateway_uuid` VARCHAR );
CREATE TABLE `shortcut_devices` (`uuid` VARCHAR , `devices_uuid` VARCHAR , `gateway_uuid` VARCHAR , `is_sensor` SMALLINT );
CREATE TABLE `shortcut_scenes` (`uuid` VARCHAR , `scenes_uuid` VARCHAR , `gateway_uuid` VARCHAR );
CREATE TABLE `spaces` (`uuid` VARCHAR , `name` VARCHAR , `label` VARCHAR , `icon` VARCHAR , `spatial_group` VARCHAR , `gateway_uuid` VARCHAR , `sort` INTEGER );
CREATE TABLE `user` (`username` VARCHAR , `password` VARCHAR , `remember` SMALLINT , `gateway_uuid` VARCHAR , `session_id` VARCHAR , `image` VARCHAR , `user_alias` VARCHAR , `desc` VARCHAR , `def_room_no` VARCHAR );
CREATE TABLE `USER_GATEWAYS` (`uuid` VARCHAR , `user_username` VARCHAR , `gateways_gateway_uuid` VARCHAR , `user_type` INTEGER , `permission` VARCHAR );
CREATE TABLE `view_config` (`key` VARCHAR , `value` VARCHAR );

-- Device types: the configuration XML's typename is matched against name (ConfigEntity).
-- Every device the app saves uses typename 2.
INSERT INTO `devices_type` (`uuid`, `name`) VALUES ('devices-type-2', '2');

-- Device templates: AbstractControlFragment looks up (haid, subtype) and builds handler by reflection.
-- A device without a template row is not listed. The icon replaces the device's own icon on its tile.
-- subtype is '0' where the configuration has none (ConfigEntity).
-- HaidUtil.LIGHT; binding screens list these lights
INSERT INTO `devices_template` (`haid`, `subtype`, `handler`, `icon`) VALUES ('01040100', '0', 'com.dalravex.assistance.control.devices.LightFragment', '0000E76C');
-- inferred: plain on/off output, no binding
INSERT INTO `devices_template` (`haid`, `subtype`, `handler`, `icon`) VALUES ('01040002', '0', 'com.dalravex.assistance.control.devices.LightViewFragment', '0000E76C');
-- TvEncodingActivity: 01040102 is the LED dimmable light
INSERT INTO `devices_template` (`haid`, `subtype`, `handler`, `icon`) VALUES ('01040102', '0', 'com.dalravex.assistance.control.devices.LEDDimmableLightViewFragment', '0000E76C');
-- inferred: window covering with level 0..10
INSERT INTO `devices_template` (`haid`, `subtype`, `handler`, `icon`) VALUES ('01040202', '0', 'com.dalravex.assistance.control.devices.WindowViewFragment', '0000E76C');
-- inferred: shade with up/stop/down
INSERT INTO `devices_template` (`haid`, `subtype`, `handler`, `icon`) VALUES ('01040200', '0', 'com.dalravex.assistance.control.devices.NeatWindowViewFragment', '0000E76C');
-- HaidUtil.SECURITY (IAS zone)
INSERT INTO `devices_template` (`haid`, `subtype`, `handler`, `icon`) VALUES ('07000402', '0', 'com.dalravex.assistance.control.devices.SecurityFragment', '0000E76C');
-- inferred: simple sensor
INSERT INTO `devices_template` (`haid`, `subtype`, `handler`, `icon`) VALUES ('0104000C', '0', 'com.dalravex.assistance.control.devices.GasSensorViewFragment', '0000E76C');
-- HaidUtil.DOOR_LOCK
INSERT INTO `devices_template` (`haid`, `subtype`, `handler`, `icon`) VALUES ('01040314', '0', 'com.dalravex.assistance.control.devices.DoorLockViewFragment', '0000E76C');
-- inferred: temperature sensor (this screen shows HA_ATTRID_CUR_TEMP)
INSERT INTO `devices_template` (`haid`, `subtype`, `handler`, `icon`) VALUES ('01040302', '0', 'com.dalravex.assistance.control.devices.LightSensorViewFragment', '0000E76C');
-- inferred: light sensor (this screen shows HA_ATTRID_CUR_LIGHT)
INSERT INTO `devices_template` (`haid`, `subtype`, `handler`, `icon`) VALUES ('01040106', '0', 'com.dalravex.assistance.control.devices.TemperatureViewFragment', '0000E76C');
-- inferred: temperature and humidity sensor
INSERT INTO `devices_template` (`haid`, `subtype`, `handler`, `icon`) VALUES ('01040315', '0', 'com.dalravex.assistance.control.devices.HumidityViewFragment', '0000E76C');
-- DBManager.getDeviceByHaid: 01040318 is the temperature/humidity/PM2.5/light sensor
INSERT INTO `devices_template` (`haid`, `subtype`, `handler`, `icon`) VALUES ('01040318', '0', 'com.dalravex.assistance.control.devices.PMViewFragment', '0000E76C');
-- inferred: fresh-air ventilator
INSERT INTO `devices_template` (`haid`, `subtype`, `handler`, `icon`) VALUES ('01040316', '0', 'com.dalravex.assistance.control.devices.VentilatorFragment', '0000E76C');
-- inferred: drying rack
INSERT INTO `devices_template` (`haid`, `subtype`, `handler`, `icon`) VALUES ('01040317', '0', 'com.dalravex.assistance.control.devices.LBestViewFragment', '0000E76C');
-- inferred: single-zone music player
INSERT INTO `devices_template` (`haid`, `subtype`, `handler`, `icon`) VALUES ('01040319', '0', 'com.dalravex.assistance.control.devices.SingleMusicViewFragment', '0000E76C');
-- inferred: central air conditioner
INSERT INTO `devices_template` (`haid`, `subtype`, `handler`, `icon`) VALUES ('01040300', '0', 'com.dalravex.assistance.control.devices.CentralAirConditioningFragment', '0000E76C');
-- inferred: Daikin air conditioner
INSERT INTO `devices_template` (`haid`, `subtype`, `handler`, `icon`) VALUES ('01040307', '0', 'com.dalravex.assistance.control.devices.DaikinAirConditioningFragment', '0000E76C');
-- subtype X72C0 = infrared air conditioner (TvEncodingActivity); haid inferred
INSERT INTO `devices_template` (`haid`, `subtype`, `handler`, `icon`) VALUES ('01040006', 'X72C0', 'com.dalravex.assistance.control.devices.InfraredConditionViewFragment', '0000E76C');
-- subtype X72C1 = infrared TV (TvEncodingActivity); haid inferred
INSERT INTO `devices_template` (`haid`, `subtype`, `handler`, `icon`) VALUES ('01040006', 'X72C1', 'com.dalravex.assistance.control.devices.InfraredTVFragment', '0000E76C');
-- inferred: the X72C subtype with no pairing screen
INSERT INTO `devices_template` (`haid`, `subtype`, `handler`, `icon`) VALUES ('01040006', 'X72C2', 'com.dalravex.assistance.control.devices.ProjectionsFragment', '0000E76C');
-- subtype X72C3 = infrared projection light (TvEncodingActivity); haid inferred
INSERT INTO `devices_template` (`haid`, `subtype`, `handler`, `icon`) VALUES ('01040006', 'X72C3', 'com.dalravex.assistance.control.devices.ProjectionLightFragment', '0000E76C');
-- subtype X72C4 (TvEncodingActivity); haid inferred
INSERT INTO `devices_template` (`haid`, `subtype`, `handler`, `icon`) VALUES ('01040006', 'X72C4', 'com.dalravex.assistance.control.devices.AndiranFragment', '0000E76C');
-- AirEnergyDetailedFragment saves haid 01090342, icon 0000E60E
INSERT INTO `devices_template` (`haid`, `subtype`, `handler`, `icon`) VALUES ('01090342', '0', 'com.dalravex.assistance.control.devices.AirEnergyViewFragment', '0000E60E');
-- CameraDetailedFragment saves haid 01090456
INSERT INTO `devices_template` (`haid`, `subtype`, `handler`, `icon`) VALUES ('01090456', '0', 'com.dalravex.assistance.control.devices.camera_device.LeChangeCameraFragment', 'equiment_security_camermac');
-- DoorbellDetailedFragment saves haid 01090457
INSERT INTO `devices_template` (`haid`, `subtype`, `handler`, `icon`) VALUES ('01090457', '0', 'com.dalravex.assistance.control.devices.doorbell.IntelligentCatEyeFragment', 'equiment_security_camermac');
-- CameraZhaoGeSettingFragment saves haid 01090459
INSERT INTO `devices_template` (`haid`, `subtype`, `handler`, `icon`) VALUES ('01090459', '0', 'com.dalravex.assistance.control.devices.CameraZhaoGeFragment', 'equiment_security_camermac');
-- EncodeSaveFragment: types 1 and 10 (TV box)
INSERT INTO `devices_template` (`haid`, `subtype`, `handler`, `icon`) VALUES ('08000353', '0', 'com.dalravex.assistance.control.devices.encodedevice.EncodeTVboxFragment', '0000E734');
-- EncodeSaveFragment: type 2 (TV)
INSERT INTO `devices_template` (`haid`, `subtype`, `handler`, `icon`) VALUES ('08000352', '0', 'com.dalravex.assistance.control.devices.encodedevice.EncodeTVFragment', '0000E734');
-- EncodeSaveFragment: type 7 (air conditioner)
INSERT INTO `devices_template` (`haid`, `subtype`, `handler`, `icon`) VALUES ('08000351', '0', 'com.dalravex.assistance.control.devices.encodedevice.EncodingConditionFragment', '0000E61F');
-- ConfigEntity: 01040301 devices carry heating lines
INSERT INTO `devices_template` (`haid`, `subtype`, `handler`, `icon`) VALUES ('01040301', '0', 'com.dalravex.assistance.control.devices.heating.HeatingFragment', '0000E76C');
-- inferred: older screen for the same line-based heating, told apart by subtype
INSERT INTO `devices_template` (`haid`, `subtype`, `handler`, `icon`) VALUES ('01040301', '1', 'com.dalravex.assistance.control.devices.heating.HeatingPlantFragment', '0000E76C');

-- View configuration: DEFAULT_SELECT_MENU is the uuid of the menu row MainActivity opens first.
INSERT INTO `view_config` (`key`, `value`) VALUES ('DEFAULT_SELECT_MENU', 'menu-control');

-- Same as DataBaseHelper.VERSION, so opening the copied file calls neither onCreate nor onUpgrade.
PRAGMA user_version = 7;
