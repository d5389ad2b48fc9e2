/*
 * Loads country outline polygons from raw resources on a background thread and hands the result to
 * the country identifier. AsyncTask runs doInBackground, which loads only the first list of ISO
 * codes. For each code, loadPolygons reads the matching raw resource as a GeoJSON Feature,
 * converts its geometry, and stores it as a PreparedPolygon under the numeric code from
 * CountryUtils. onPostExecute then passes the map to CountryIdentifier on the main thread. A
 * single failing code aborts the whole batch.
 */
package de.weltalor.umd.env.geometry;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import de.weltalor.umd.env.country.CountryIdentifier;
import de.weltalor.umd.env.country.CountryUtils;
import de.weltalor.umd.util.DeviceUtils;
import de.weltalor.umd.util.LogUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.List;

import org.locationtech.jts.geom.Polygonal;
import org.locationtech.jts.geom.prep.PreparedPolygon;

import org.wololo.geojson.Feature;
import org.wololo.geojson.GeoJSONFactory;

/**
 * Load GeoJSON polygons async by their ISO codes (e.g. "DE" = Deutschland)
 * and hand them on as a map of country code to polygon.
 *
 */
public final class PolygonLoader extends AsyncTask {

    /**
     * Held weakly so the task does not keep the context alive; loadRawFeature checks it again for
     * each code.
     */
    private WeakReference contextRef;

    @Override
    protected Object doInBackground(Object[] params) {
        return loadPolygonsInBackground((List[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        onPolygonsLoaded((SparseArray) o);
    }

    public PolygonLoader(Context context) {
        contextRef = new WeakReference<>(context);
    }

    /**
     * Laden der GeoJson-Polygone von Device (als .json in res/raw).
     *
     * @param countryIsoCodes ISO-Codes der Länder
     * @return Polygone nach Ländercode
     */
    public SparseArray loadPolygons(List countryIsoCodes) {
        // One converter is reused for every code.
        final GeoJsonGeometryConverter converter = new GeoJsonGeometryConverter();
        final SparseArray<PreparedPolygon> polygons = new SparseArray<>();
        
        for (Object iso : countryIsoCodes) {
            final String countryIsoCode = (String) iso;
            
            LogUtils.logVerbose("PolygonLoader", "Loading polygon by countryIsoCode: " + countryIsoCode);
            // read raw json file
            try {
                Feature feature = loadRawFeature(countryIsoCode);
                
                // The geometry is serialised back to text and parsed again; the cast holds because
                // the converter returns only polygons or multipolygons.
                Polygonal poly = (Polygonal) converter.parse(feature.getGeometry().toString());
                // Prepared geometry caches index structures, so repeated containment tests are
                // cheaper.
                PreparedPolygon prepPoly = new PreparedPolygon(poly);
                
                // An ISO code with no mapping gives null, and unboxing it throws; that exception
                // is caught below. A repeated code overwrites the earlier entry.
                polygons.put((Integer) CountryUtils.countryCodes.get(countryIsoCode), prepPoly);
            } catch (Exception e) {
                LogUtils.logErrorWithThrowable("PolygonLoader", "Please check app configuration! Unable to load polygon via ISO code: " + countryIsoCode, e);
                // Rethrown after logging, so one bad code discards the whole partial map.
                throw e;
            }
        }
        
        return polygons;
    }

    private Feature loadRawFeature(String countryIsoCode) {
        Context context = (Context) contextRef.get();
        if (context == null) {
            throw new NullPointerException("Context is null!");
        }
        // The resource name comes straight from the ISO code.
        int resourceId = DeviceUtils.getResourceId(context, countryIsoCode, "raw", context.getPackageName());
        InputStream inputStream = context.getResources().openRawResource(resourceId);
        StringWriter writer = new StringWriter();
        
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (Exception e) {
            // Read errors are only logged, so the text read up to that point is still parsed
            // below.
            LogUtils.logErrorWithThrowable("PolygonLoader", e.getMessage(), e);
        } finally {
            try {
                // Closing the raw stream is enough; the reader only wraps it.
                inputStream.close();
            } catch (Exception e) {
                LogUtils.logErrorWithThrowable("PolygonLoader", e.getMessage(), e);
            }
        }
        
        // The file must hold a single Feature; any other GeoJSON type fails this cast.
        return (Feature) GeoJSONFactory.create(writer.toString());
    }

    @SafeVarargs
    protected final SparseArray loadPolygonsInBackground(List... listofCountryCode) {
        try {
            LogUtils.logVerbose("PolygonLoader", "Start async polygon loading.");
            // Only the first list is used; with no lists at all the index access throws and is
            // wrapped below.
            return loadPolygons(listofCountryCode[0]);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } 
    }

    protected void onPolygonsLoaded(SparseArray polygons) {
        LogUtils.logVerbose("PolygonLoader", "Finished async polygon loading.");
        // Passes the map to the singleton that answers country lookups.
        CountryIdentifier.getInstance().setCellData(polygons);
    }
}
