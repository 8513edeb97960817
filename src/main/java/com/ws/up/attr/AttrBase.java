/*
 * Empty final class with no fields, methods or behavior.
 */
package com.ws.up.attr;

@SuppressWarnings("unused")
public final class AttrBase {
}
