package de.weltalor.umd.env.control;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

import de.weltalor.umd.R;
import de.weltalor.umd.util.LogUtils;
import de.weltalor.umd.vo.GeoCoordinate;

public class GeocoderControlImpl implements GeocoderControl {

    /**
     * Shared by all instances and never evicted; hits depend on GeoCoordinate's equals and
     * hashCode. Empty and null results are stored too, so later calls for the same coordinate
     * return them without another lookup.
     */
    private static Map addressCache = new HashMap();
    /**
     * Uses a German locale. Like serverUrl, it stays null when there is no application context.
     */
    private Geocoder geocoder;

    /**
     * The geocoding server: the string resource geocoder_base_url, which the system property
     * umd.geocoder.url overrides.
     */
    private String serverUrl;

    public GeocoderControlImpl(Context context) {
        if (context != null && context.getApplicationContext() != null) {
            geocoder = new Geocoder(context.getApplicationContext(), Locale.GERMANY);
            // A system property that is set wins; otherwise the resource value is used.
            serverUrl = System.getProperty("umd.geocoder.url", context.getString(R.string.geocoder_base_url));
        }
    }

    @Override
    public List getAddresses(double latitude, double longitude, int maxResults) throws IOException {
        // GeoCoordinate takes x first, so longitude becomes x and latitude becomes y. Both lookups
        // below pass y as the latitude.
        GeoCoordinate coordinate = new GeoCoordinate(longitude, latitude);
        return getCachedAddresses(coordinate, maxResults);
    }

    private List getCachedAddresses(GeoCoordinate coordinate, int maxResults) throws IOException {
        List addresses;

        // A cached entry is returned even when it is an empty list or null; neither source is
        // tried again.
        if (addressCache.containsKey(coordinate)) {
            addresses = (List) addressCache.get(coordinate);
        } else {
            // Call the online service to load address data.
            addresses = fetchAddressesFromServer(coordinate, maxResults);

            // Fallback: load address from the platform geocoder.
            if (addresses == null || addresses.size() == 0) {
                // Reached when the server step returned null (input rejected) or an empty list.
                // The platform geocoder takes latitude first, hence y before x.
                addresses = geocoder.getFromLocation(coordinate.getYCoord(), coordinate.getXCoord(), maxResults);
            }

            // Put address into cache.
            addressCache.put(coordinate, addresses);
        }

        return addresses;
    }

    private List fetchAddressesFromServer(GeoCoordinate coordinate, int maxResults) {
        List addressLines = null;

        // The server is only queried for strictly positive latitude and longitude and a positive
        // result count. For example, latitude -33.9 returns null here and goes straight to the
        // fallback.
        if (coordinate != null && coordinate.getYCoord() > 0 && coordinate.getXCoord() > 0 && maxResults > 0) {

            addressLines = new ArrayList();

            // Locale.ENGLISH keeps a decimal point in %f, which prints six decimals: latitude
            // 52.52 and longitude 13.405 give latlng=52.520000,13.405000. The language parameter
            // is the country code of Locale.GERMANY.
            String googleAddress = String.format(Locale.ENGLISH, "%s/maps/api/geocode/json?latlng=%f,%f&sensor=true&language=%s", serverUrl, coordinate.getYCoord(), coordinate.getXCoord(), Locale.GERMANY.getCountry());
            HttpGet httpGet = new HttpGet(googleAddress);
            HttpClient httpClient = new DefaultHttpClient();
            StringBuilder stringBuilder = new StringBuilder(500);

            try {
                HttpResponse httpResponse = httpClient.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();

                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(httpEntity.getContent(), "UTF-8"));

                try {
                    String line;

                    // The whole response body is joined line by line, without separators, before
                    // it is parsed.
                    while ((line = reader.readLine()) != null) {
                        stringBuilder.append(line);
                    }

                    JSONObject jsonObject = new JSONObject(stringBuilder.toString());
                    String status = jsonObject.getString("status");

                    // Any status other than OK leaves the list empty, which sends the caller to
                    // the platform geocoder.
                    if ("OK".equalsIgnoreCase(status)) {
                        JSONArray resultsArray = jsonObject.getJSONArray("results");

                        // Stops at the smaller of the server's result count and maxResults.
                        for (int i = 0; i < resultsArray.length() && i < maxResults; i++) {
                            JSONObject address = resultsArray.getJSONObject(i);
                            String formattedAddress = address.getString("formatted_address");
                            Address addressObj = new Address(Locale.GERMANY);
                            addressObj.setAddressLine(0, formattedAddress);
                            addressLines.add(addressObj);
                        }
                    }
                } finally {
                    // Sits in its own finally block, so the reader is closed even when JSON
                    // parsing throws.
                    reader.close();
                }
            }
            catch(Exception e) {
                // Any failure, from the network to a missing JSON key, is logged and swallowed.
                // Addresses parsed before the failure stay in the returned list.
                LogUtils.logErrorWithThrowable(GeocoderControlImpl.class.getSimpleName(), "An error occured while trying to load the address manually!", e);
            }
            finally {
                // A new client is created per call, and its connections are shut down whether or
                // not the request succeeded.
                httpClient.getConnectionManager().shutdown();
            }
        }

        // Null when the input was rejected; otherwise a list that may be empty.
        return addressLines;
    }
}
