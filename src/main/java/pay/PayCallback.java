package pay;

/**
 * What the application hands the pay module (ModuleBuilder.setCallback) to hear of purchases;
 * the pay module calls nothing on it yet.
 */
public interface PayCallback {
}
