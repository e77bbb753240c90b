/*
 * Receives a GTVRequest's outcome: the result map with its request, or an error string.
 */
package cn.welrefen.jstv.loginsdk;

import java.util.HashMap;

public interface GTVRequestInterface {
public void didFinishLoadingWithResult(HashMap mMap,GTVRequest mGTVRequest);
public void didFailWithError(String error);

}
