/* Stand-in for the host studio's StringParameter (not the real host). */
package com.alvino.ifxstudio.api.config;

public class StringParameter extends ConfigurationParameter {
    private final String defaultValue;
    private String value;

    public StringParameter(int kind, String text1, String text2, String defaultValue) {
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    public String getString() {
        return this.value;
    }

    public String convertToString() {
        return this.value;
    }

    public Object getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String defaultValue() {
        return this.defaultValue;
    }
}
