/* Stand-in for the host studio's AbstractParameterGroup (not the real host). */
package com.alvino.ifxstudio.api.config;

public abstract class AbstractParameterGroup implements ParameterGroup {
    public AbstractParameterGroup() {
    }
}
