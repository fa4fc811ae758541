/*
 * Declares a class with no members, so it adds no behavior.
 */
package com.alroza.jmall.fred.utils;

public class PermissionUtils {
}
