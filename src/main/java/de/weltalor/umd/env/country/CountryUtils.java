/*
 * Maps lower-case ISO country codes to integer country codes, tests for Germany, wraps the polygon
 * lookup and reads the network country ISO. Per the table above, each integer code is the mobile
 * country code minus 200; Germany's 262, for example, becomes 62, the value isGermanyCode tests
 * for. europeanCountries is the list the "*" configuration selects, and countryCodes is what
 * configured codes are validated against.
 */
package de.weltalor.umd.env.country;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.SparseArray;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.locationtech.jts.geom.Coordinate;

import de.weltalor.umd.env.geometry.PolygonSearch;

/*
		MCC	Country                  Country Code
		202	Greece                          2
		204	Netherlands                     4
		206	Belgium                         6
		208	France                          8
		212	Monaco                          12
		213	Andorra                         13
		214	Spain                           14
		216	Hungary                         16
		218	Bosnia and Herzegovina          18
		219	Croatia                         19
		220	Serbia                          20
		221	Kosovo                          21
		222	Italy                           22
		225	Vatican City State              25
		226	Romania                         26
		228	Switzerland                     28
		230	Czech Republic                  30
		231	Slovakia                        31
		232	Austria                         32
		234	United Kingdom                  34
		238	Denmark                         38
		240	Sweden                          40
		242	Norway                          42
		244	Finland                         44
		246	Lithuania                       46
		247	Latvia                          47
		248	Estonia                         48
		250	Russian Federation              50
		255	Ukraine                         55
		257	Belarus                         57
		259	Moldova                         59
		260	Poland                          60
		262	Germany                         62
		266	Gibraltar                       66
		268	Portugal                        68
		270	Luxembourg                      70
		272	Ireland                         72
		274	Iceland                         74
		276	Albania                         76
		278	Malta                           78
		280	Cyprus                          80
		282	Georgia                         82
		283	Armenia                         83
		284	Bulgaria                        84
		286	Turkey                          86
		288	Faroe Islands                   88
		290	Greenland                       90
		292	San Marino                      92
		293	Slovenia                        93
		294	The Former Yugoslav Republic of
			Macedonia                       94
		295	Liechtenstein                   95
		297	Montenegro                      97
*/

public class CountryUtils {

    /**
     * A fixed-size list from Arrays.asList. Every entry also has a key in countryCodes, while
     * countryCodes has further keys, such as "ru", "ua" and "tr", that this list lacks.
     */
    static final List europeanCountries = Arrays.asList(
        "al", // Albania
        "at", // Austria
        "ba", // Bosnia and Herzegovina
        "be", // Belgium
        "bg", // Bulgaria
        "ch", // Switzerland
        "cy", // Cyprus
        "cz", // Czech Republic
        "de", // Germany
        "dk", // Denmark
        "ee", // Estonia
        "es", // Spain
        "fi", // Finland
        "fr", // France
        "gr", // Greece
        "hr", // Croatia
        "hu", // Hungary
        "ie", // Ireland
        "is", // Iceland
        "it", // Italy
        "lt", // Lithuania
        "lu", // Luxembourg
        "lv", // Latvia
        "md", // Moldova
        "me", // Montenegro
        "mk", // The Former Yugoslav Republic of Macedonia
        "mt", // Malta
        "nl", // Netherlands
        "no", // Norway
        "pl", // Poland
        "pt", // Portugal
        "ro", // Romania
        "rs", // Serbia
        "se", // Sweden
        "si", // Slovenia
        "sk", // Slovakia
        "gb", // UK
        "xk"  // Kosovo
    );

    /**
     * Keys are lower-case two-letter ISO codes and values are Integer codes from the table. The
     * map is a raw type, so callers cast the values, and lookups are case-sensitive.
     */
    public static final Map countryCodes;

    static {
        countryCodes = new HashMap();
        // Each value is the table's MCC minus 200; "at", for example, has MCC 232 and code 32.
        countryCodes.put("gr", 2);
        countryCodes.put("nl", 4);
        countryCodes.put("be", 6);
        countryCodes.put("fr", 8);
        countryCodes.put("mc", 12);
        countryCodes.put("ad", 13);
        countryCodes.put("es", 14);
        countryCodes.put("hu", 16);
        countryCodes.put("ba", 18);
        countryCodes.put("hr", 19);
        countryCodes.put("rs", 20);
        countryCodes.put("xk", 21);
        countryCodes.put("it", 22);
        countryCodes.put("va", 25);
        countryCodes.put("ro", 26);
        countryCodes.put("ch", 28);
        countryCodes.put("cz", 30);
        countryCodes.put("sk", 31);
        countryCodes.put("at", 32);
        countryCodes.put("gb", 34);
        countryCodes.put("dk", 38);
        countryCodes.put("se", 40);
        countryCodes.put("no", 42);
        countryCodes.put("fi", 44);
        countryCodes.put("lt", 46);
        countryCodes.put("lv", 47);
        countryCodes.put("ee", 48);
        countryCodes.put("ru", 50);
        countryCodes.put("ua", 55);
        countryCodes.put("by", 57);
        countryCodes.put("md", 59);
        countryCodes.put("pl", 60);
        countryCodes.put("de", 62);
        countryCodes.put("gi", 66);
        countryCodes.put("pt", 68);
        countryCodes.put("lu", 70);
        countryCodes.put("ie", 72);
        countryCodes.put("is", 74);
        countryCodes.put("al", 76);
        countryCodes.put("mt", 78);
        countryCodes.put("cy", 80);
        countryCodes.put("ge", 82);
        countryCodes.put("am", 83);
        countryCodes.put("bg", 84);
        countryCodes.put("tr", 86);
        countryCodes.put("fo", 88);
        countryCodes.put("gl", 90);
        countryCodes.put("sm", 92);
        countryCodes.put("si", 93);
        countryCodes.put("mk", 94);
        countryCodes.put("li", 95);
        countryCodes.put("me", 97);
    }

    static boolean isGermanyCode(Integer countryCode) {
        // Null is never Germany; otherwise the Integer is unboxed and compared with 62.
        return countryCode != null && countryCode == 62;
    }

    static Boolean isGermanyIso(String countryIso) {
        if (countryIso == null) {
            return false;
        }
        // Lower-cases the input first, so "DE" and "de" both match.
        return "de".equals(countryIso.toLowerCase());
    }

    public static Integer getCountryCode(String countryIso) {
        if (countryIso != null && !countryIso.isEmpty()) {
            // The lookup is exact, so "DE" returns null while "de" returns 62. Null or empty input
            // also returns null.
            return (Integer) countryCodes.get(countryIso);
        }

        return null;
    }

    static Integer lookupCountryCode(Coordinate coordinate, SparseArray cellData) {
        // CountryIdentifier treats a null result from this lookup as no containing country and
        // stores it as such.
        return PolygonSearch.findContainingPolygon(coordinate, cellData);
    }

    static String getNetworkCountryIso(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager != null) {
            int phoneType = telephonyManager.getPhoneType();

            // Returns null when there is no telephony service or the phone is CDMA; otherwise it
            // returns the network's country ISO, which may be empty.
            if (phoneType != TelephonyManager.PHONE_TYPE_CDMA) {
                return telephonyManager.getNetworkCountryIso();
            }
        }

        return null;
    }
}
