package app.user.data;

/**
 * Phone bind state of the user data screen: bound, not bound, entering the phone to bind, or
 * entering the SMS code that verifies it.
 */
public enum BindState {
    bind,
    unbind,
    binding,
    verifyBind
}
