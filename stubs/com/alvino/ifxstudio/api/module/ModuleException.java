/* Stand-in for the host studio's ModuleException (not the real host). */
package com.alvino.ifxstudio.api.module;

public class ModuleException extends Exception {
}
