package app.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.pdf417.encoder.Compaction;

import java.nio.charset.Charset;
import java.util.Map;

import t8.b_2;

import y8.c_2;
import y8.d_2;

public final class Pdf417Writer implements Writer {

    @Override
    public b_2 encode(String contents, BarcodeFormat format, int width, int height,
                      Map<EncodeHintType, ?> hints) throws WriterException {
        if (format != BarcodeFormat.PDF_417) {
            throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
        }

        d_2 encoder = new d_2();
        int margin = 30;
        int errorCorrectionLevel = 2;
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.PDF417_COMPACT)) {
                encoder.h(Boolean.valueOf(hints.get(EncodeHintType.PDF417_COMPACT).toString()));
            }
            if (hints.containsKey(EncodeHintType.PDF417_COMPACTION)) {
                encoder.i(Compaction.valueOf(hints.get(EncodeHintType.PDF417_COMPACTION).toString()));
            }
            if (hints.containsKey(EncodeHintType.PDF417_DIMENSIONS)) {
                c_2 dimensions = (c_2) hints.get(EncodeHintType.PDF417_DIMENSIONS);
                encoder.j(dimensions.a(), dimensions.c(), dimensions.b(), dimensions.d());
            }
            if (hints.containsKey(EncodeHintType.MARGIN)) {
                margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
            }
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                errorCorrectionLevel = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
            }
            if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
                encoder.k(Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString()));
            }
        }

        return encodeScaled(encoder, contents, errorCorrectionLevel, width, height, margin);
    }

    public static b_2 encodeScaled(d_2 encoder, String contents,
                                   int errorCorrectionLevel, int width, int height, int margin) throws WriterException {
        encoder.e(contents, errorCorrectionLevel);
        byte[][] originalScale = encoder.f().b(1, 4);
        boolean rotated = false;
        if ((height > width) != (originalScale[0].length < originalScale.length)) {
            originalScale = rotate(originalScale);
            rotated = true;
        }

        int scaleX = width / originalScale[0].length;
        int scaleY = height / originalScale.length;
        int scale = Math.min(scaleX, scaleY);
        if (scale > 1) {
            byte[][] scaledMatrix = encoder.f().b(scale, scale << 2);
            if (rotated) {
                scaledMatrix = rotate(scaledMatrix);
            }
            return buildMatrix(scaledMatrix, margin);
        }
        return buildMatrix(originalScale, margin);
    }

    public static b_2 buildMatrix(byte[][] input, int margin) {
        b_2 output = new b_2(input[0].length + 2 * margin, input.length + 2 * margin);
        output.b();
        for (int y = output.f() - margin - 1, i = 0; i < input.length; i++, y--) {
            byte[] inputY = input[i];
            for (int x = 0; x < input[0].length; x++) {
                if (inputY[x] == 1) {
                    output.i(x + margin, y);
                }
            }
        }
        return output;
    }

    public static byte[][] rotate(byte[][] input) {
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
