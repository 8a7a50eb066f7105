/* Stand-in for the host studio's StudioModule (not the real host). */
package com.alvino.ifxstudio.api.module;

public interface StudioModule {
    boolean loaded() throws ModuleException;

    boolean setEnabled(boolean enabled) throws ModuleException;
}
