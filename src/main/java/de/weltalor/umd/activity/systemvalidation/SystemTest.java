package de.weltalor.umd.activity.systemvalidation;

/**
 * Contract for system tests.
 */

public interface SystemTest {

    /**
     * @return validation name
     */
    public String getName();

    /**
     * @return true if test passes
     */
    public boolean isValid();

    /**
     * @return true if the element has to be tested
     */
    public boolean isApplicable();
}
