/* Stand-in for the host studio's LoginProfile (not the real host). */
package com.alvino.ifxstudio.api.db;

public interface LoginProfile {
    String getProfileName();

    String getParameterValue(String name);

    String getParameterValue(String name, String defaultValue);

    void setParameterValue(String name, String value);

    String[] getDatabaseList();
}
