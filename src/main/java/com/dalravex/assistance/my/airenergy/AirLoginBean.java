/*
 * Holds the Gson-mapped reply of the heat-pump endpoints: a result code string, a message, and a
 * DataBean of device status values. Gson matches JSON keys to these field names because no
 * renaming annotations are shown, so renaming a field stops that value from being parsed.
 */
package com.dalravex.assistance.my.airenergy;

public class AirLoginBean {

    /**
     * AirEnergyDetailedFragment treats "1" as success and anything else, including null, as
     * failure.
     */
    private String result;
    /**
     * Shown to the user on a failed bind unless it is empty, in which case a generic text is used.
     */
    private String msg;
    private DataBean data;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Device status block with every value kept as a string; the capitalised field names are what
     * Gson matches against the JSON keys.
     */
    public static class DataBean {

        private String PowerOnOff;
        private String Mode;
        private String RunningStatus;
        private String WaterTemperature;
        private String EnvTemperature;
        private String SetHeatTemperature;
        private String SetColdTemperature;

        public String getPowerOnOff() {
            return PowerOnOff;
        }

        public void setPowerOnOff(String PowerOnOff) {
            this.PowerOnOff = PowerOnOff;
        }

        public String getMode() {
            return Mode;
        }

        public void setMode(String Mode) {
            this.Mode = Mode;
        }

        public String getRunningStatus() {
            return RunningStatus;
        }

        public void setRunningStatus(String RunningStatus) {
            this.RunningStatus = RunningStatus;
        }

        public String getWaterTemperature() {
            return WaterTemperature;
        }

        public void setWaterTemperature(String WaterTemperature) {
            this.WaterTemperature = WaterTemperature;
        }

        public String getEnvTemperature() {
            return EnvTemperature;
        }

        public void setEnvTemperature(String EnvTemperature) {
            this.EnvTemperature = EnvTemperature;
        }

        public String getSetHeatTemperature() {
            return SetHeatTemperature;
        }

        public void setSetHeatTemperature(String SetHeatTemperature) {
            this.SetHeatTemperature = SetHeatTemperature;
        }

        public String getSetColdTemperature() {
            return SetColdTemperature;
        }

        public void setSetColdTemperature(String SetColdTemperature) {
            this.SetColdTemperature = SetColdTemperature;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "PowerOnOff='" + PowerOnOff + '\'' +
                    ", Mode='" + Mode + '\'' +
                    ", RunningStatus='" + RunningStatus + '\'' +
                    ", WaterTemperature='" + WaterTemperature + '\'' +
                    ", EnvTemperature='" + EnvTemperature + '\'' +
                    ", SetHeatTemperature='" + SetHeatTemperature + '\'' +
                    ", SetColdTemperature='" + SetColdTemperature + '\'' +
                    '}';
        }
    }
}
