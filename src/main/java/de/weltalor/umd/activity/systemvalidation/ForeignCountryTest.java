/*
 * Classifies the device position from bits in the environment state machine's overall state. The
 * NATIONAL_POSITION bit gives VALID, the INTERNATIONAL_POSITION bit alone gives INVALID, and
 * neither bit gives UNKNOWN. The invalid text also depends on whether CountryIdentifier has a
 * country, and picks the supported or the unsupported message accordingly. The unknown text
 * reports that the test was impossible.
 */
package de.weltalor.umd.activity.systemvalidation;

import android.app.Activity;
import android.content.Context;

import de.weltalor.umd.R;
import de.weltalor.umd.env.country.CountryIdentifier;
import de.weltalor.umd.statehandler.EnvironmentStateEvent;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;
import de.weltalor.umd.vo.ValidationContext;

/**
 * ForeignCountry test.
 *
 */
public class ForeignCountryTest extends BaseSystemTest {

    private static Context appContext;

    public ForeignCountryTest(Activity activity, ValidationContext setting) {
        super(activity, setting);

        appContext = activity.getApplicationContext();
    }

    @Override
    protected SystemValidationResult evaluate() {

        // UNKNOWN is kept when neither position bit is set. setStatusText then shows
        // getUnknownText, and the base updateUi draws the cancel icon because the result is not
        // VALID.
        SystemValidationResult taskResult =  SystemValidationResult.UNKNOWN;

        final long overallState = EnvironmentStateMachine.getInstance().getOverallState();

        // Both flags come from the single overall-state value read above, so they describe the
        // same moment. For example, with only INTERNATIONAL_POSITION set the result is INVALID.
        final boolean inGermany = EnvironmentStateEvent.includes(overallState, EnvironmentStateEvent.NATIONAL_POSITION);
        final boolean inForeignCountry = EnvironmentStateEvent.includes(overallState, EnvironmentStateEvent.INTERNATIONAL_POSITION);

        if (inGermany || inForeignCountry) { // national position takes precedence if both are set
            taskResult = inGermany ? SystemValidationResult.VALID : SystemValidationResult.INVALID;
        }

        return taskResult;
    }

    @Override protected String getValidText() {
        Activity activity = activityRef.get();
        return activity != null ? activity.getResources().getString(R.string.system_validation_country_national) : null;
    }

    @Override protected String getInvalidText() {
        String text = null;

        Activity activity = activityRef.get();

        if (activity != null) {
            // Country detection is queried when the text is built, not when evaluate runs.
            final boolean countryDetected = CountryIdentifier.getInstance().hasCountry();
            text = countryDetected ? activity.getResources().getString(R.string.system_validation_country_international_supported) : activity.getResources().getString(R.string.system_validation_country_international_unsupported);
        }

        return text;
    }

    @Override protected String getUnknownText() {
        String text = null;

        Activity activity = activityRef.get();
        if (activity != null) {
            text = activity.getResources().getString(R.string.system_validation_foreign_country_test_impossible);
        }

        return text;
    }

    @Override public String getName() {
        return "TestForeignCountryDetection";
    }
}
