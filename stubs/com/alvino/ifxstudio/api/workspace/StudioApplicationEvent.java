/* Stand-in for the host studio's StudioApplicationEvent (not the real host). */
package com.alvino.ifxstudio.api.workspace;

public class StudioApplicationEvent {
}
