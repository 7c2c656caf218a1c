/*
 * Declares an enum with no constants, so it has no values.
 */
package com.daldavel.module.push;

public enum ApplemintPushType {
	;
}
