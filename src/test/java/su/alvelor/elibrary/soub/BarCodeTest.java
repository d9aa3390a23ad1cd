package su.alvelor.elibrary.soub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import su.alvelor.elibrary.utils.vo.CatalogDocumentConsolidatedVo;

public class BarCodeTest extends PortalTest {

    @After
    public void removeFrame() {
        System.clearProperty(CaptureActivity.FRAME_PROPERTY);
    }

    /** Puts a greyscale frame before the scanner's camera: the barcode of the text, or a blank page. */
    private static void frame(String ean13) throws Exception {
        BitMatrix bars = ean13 == null ? new BitMatrix(300, 100) : new EAN13Writer().encode(ean13, BarcodeFormat.EAN_13, 300, 100);
        ByteArrayOutputStream pgm = new ByteArrayOutputStream();
        pgm.write(("P5\n# frame\n" + bars.getWidth() + " " + bars.getHeight() + "\n255\n").getBytes(StandardCharsets.US_ASCII));
        for (int y = 0; y < bars.getHeight(); y++) {
            for (int x = 0; x < bars.getWidth(); x++) {
                pgm.write(bars.get(x, y) ? 0 : 255);
            }
        }
        File file = File.createTempFile("frame", ".pgm");
        file.deleteOnExit();
        Files.write(file.toPath(), pgm.toByteArray());
        System.setProperty(CaptureActivity.FRAME_PROPERTY, file.getPath());
    }

    private static BarCodeActivity scan() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.home_button_barcode_scanner).performClick();
        return follow(home, BarCodeActivity.class);
    }

    @Test
    public void scannedIsbnOpensTheListOfThatBook() throws Exception {
        frame("9785301019180");
        BarCodeActivity scanner = scan();
        assertTrue(scanner.isFinishing());
        BooksListActivity list = follow(scanner, BooksListActivity.class);
        idle();
        assertEquals(1, list.getListView().getCount());
        assertEquals("Евгений Онегин", ((CatalogDocumentConsolidatedVo) list.getListView().getItemAtPosition(0)).getShortName());
    }

    @Test
    public void frameWithoutBarcodeOpensNothing() throws Exception {
        frame(null);
        BarCodeActivity scanner = scan();
        assertFalse(scanner.isFinishing());
        assertNull(shadowOf(scanner).getNextStartedActivity());
    }
}
