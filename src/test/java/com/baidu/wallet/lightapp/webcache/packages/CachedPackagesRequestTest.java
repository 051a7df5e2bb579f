/*
 * Runs CachedPackagesRequest on a Device with the list of packages the app says it has cached, and
 * flattens the server's answer into "name version isZip;" entries so one string compares the whole
 * list in order. With no list the server names every package; with one, only those whose cached
 * version differs.
 */
package com.baidu.wallet.lightapp.webcache.packages;

import static org.junit.Assert.assertEquals;

import com.baidu.wallet.Device;
import com.baidu.wallet.lightapp.webcache.datamodel.PackagesResponse;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CachedPackagesRequestTest {

    private Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device();
    }

    @After
    public void tearDown() {
        device.close();
    }

    private String packages(JSONArray cached) {
        CachedPackagesRequest request = new CachedPackagesRequest(RuntimeEnvironment.getApplication());
        request.setPackages(cached);
        StringBuilder sb = new StringBuilder();
        // Only whether the url ends in .zip is kept, so the check does not depend on the server's
        // address.
        for (PackagesResponse.Package p : ((PackagesResponse) device.exec(request)).packages) {
            sb.append(p.name).append(' ').append(p.version).append(' ').append(p.url.endsWith(".zip")).append(';');
        }
        return sb.toString();
    }

    @Test
    public void theServerListsThePackagesNotCachedInTheirVersion() throws Exception {
        // Nothing cached: both packages come back, cashier at version 3 and home at version 2.
        assertEquals("cashier 3 true;home 2 true;", packages(null));
        // An empty value is not sent, so the stale cashier still counts as cached in version 2.
        assertEquals("cashier 3 true;", packages(new JSONArray(
                "[{\"name\":\"cashier\",\"version\":\"2\",\"sha1\":\"\"},{\"name\":\"home\",\"version\":\"2\"}]")));
    }
}
