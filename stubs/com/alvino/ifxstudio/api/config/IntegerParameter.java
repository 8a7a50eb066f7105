/* Stand-in for the host studio's IntegerParameter (not the real host). */
package com.alvino.ifxstudio.api.config;

public class IntegerParameter extends ConfigurationParameter {
    private final int defaultValue;
    private int value;

    public IntegerParameter(int kind, String text1, String text2, int defaultValue) {
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    public String convertToString() {
        return String.valueOf(this.value);
    }

    public Object getValue() {
        return Integer.valueOf(this.value);
    }

    public void setValue(String value) {
        this.value = Integer.parseInt(value.trim());
    }

    public String defaultValue() {
        return String.valueOf(this.defaultValue);
    }
}
