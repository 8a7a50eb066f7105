/* Stand-in for the host studio's StudioNodeFilter (not the real host). */
package com.alvino.ifxstudio.api.explorer;

public interface StudioNodeFilter {
}
