package de.weltalor.umd.layer.services.accountregistration;

/**
 * Used to retrieve the registration result.
 */
public interface GuestRegistrationCallback {

    /**
     * Signals that the requested action completed successfully.
     * @param unifiedGuestUserAccountId the unified guest accountID (stored at the server).
     * @param activationCodeForGuestUser the activation code for the guest user.
     */
    void onSuccess(String unifiedGuestUserAccountId, String activationCodeForGuestUser);

    /**
     * Indicates that the registration failed.
     * @param message a description of the problem
     */
    void onError(final String message);

}
