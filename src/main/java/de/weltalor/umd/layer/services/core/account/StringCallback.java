/*
 * Callback for a single string result; fetchToken hands one to the push registrar.
 */
package de.weltalor.umd.layer.services.core.account;

public interface StringCallback {
    void onResult(String s);
}
