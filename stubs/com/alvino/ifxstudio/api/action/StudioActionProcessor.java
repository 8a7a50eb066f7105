/* Stand-in for the host studio's StudioActionProcessor (not the real host). */
package com.alvino.ifxstudio.api.action;

public interface StudioActionProcessor {
}
