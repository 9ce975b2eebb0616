// Stand-in for the Tapjoy SDK: result of Tapjoy.connect (here always a failure).
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
