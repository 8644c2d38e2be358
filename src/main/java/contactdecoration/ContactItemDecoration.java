package contactdecoration;

import app.loadstate.LoadStateFactory;
import listdecoration.ListItemDecoration;

/**
 * Load states of the contact list: the default loading / error / empty views.
 */
public class ContactItemDecoration extends LoadStateFactory implements ListItemDecoration {
}
