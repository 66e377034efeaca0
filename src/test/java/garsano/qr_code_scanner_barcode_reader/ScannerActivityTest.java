package garsano.qr_code_scanner_barcode_reader;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class ScannerActivityTest {

    @Test
    public void launcherIsTheScannerScreen() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(ScannerActivity.class.getName(), found.get(0).activityInfo.name);
    }

    @Test
    public void liveScanOpensResult() throws Exception {
        ScannerActivity scanner = TestCodes.startScanner().get();
        Intent result = TestCodes.scan(scanner, TestCodes.qr("hello world"));
        assertNotNull(result);
        ScanResult scan = (ScanResult) result.getSerializableExtra(CamScanResultActivity.EXTRA_BARCODE_DATA);
        assertEquals("hello world", scan.getContent());
        assertEquals(7, scan.getType());
    }
}
