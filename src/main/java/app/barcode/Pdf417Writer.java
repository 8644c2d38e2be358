/*
 * Builds a PDF417 barcode BitMatrix sized toward a requested width and height. The encode overload
 * that takes hints configures a PDF417 encoder, then encodeScaled generates the module grid, turns
 * it a quarter turn when its orientation differs from the requested box, and picks the largest
 * whole scale that fits. buildMatrix then copies the chosen byte grid into a BitMatrix with a
 * blank margin on every side.
 */
package app.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.pdf417.encoder.Compaction;

import java.nio.charset.Charset;
import java.util.Map;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.encoder.Dimensions;
import com.google.zxing.pdf417.encoder.PDF417;

public final class Pdf417Writer implements Writer {

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        // Passing null hints means the defaults apply: a 30-module margin and error correction
        // level 2.
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
                      Map<EncodeHintType, ?> hints) throws WriterException {
        if (format != BarcodeFormat.PDF_417) {
            throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
        }

        PDF417 encoder = new PDF417();
        int margin = 30;
        int errorCorrectionLevel = 2;
        // Each hint value is read through toString, so a String or a boxed value both work; text
        // that does not parse throws from parseInt, valueOf or forName.
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.PDF417_COMPACT)) {
                encoder.setCompact(Boolean.valueOf(hints.get(EncodeHintType.PDF417_COMPACT).toString()));
            }
            if (hints.containsKey(EncodeHintType.PDF417_COMPACTION)) {
                encoder.setCompaction(Compaction.valueOf(hints.get(EncodeHintType.PDF417_COMPACTION).toString()));
            }
            if (hints.containsKey(EncodeHintType.PDF417_DIMENSIONS)) {
                // This hint must hold a Dimensions object itself; any other type throws
                // ClassCastException.
                Dimensions dimensions = (Dimensions) hints.get(EncodeHintType.PDF417_DIMENSIONS);
                encoder.setDimensions(dimensions.getMaxCols(), dimensions.getMinCols(), dimensions.getMaxRows(), dimensions.getMinRows());
            }
            if (hints.containsKey(EncodeHintType.MARGIN)) {
                margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
            }
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                errorCorrectionLevel = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
            }
            if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
                encoder.setEncoding(Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString()));
            }
        }

        return encodeScaled(encoder, contents, errorCorrectionLevel, width, height, margin);
    }

    public static BitMatrix encodeScaled(PDF417 encoder, String contents,
                                   int errorCorrectionLevel, int width, int height, int margin) throws WriterException {
        encoder.generateBarcodeLogic(contents, errorCorrectionLevel);
        // Base grid at one unit per column and four per row, which gives the 1:4 module aspect. It
        // is used for the fit test and as the fallback.
        byte[][] originalScale = encoder.getBarcodeMatrix().getScaledMatrix(1, 4);
        boolean rotated = false;
        // Rotates when the box and the grid disagree in orientation. For example, a grid 100 wide
        // and 40 tall with a 200x400 box gives true != false, so the grid becomes 40 wide and 100
        // tall.
        if ((height > width) != (originalScale[0].length < originalScale.length)) {
            originalScale = rotate(originalScale);
            rotated = true;
        }

        int scaleX = width / originalScale[0].length;
        int scaleY = height / originalScale.length;
        // Integer division: a 100x40 grid in a 400x200 box gives min(4, 5) = 4. A box smaller than
        // the grid gives 0, and the unscaled grid is returned, larger than requested.
        int scale = Math.min(scaleX, scaleY);
        if (scale > 1) {
            // The grid is regenerated at the new scale rather than enlarged from originalScale,
            // which keeps the 1:4 ratio. It must be turned the same way as the base grid.
            byte[][] scaledMatrix = encoder.getBarcodeMatrix().getScaledMatrix(scale, scale << 2);
            if (rotated) {
                scaledMatrix = rotate(scaledMatrix);
            }
            return buildMatrix(scaledMatrix, margin);
        }
        return buildMatrix(originalScale, margin);
    }

    public static BitMatrix buildMatrix(byte[][] input, int margin) {
        BitMatrix output = new BitMatrix(input[0].length + 2 * margin, input.length + 2 * margin);
        output.clear();
        // Input row 0 lands on the lowest row above the bottom margin, and later rows move upward,
        // so the picture is flipped vertically. The width comes from the first row, so rows must
        // be non-empty and of equal length.
        for (int y = output.getHeight() - margin - 1, i = 0; i < input.length; i++, y--) {
            byte[] inputY = input[i];
            for (int x = 0; x < input[0].length; x++) {
                if (inputY[x] == 1) {
                    output.set(x + margin, y);
                }
            }
        }
        return output;
    }

    public static byte[][] rotate(byte[][] input) {
        // Cell [y][x] moves to [x][rows-1-y]. For example, [0][0] of a grid with 2 rows and 3
        // columns ends at [0][1] of the 3x2 result.
        byte[][] rotatedInput = new byte[input[0].length][input.length];
        for (int y = 0; y < input.length; y++) {
            int yf = input.length - y - 1;
            for (int x = 0; x < input[0].length; x++) {
                rotatedInput[x][yf] = input[y][x];
            }
        }
        return rotatedInput;
    }
}
