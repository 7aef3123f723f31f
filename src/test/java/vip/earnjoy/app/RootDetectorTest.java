package vip.earnjoy.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import vip.earnjoy.AppTestCase;

/**
 * The test expects one installed package whose name contains a listed fragment to be enough to
 * mark the device compromised.
 */
public class RootDetectorTest extends AppTestCase {

    @Test
    public void riskyPackageIsReportedInTheEnvironmentJson() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo risky = new PackageInfo();
        risky.packageName = "com.example.gamehacker";
        risky.versionName = "2.1";
        risky.applicationInfo = new android.content.pm.ApplicationInfo();
        risky.applicationInfo.packageName = risky.packageName;
        shadowOf(context.getPackageManager()).installPackage(risky);

        // The list holds name fragments to look for. "hacker" appears inside
        // com.example.gamehacker, so that package should be reported.
        RootDetector detector = new RootDetector(context, Arrays.asList("hacker"));

        assertTrue(detector.isCompromised());
        String json = detector.toJson();
        assertTrue(json, json.contains("\"pkg\":\"com.example.gamehacker\""));
        assertTrue(json, json.contains("\"version\":\"2.1\""));
        // The JSON must open with an "info" field of 0x1 followed by exactly three digits. Nothing
        // after that field is checked.
        assertTrue(json, json.matches("\\{\"info\":\"0x1\\d\\d\\d\".*"));
    }
}
