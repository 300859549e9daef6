// Stand-in for the host app's cache keys (older package).
package ctrip.business.controller;

public enum CacheKeyEnum {
    client_id, user_id
}
