/*
 * Behaves the same as PermissionHelper under a second class name.
 */
package oms.mmc.permissionshelper;

public class PermissionsHelper extends PermissionHelper {
}
