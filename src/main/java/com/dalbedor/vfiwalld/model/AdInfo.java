package com.dalbedor.vfiwalld.model;

/** A whitelist entry: a line as typed, or an installed app with its uid, for a period from a timestamp. */
public class AdInfo {
    private String name;
    private int type;
    private int uid;
    private String pkgName;
    private int period;
    private long timestamp;

    public AdInfo(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
