// Stand-in for the com.pelvilia TV-control library (not served by Maven): what a TV returns for an
// app it launched. The app only receives it; nothing of it is read yet.
package com.pelvilia.service.sessions;

public class LaunchSession {
}
