/*
 * An empty final class with no fields or methods.
 */
package oms.mmc.pay.wxpay;

public final class WXPayStub {
}
