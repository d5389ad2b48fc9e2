/*
 * Holds the single UmdAccountManager, created when this class first initializes.
 */
package de.weltalor.umd.account;

class AccountManagerHolder {

    public static final UmdAccountManager instance = new UmdAccountManager();
}
