/*
 * Lets a wait dialog's text be set without knowing its concrete type.
 */
package waitdialog;

public interface MessageDialog {

    void setMessage(CharSequence message);
}
