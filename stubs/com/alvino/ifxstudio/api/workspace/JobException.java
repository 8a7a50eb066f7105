/* Stand-in for the host studio's JobException (not the real host). */
package com.alvino.ifxstudio.api.workspace;

public class JobException extends Exception {
}
