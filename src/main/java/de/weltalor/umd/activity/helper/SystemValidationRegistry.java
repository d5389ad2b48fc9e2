package de.weltalor.umd.activity.helper;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import de.weltalor.umd.R;
import de.weltalor.umd.activity.systemvalidation.AccountStateTest;
import de.weltalor.umd.activity.systemvalidation.AirplaneModeTest;
import de.weltalor.umd.activity.systemvalidation.AppVersionTest;
import de.weltalor.umd.activity.systemvalidation.BaseSystemTest;
import de.weltalor.umd.activity.systemvalidation.BluetoothTest;
import de.weltalor.umd.activity.systemvalidation.ForeignCountryTest;
import de.weltalor.umd.activity.systemvalidation.GoogleLocationAccessTest;
import de.weltalor.umd.activity.systemvalidation.LocationServiceTest;
import de.weltalor.umd.activity.systemvalidation.MobileDataTest;
import de.weltalor.umd.activity.systemvalidation.PhoneNumberVerifiedTest;
import de.weltalor.umd.activity.systemvalidation.SensorConnectionTest;
import de.weltalor.umd.activity.systemvalidation.SensorVersionTest;
import de.weltalor.umd.activity.systemvalidation.SimCardStateTest;
import de.weltalor.umd.activity.systemvalidation.SystemTest;
import de.weltalor.umd.activity.systemvalidation.TemporaryGpsTest;
import de.weltalor.umd.vo.ValidationContext;
import de.weltalor.umd.vo.ValidationContextBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Central registry to build and connect system test cases automatically to the
 * system validation. 
 * 
 * Build/construction of all required test objects has been placed here.
 * 
 * <h2>Creating a Test Case</h2>
 * <ul>
 * <li>Create a dedicated {@link BaseSystemTest} implementation</li>
 * <li>Register it to the test registry by adding the new test to either
 * primary OR secondary test collection. <em>Primary tests have to be
 * successfully executed before continuing with secondary ones.</em></li>
 * <li>Create an additional {@link ValidationContext} with all user interface
 * information required by the test implementation.</li>
 * <li>Reference the new {@link ValidationContext} here</li>
 * <li>Choose primary OR secondary test collection and add the test!</li>
 * </ul>
 * 
 * 
 */
