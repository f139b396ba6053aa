/*
 * Holds the version check reply as five text fields. Getters expose them with no setters, and any
 * field the reply omits stays null.
 */
package com.midevex.entity;

/**
 * 10100 version check; read Java-style (getRescode()).
 */
public class VersinUpdate {
    private String rescode, version, isForce, des, downloadUrl;

    public String getRescode() {
        return rescode;
    }

    public String getVersion() {
        return version;
    }

    public String getIsForce() {
        return isForce;
    }

    public String getDes() {
        return des;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
