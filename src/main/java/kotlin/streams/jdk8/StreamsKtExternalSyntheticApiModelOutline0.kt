/*
 * Static helpers that forward a ClassValue lookup and a permission request to their receivers, so
 * callers reach both calls through one object.
 */
package kotlin.streams.jdk8

import top.jessi.scan.utils.PermissionUtils.PermissionActivity

/** Out-of-line wrappers for platform API calls. */
object `StreamsKt$$ExternalSyntheticApiModelOutline0` {
  /**
   * Returns the value the ClassValue holds for key, computed on the first lookup for that class
   * and reused afterwards.
   */
  @JvmStatic
  fun m(classValueCtorCache: ClassValue<*>, key: Class<*>?): Any? = classValueCtorCache.get(key)

  /**
   * Passes the permission names and the request code i unchanged to the activity's
   * requestPermissions.
   */
  @JvmStatic
  fun m(permissionActivity: PermissionActivity, array: Array<String>, i: Int) = permissionActivity.requestPermissions(array, i)
}