public class SystemValidationRegistry {
	/**
	 * Container to hold the version {@link SystemTest} items.
	 * 
	 * @see #createVersionTests(Activity)
	 */
	private Map versionTests;
	/**
	 * Container to hold the airplane mode {@link SystemTest} test case.
	 * 
	 * @see #createAirplaneTests(Activity)
	 */
	private Map primaryTests;
	/**
	 * Container to hold all test cases depending on airplane mode result.
	 * 
	 * @see #createSecondaryTests(Activity)
	 */
	private Map secondaryTests;
	/**
	 * The final result for each test execution.
	 * 
	 * Key: the name of the test provided by {@link SystemTest#getName()}.
	 * Value: the result - <code>true</code> if the test result is valid, <code>false</code> otherwise.
	 */
	private Map testResults;
	/**
	 * Initializes the registry with all test cases, or with empty containers if
	 * the tests have been disabled by the activity intent.
	 */
	public void initialize(final Activity activity) {
		// Only initialize rejects a null activity. The public build methods return null for it
		// instead.
		if (activity == null)
			throw new IllegalArgumentException("Illegal system validation context: <null>");
		final Intent intent = activity.getIntent();
		// With the "disableTests" extra set, all maps are empty. getFailedTests then returns an
		// empty list, isPrimaryPassed returns true and updateResult always returns false.
		if ((intent != null) && (intent.getExtras() != null) && intent.getExtras().getBoolean("disableTests")) {
			this.versionTests = new HashMap();
			this.primaryTests = new HashMap();
			this.secondaryTests = new HashMap();
			this.testResults = new HashMap();
		} else {
			// Secondary tests must be assigned before buildResultMap, which reads
			// this.secondaryTests.
			this.versionTests = createVersionTests(activity);
			this.primaryTests = createAirplaneTests(activity);
			this.secondaryTests = createSecondaryTests(activity);
			this.testResults = buildResultMap();
		}
	}
	/**
	 * Creates the result map with an initial <code>false</code> result for each
	 * applicable secondary test.
	 * 
	 * @return {@link Map}
	 */
	private Map buildResultMap() {
		// Only applicable secondary tests are tracked, each starting at false. Applicability is
		// read once here; later changes add or drop no keys. Primary and version tests are never
		// tracked.
		final Map result = new HashMap();
		Map.Entry entry;
		if (this.secondaryTests != null) {
			for (Object obj : this.secondaryTests.entrySet()) {
				entry = (Map.Entry) obj;
				if (entry != null && entry.getValue() != null && ((BaseSystemTest) entry.getValue()).isApplicable())
					result.put(entry.getKey(), false);
			}
		}
		return result;
	}
	/**
	 * Returns the failed items.
	 * Warning: the test will be executed! This way the method should
	 * not be called more than once!
	 * @return {@link List} with all failed tests.
	 */
	public List getFailedTests() {
		// Each call executes the tests again. Secondary and version tests only run when no primary
		// test fails.
		List mergedList = collectFailed(this.primaryTests);
		if (mergedList.size() == 0)	{
			mergedList = collectFailed(this.secondaryTests);
			// Secondary failures come before version failures. Order within each follows HashMap
			// iteration, not insertion order.
			mergedList.addAll(collectFailed(this.versionTests));
		}
		return mergedList;
	}
	/**
	 * A boolean value indicating the test of all primary conditions passed 
	 * and the execution of the secondary tests can be continued.
	 * 
	 * @return <code>true</code> if all <strong>primary</strong> tests passed, 
	 * <code>false</code> otherwise.
	 */
	public boolean isPrimaryPassed() {
		// Executes all primary tests again on each call. An empty primary map counts as passed.
		final List failedItems = collectFailed(this.primaryTests);
		return ((failedItems != null) && (failedItems.size() == 0));
	}
	/**
	 * Collects all failed test items if the conditions of the execution are valid.
	 * The method expects {@link BaseSystemTest} item only and do a cast.
	 * 
	 * @param map the container with all items to test.
	 * 
	 * @return {@link List} with failed {@link BaseSystemTest} items.
	 */
	private List collectFailed(final Map map) {
		final List results = new ArrayList();
		if (map != null) {
			BaseSystemTest item;
			for (Object obj : map.entrySet()) {
				// Every value must be a BaseSystemTest, or the cast throws.
				item = (BaseSystemTest) ((Map.Entry) obj).getValue();
				if (item != null) {
					// Every test is executed, even one that is not applicable. An invalid test is
					// only reported when it is applicable and should be displayed.
					item.execute();
					if (!item.isValid()) {
						if (item.isApplicable() && item.shouldDisplay()) {
							results.add(item);
						}
					}
				}
			}
		}
		return results;
	}
	/**
	 * Updates the internal state machine for secondary test result items.
	 * This way the register works like a lock for releasing the UI components
	 * if all tests have been executed. A release may only be called if all tests
	 * have been successfully executed and no one failed.
	 * 
	 * @param system the test whose result is recorded.
	 * 
	 * @return <code>true</code> if all tests passed, <code>false</code> otherwise.
	 */
	public boolean updateResult(final SystemTest system) {
		boolean unlock = false;
		// Results are matched by getName() against the keys from createSecondaryTests, so a test
		// only counts when its name equals its map key. An unknown or non-applicable test leaves
		// unlock false and returns false.
		if ((system != null) && system.isApplicable() && testResults.containsKey(system.getName())) {
			unlock = system.isValid();
			testResults.put(system.getName(), unlock);
		}
		// The scan only runs while unlock is true and stops at the first false entry. So this
		// returns true only when the current test is valid and every tracked test has been
		// reported valid.
		for (Iterator iter = this.testResults.entrySet().iterator(); iter.hasNext() && unlock;) {
			final Map.Entry entry = (Map.Entry) iter.next();
			if ((entry != null) && ((Boolean) entry.getValue())) {
				unlock = true;
			} else {
				unlock = false;
			}
		}
		return unlock;
	}
	
	
	/**
	 * Returns the map of the version tests for the application and the sensor firmware.
	 */
	private Map createVersionTests(final Activity activity) {
		// These tests are not tracked in testResults, so they never take part in updateResult.
		final Map result = new HashMap();
		result.put("TestAppVersion", new AppVersionTest(activity, buildAppVersionInfo(activity)));
		result.put("TestSensorVersion", new SensorVersionTest(activity, buildFirmwareVersionInfo(activity)));
		return result;
	}
	/**
	 * Builds the application version information view.
	 */
	public ValidationContext buildAppVersionInfo(final Activity activity) {
		// A null activity gives a null context, not a context with a null view. The view is null
		// if the layout lacks this id.
		final TextView view = activity != null ? (TextView) activity.findViewById(R.id.system_validation_app_version_info) : null;
		final ValidationContext context = activity != null ? new ValidationContextBuilder()
											.setView(view)
											.build() : null;
		return context;
	}
	/**
	 * Builds the firmware information view.
	 */
	public ValidationContext buildFirmwareVersionInfo(final Activity activity) {
		final TextView view = activity != null ? (TextView) activity.findViewById(R.id.system_validation_firmware_version_info) : null;
		final ValidationContext context = activity != null ? new ValidationContextBuilder()
											.setView(view)
											.build() : null;
		return context;
	}
	/**
	 * Returns the map of the airplane mode detection for the system.
	 */
	private Map createAirplaneTests(final Activity activity) {
		// The airplane mode test is the only primary test. Any failure of it holds back all
		// secondary and version tests.
		final Map result = new HashMap();
		result.put("TestAirplaneModeSystem", new AirplaneModeTest(activity, buildAirplaneModeContext(activity)));
		return result;
	}
	/**
	 * Initializes the registry with the dependent tests.
	 * 
	 * @param activity the current activity context.
	 * @return {@link Map} with all active validation tests.
	 */
	private Map createSecondaryTests(final Activity activity) {
		// Keys double as result keys in testResults. HashMap does not keep this insertion order.
		final Map result = new HashMap();
		result.put("TestPhoneNumberVerified", 	new PhoneNumberVerifiedTest(activity, buildPhoneNumberContext(activity)));
		result.put("TestAccountState", 			new AccountStateTest(activity, buildAccountStateContext(activity)));
		result.put("TestForeignCountryDetection", 		new ForeignCountryTest(activity, buildForeignCountryContext(activity)));
		result.put("TestBlueToothSystem", 			new BluetoothTest(activity, buildBluetoothContext(activity)));
		result.put("TestLocationSystem", 		new LocationServiceTest(activity, buildLocationContext(activity)));
		result.put("TestGoogleLocationAccess", 	new GoogleLocationAccessTest(activity, buildLocationAccessContext(activity)));
		result.put("TestSimCardState", 			new SimCardStateTest(activity, buildSimContext(activity)));
		result.put("TestMobileNetwork",			new MobileDataTest(activity, buildMobileDataContext(activity)));
		result.put("TestBlueToothSensorConnection", 		new SensorConnectionTest(activity, buildSensorConnectionContext(activity)));
		// This context also carries the alert layer id.
		result.put("VerifyAdditionalContent", 			new TemporaryGpsTest(activity, buildAdditionalContentContext(activity)));
		return result;
	}
	
