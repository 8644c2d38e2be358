/*
 * Holds one static, replaceable Reporter, a DefaultReporter until reassigned; ActionRouter copies
 * it when a router is created.
 */
package report;

/**
 * 当前上报实现，{@code Dispatcher.setReporter} 替换它
 */
public class ReporterHolder {
    public static Reporter reporter = new DefaultReporter();
}
