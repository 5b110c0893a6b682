// Stand-in for the com.pelvilia TV-control library (not served by Maven): the ADB connection that
// AdbStream writes its messages to.
package com.pelvilia.service.adb;

import java.io.OutputStream;

public class AdbConnection {
    public OutputStream outputStream;
}
