/*
 * Mirrors one object of the JSON list typed into the batch screen. Gson fills the fields by name,
 * and a key that is missing from the text leaves its field null or false, as in the test rule that
 * gives only ruleName.
 */
package com.dalbedor.vfiwalld.model;

/** One rule of the batch text, read by Gson from its JSON list. */
public class BlockInfoBatch {
    private String ruleName;
    private boolean enable;
    private boolean allowIntra;
    private String domains;
    private String ports;
    private String[] apps;
    private String protocalType;
    private String dataType;

    public String getRuleName() {
        return ruleName;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isAllowIntra() {
        return allowIntra;
    }

    public String getDomains() {
        return domains;
    }

    public String getPorts() {
        return ports;
    }

    public String[] getApps() {
        return apps;
    }

    public String getProtocalType() {
        return protocalType;
    }

    public String getDataType() {
        return dataType;
    }
}
