package app.qr;

public final class QrMaskPenalty {

  /**
   * Returns the penalty for runs of five or more modules of the same color in the rows and
   * columns of the matrix.
   */
  public static int totalPenalty(QrMatrix qr) {
    return
        penaltyRuns(qr, true) +
        penaltyRuns(qr, false);
  }

  /**
   * The outer loop walks the first array index when vertical is true and the second otherwise; the
   * bounds swap with it, so non-square matrices stay in range.
   */
  public static int penaltyRuns(QrMatrix qr, boolean vertical) {
    final int width = vertical ? qr.getHeight() : qr.getWidth();
    final int height = vertical ? qr.getWidth() : qr.getHeight();
    final byte[][] values = qr.getMatrix();
    var sum = 0;
    for (var i = 0; i < width; i += 1) {
      // -1 matches neither 0 nor 1, so the first module always opens a new run.
      byte x = -1;
      var runX = 0;
      for (var j = 0; j < height; j += 1) {
        final var value =
            vertical ?
                values[i][j] :
                values[j][i];
        if (value == x) {
          runX += 1;
        } else {
          if (runX >= 5) {
            // A run of n modules, with n at least 5, scores n - 2: five give 3, seven give 5.
            sum += 3 + (runX - 5);
          }
          runX = 1;
          x = value;
        }
      }
      // Scores the run that reaches the end of the line, which the inner loop never closes.
      if (runX >= 5) {
        sum += 3 + (runX - 5);
      }
    }
    return sum;
  }

  /**
   * Returns a penalty score based on the number of 2x2 blocks of the same color present in the
   * matrix. Each 2x2 block of the same color adds 3 to the total penalty.
   */
  public static int penaltyBlocks(QrMatrix qr) {
    final var matrix = qr.getMatrix();
    final var width = qr.getWidth();
    final var height = qr.getHeight();
    var sum = 0;
    // Stopping one short keeps x + 1 and y + 1 in bounds. Blocks overlap: a uniform 3x3 area holds
    // four blocks and scores 12.
    for (var y = 0; y < height - 1; y += 1) {
      final var row = matrix[y];
      for (var x = 0; x < width - 1; x += 1) {
        final byte c = row[x];
        if (c == row[x + 1]) {
          final byte[] nextRow = matrix[y + 1];
          if (
            c == nextRow[x] &&
            c == nextRow[x + 1]
          ) {
            sum += 1;
          }
        }
      }
    }
    return sum * 3;
  }

  /**
   * Penalty score based on the number of specific finder patterns present in the matrix. Each
   * occurrence of the pattern "1011101" with four "0" before or after it adds 40 to the total
   * penalty.
   */
  public static int penaltyFinderPatterns(QrMatrix qr) {
    final var matrix = qr.getMatrix();
    final var width = qr.getWidth();
    final var height = qr.getHeight();
    var sum = 0;
    for (var y = 0; y < height; y += 1) {
      for (var x = 0; x < width; x += 1) {
        final var row = matrix[y];
        // The bound is tested first so the pattern reads stay in range. The range helpers clamp to
        // the matrix, so cells past the edge count as light: a pattern at x = 0 always passes the
        // side check.
        if (
          x + 6 < width &&
          // 1011101
          row[x] == 1 &&
          row[x + 1] == 0 &&
          row[x + 2] == 1 &&
          row[x + 3] == 1 &&
          row[x + 4] == 1 &&
          row[x + 5] == 0 &&
          row[x + 6] == 1 &&
          // 00001011101
          (isRowRangeClear(row, x - 4, x) ||
          // 10111010000
            isRowRangeClear(row, x + 7, x + 11))
        ) {
          sum += 1;
        }
        if (
          y + 6 < height &&
          // 1011101
          matrix[y][x] == 1 &&
          matrix[y + 1][x] == 0 &&
          matrix[y + 2][x] == 1 &&
          matrix[y + 3][x] == 1 &&
          matrix[y + 4][x] == 1 &&
          matrix[y + 5][x] == 0 &&
          matrix[y + 6][x] == 1 &&
          // 00001011101
          (isColumnRangeClear(matrix, x, y - 4, y) ||
          // 10111010000
            isColumnRangeClear(matrix, x, y + 7, y + 11))
        ) {
          sum += 1;
        }
      }
    }
    return sum * 40;
  }

  /**
   * Returns a penalty score based on the ratio of light to dark cells in the matrix. The final
   * score is determined by calculating the deviation from a 50% ratio and multiplying by 10.
   */
  public static int penaltyBalance(QrMatrix qr) {
    final var matrix = qr.getMatrix();
    final var width = qr.getWidth();
    final var height = qr.getHeight();
    var count = 0;
    for (var y = 0; y < height; y += 1) {
      final byte[] row = matrix[y];
      for (var x = 0; x < width; x += 1) {
        if (row[x] == 1) count += 1;
      }
    }
    final var size = qr.getHeight() * qr.getWidth();
    // Twice the dark count minus the total gives the imbalance; integer division truncates. For
    // 21x21 (441 cells) with 150 dark: |300 - 441| = 141, 1410 / 441 = 3, score 30. An empty
    // matrix divides by zero.
    final var deviation = Math.abs((count << 1) - size);
    final var ratio = deviation * 10 / size;
    return ratio * 10;
  }

  /**
   * Returns whether the condition of the given mask pattern is met at the module (x, y).
   */
  public static boolean isMaskConditionMet(int mask, int x, int y) {
    final int value;
    switch (mask) {
      case 0: {
        value = (y + x) & 1;
        break;
      }
      case 1: {
        value = y & 1;
        break;
      }
      case 2: {
        value = x % 3;
        break;
      }
      case 3: {
        value = (y + x) % 3;
        break;
      }
      case 4: {
        value = ((y / 2) + (x / 3)) & 1;
        break;
      }
      case 5: {
        final int z = x * y;
        // This ranges from 0 to 3, so the condition holds only when x * y is a multiple of 6.
        value = (z & 1) + (z % 3);
        break;
      }
      case 6: {
        final int z = x * y;
        value = ((z & 1) + (z % 3)) & 1;
        break;
      }
      case 7: {
        value = (((y * x) % 3) + ((y + x) & 1)) & 1;
        break;
      }
      default:
        throw new IllegalArgumentException("Invalid mask pattern: " + mask);
    }
    return value == 0;
  }

  ///
  /// Helper Methods
  ///

  public static boolean isRowRangeClear(byte[] row, int minX, int maxX) {
    // Checks the half-open range [minX, maxX) clipped to the row; an empty range counts as clear.
    var x = Math.max(minX, 0);
    final var to = Math.min(maxX, row.length);
    while (x < to) {
      if (row[x] == 1) {
        return false;
      }
      x = x + 1;
    }
    return true;
  }

  public static boolean isColumnRangeClear(byte[][] matrix, int x, int minY, int maxY) {
    var y = Math.max(minY, 0);
    final var height = Math.min(maxY, matrix.length);
    while (y < height) {
      if (matrix[y][x] == 1) {
        return false;
      }
      y = y + 1;
    }
    return true;
  }
}