	/**
	 * Returns the live map, which is null before initialize.
	 */
	public Map getVersionTests() {
		return versionTests;
	}
	public Map getPrimaryTests() {
		return primaryTests;
	}
	public Map getSecondaryTests() {
		return secondaryTests;
	}
	
	
	/**
	 * Returns the validation context related view information.
	 */
	public ValidationContext buildSensorConnectionContext(final Activity activity) {
		final TextView view = activity != null ? (TextView) activity.findViewById(R.id.system_validation_sensor_connection_context) : null;
		final ValidationContext context = activity != null ? new ValidationContextBuilder()
											.setView(view)
											.build() : null;
		return context;
	}
	/**
	 * Returns the validation context related {@link TextView} information. At
	 * this point no additional validation information has been set.
	 * 
	 * @return the validation context required information formats and texts related to AirplaneMode results.
	 */
	public ValidationContext buildAirplaneModeContext(final Activity activity) {
		final TextView view = activity != null ? (TextView) activity.findViewById(R.id.system_validation_airplane_mode_context) : null;
		final ValidationContext context = activity != null ? new ValidationContextBuilder()
											.setView(view)
											.build() : null;
		return context;
	}
	/**
	 * Returns the validation context related view information. 
	 */
	public ValidationContext buildPhoneNumberContext(final Activity activity) {
		final TextView view = activity != null ? (TextView) activity.findViewById(R.id.system_validation_phone_number_verified_context) : null;
		final ValidationContext context = activity != null ? new ValidationContextBuilder()
											.setView(view)
											.build() : null;
		return context;
	}
	/**
	 * Returns the validation context related {@link TextView} information. 
	 * At this point no additional validation information has been set.
	 */
	public ValidationContext buildAccountStateContext(final Activity activity) {
		final TextView view = activity != null ? (TextView) activity.findViewById(R.id.system_validation_account_state_context) : null;
		final ValidationContext context = activity != null ? new ValidationContextBuilder()
											.setView(view)
											.build() : null;
		return context;
	}

