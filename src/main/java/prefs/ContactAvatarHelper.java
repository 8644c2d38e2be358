package prefs;

/**
 * The avatar store under the name its callers use.
 */
public class ContactAvatarHelper extends AvatarStore {
}
