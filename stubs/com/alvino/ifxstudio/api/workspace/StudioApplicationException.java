/* Stand-in for the host studio's StudioApplicationException (not the real host). */
package com.alvino.ifxstudio.api.workspace;

public class StudioApplicationException extends Exception {
}
