/* Stand-in for the host studio's ConfigurationParameter (not the real host). */
package com.alvino.ifxstudio.api.config;

public abstract class ConfigurationParameter {
    public abstract String convertToString();

    public abstract Object getValue();

    public abstract void setValue(String value) throws Exception;

    public abstract String defaultValue();
}
