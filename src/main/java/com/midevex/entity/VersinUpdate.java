package com.midevex.entity;

/**
 * 10100 version check; read Java-style (getRescode()).
 */
public class VersinUpdate {
    private String rescode;

    public String getRescode() {
        return rescode;
    }
}
