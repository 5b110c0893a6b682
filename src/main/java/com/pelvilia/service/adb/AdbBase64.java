/*
 * Turns a byte array into Base64 text through whatever implementation is supplied.
 */
package com.pelvilia.service.adb;

public interface AdbBase64 {
    String encodeToString(byte[] bArr);
}
