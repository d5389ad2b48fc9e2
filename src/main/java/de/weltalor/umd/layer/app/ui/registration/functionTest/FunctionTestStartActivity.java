package de.weltalor.umd.layer.app.ui.registration.functionTest;

import de.weltalor.umd.layer.app.ui.AbstractActivity;

/**
 * Start screen of the function test, which registration leads to. Written from its callers only:
 * the function-test issue gives it its base (AbstractFunctionTestActivity) and layout.
 */
public final class FunctionTestStartActivity extends AbstractActivity {
}
