/*
 * Tests Pdf417Writer: a width and height of 0 still give a symbol with a blank margin, formats
 * other than PDF417 are refused, and a tall requested size turns the symbol upright.
 */
package app.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;

public class Pdf417WriterTest {

    @Test
    public void encodesWithAQuietMargin() throws Exception {
        BitMatrix m = new Pdf417Writer().encode("order 2044", BarcodeFormat.PDF_417, 0, 0);
        // A width over 60 ensures that the 30-column insets below leave columns to scan.
        assertTrue(m.getWidth() > 60);
        for (int x = 0; x < m.getWidth(); x++) {
            // A top row that is entirely light shows the margin.
            assertFalse(m.get(x, 0));
        }
        boolean any = false;
        for (int x = 30; x < m.getWidth() - 30; x++) {
            // At least one dark module in the middle row, inside the insets, proves that bars were
            // drawn.
            any |= m.get(x, m.getHeight() / 2);
        }
        assertTrue(any);
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesOtherFormats() throws Exception {
        new Pdf417Writer().encode("x", BarcodeFormat.QR_CODE, 10, 10);
    }

    @Test
    public void tallRequestRotatesTheSymbol() throws Exception {
        BitMatrix wide = new Pdf417Writer().encode("order 2044", BarcodeFormat.PDF_417, 0, 0);
        BitMatrix tall = new Pdf417Writer().encode("order 2044", BarcodeFormat.PDF_417, 1, 1000);
        // Whatever orientation the default output has, a 1 by 1000 request must give the opposite
        // one.
        assertEquals(wide.getWidth() > wide.getHeight(), tall.getWidth() < tall.getHeight());
    }
}
