// Stand-in for the OneSignal SDK (not served by Maven): the logger app.model.MultiTypeHolder (kind 8)
// hands to its entries. No member of it is called.
package com.onesignal;

public interface w1_2 {
}