	public ValidationContext buildForeignCountryContext(final Activity activity) {
		final TextView view = activity != null ? (TextView) activity.findViewById(R.id.system_validation_foreign_country_context) : null;
		final ValidationContext context = activity != null ? new ValidationContextBuilder()
											.setView(view)
											.build() : null;
		return context;
	}
	/**
	 * Returns the validation context related view information.
	 */
	public ValidationContext buildSimContext(final Activity activity) {
		final TextView view = activity != null ? (TextView) activity.findViewById(R.id.system_validation_sim_context) : null;
		final ValidationContext context = activity != null ? new ValidationContextBuilder()
											.setView(view)
											.build() : null;
		return context;
	}
	/**
	 * Returns the validation context related {@link TextView} view information. 
	 * At this point no additional validation information has been set.
	 * 
	 * @return the validation context required information formats and texts.
	 */
	public ValidationContext buildLocationContext(final Activity activity) {
		final TextView view = activity != null ? (TextView) activity.findViewById(R.id.system_validation_location_context) : null;
		final ValidationContext context = activity != null ? new ValidationContextBuilder()
											.setView(view)
											.build() : null;
		return context;
	}
	/**
	 * Returns the validation context related {@link TextView} view information. 
	 * At this point no additional validation information has been set.
	 * 
	 * @return the validation context required information formats and texts.
	 */
	public ValidationContext buildLocationAccessContext(final Activity activity) {
		final TextView view = activity != null ? (TextView) activity.findViewById(R.id.system_validation_location_access_context) : null;
		final ValidationContext context = activity != null ? new ValidationContextBuilder()
											.setView(view)
											.build() : null;
		return context;
	}
	/**
	 * Returns the validation context related {@link TextView} view information
	 * together with the id of the additional alert layer.
	 * 
	 * @return the validation context required information formats and texts.
	 */
	public ValidationContext buildAdditionalContentContext(final Activity activity) {
		final TextView view = activity != null ? (TextView) activity.findViewById(R.id.temporary_alert_information) : null;
		final ValidationContext context = activity != null ? new ValidationContextBuilder()
											.setView(view).setLayerId(R.id.additional_alert_layer_id).build() : null;
		return context;
	}
	
	public ValidationContext buildMobileDataContext(final Activity activity) {
		final TextView view = activity != null ? (TextView) activity.findViewById(R.id.system_validation_mobiledata_context) : null;
		final ValidationContext context = activity != null ? new ValidationContextBuilder()
											.setView(view)
											.build() : null;
		return context;
	}
	/**
	 * Builds the validation context for bluetooth.
	 */
	public ValidationContext buildBluetoothContext(final Activity activity) {
		final TextView view = activity != null ? (TextView) activity.findViewById(R.id.system_validation_bluetooth_context) : null;
		final ValidationContext context = activity != null ? new ValidationContextBuilder()
											.setView(view)
											.build() : null;
		return context;
	}
}
