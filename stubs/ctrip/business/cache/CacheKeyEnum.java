// Stand-in for the host app's cache keys.
package ctrip.business.cache;

public enum CacheKeyEnum {
    client_id, user_id
}
