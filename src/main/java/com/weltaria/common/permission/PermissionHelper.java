package com.weltaria.common.permission;

/**
 * The permission helper that the welcome flow holds between its steps.
 */
public class PermissionHelper {
}
