/*
 * Makes a role-report session id: a random UUID as 32 hex characters with no dashes.
 */
package app.common;

import java.util.UUID;

/**
 * 角色上报用的会话 id
 */
public class RoleDataCollector {
    public static String createSessionId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
