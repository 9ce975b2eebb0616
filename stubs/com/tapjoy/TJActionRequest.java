// Stand-in for the Tapjoy SDK: a purchase/reward request handed to placement listeners (never made here).
package com.tapjoy;

public interface TJActionRequest {
}
