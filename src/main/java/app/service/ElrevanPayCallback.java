package app.service;

import pay.PayCallback;

/**
 * 支付模块回调的空实现
 */
public final class ElrevanPayCallback implements PayCallback {
}
