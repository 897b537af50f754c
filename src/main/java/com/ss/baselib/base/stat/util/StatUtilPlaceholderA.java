/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.ss.baselib.base.stat.util;

public final class StatUtilPlaceholderA {
}
