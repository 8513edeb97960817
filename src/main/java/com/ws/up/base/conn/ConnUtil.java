/*
 * Empty final class with no members; ConnSession keeps one field of this type.
 */
package com.ws.up.base.conn;

public final class ConnUtil {
}
