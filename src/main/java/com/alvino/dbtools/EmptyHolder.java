/*
 * An empty public class with no fields, methods or behaviour.
 */
package com.alvino.dbtools;

public class EmptyHolder {
	
}
