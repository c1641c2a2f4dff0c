package detector;

import com.google.zxing.common.detector.MathUtils;

import com.google.zxing.NotFoundException;

import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;

/**
 * <p>Finds the four corner points of the black region around a start square of a {@link BitMatrix}.</p>
 */
public final class CornerFinder {

  public final BitMatrix image;
  public final int top;
  public final int bottom;
  public final int left;
  public final int right;
  public final int height;
  public final int width;

  /**
   * Starts from a square of initSize centred on (x, y). Integer halving drops a pixel from odd
   * sizes, so initSize 11 at x 20 gives left 15 and right 25, the same as initSize 10. Throws
   * unless the whole square lies inside the image.
   */
  public CornerFinder(BitMatrix image,
                      int initSize,
                      int x,
                      int y) throws NotFoundException {
    this.image = image;

    int halfsize = initSize / 2;

    height = image.getHeight();
    width  = image.getWidth();
    left   = x - halfsize;
    right  = x + halfsize;
    top    = y - halfsize;
    bottom = y + halfsize;

    if (top < 0 || left < 0 || bottom >= height || right >= width) {
      throw NotFoundException.getNotFoundInstance();
    }

  }

  /**
   * Works on local copies of the bounds, so every call starts again from the constructor's square.
   */
  public ResultPoint[] detect() throws NotFoundException {
    int left   = this.left;
    int right  = this.right;
    int top    = this.top;
    int bottom = this.bottom;

    boolean unchanged = false;

    boolean left_done   = false;
    boolean right_done  = false;
    boolean top_done    = false;
    boolean bottom_done = false;

    // Alternately check each side if it is clear to the edge of the image
    while (!unchanged) {

      // Passes repeat until one full pass grows no side.
      unchanged = true;

      boolean scanLine = true;

      // Until this side has met black, it moves outward over white columns. After that it moves
      // only while the column just scanned holds black. The done flag keeps that rule for later
      // passes.
      while ( (scanLine || !right_done) && (right < width) )  {
        scanLine = scanLine(top, bottom, right, false);
        if (scanLine) {
          right++;
          unchanged = false;
          right_done = true;
        } else {
          if (!right_done) {
            right++;
          }
        }
      }

      // Reaching the image edge on any side ends the search with NotFoundException.
      if (right >= width) {
        throw NotFoundException.getNotFoundInstance();
      }


      scanLine = true;

      while ((scanLine || !bottom_done) && (bottom < height) )  {
        scanLine = scanLine(left, right, bottom, true);
        if (scanLine) {
          bottom++;
          unchanged = false;
          bottom_done = true;
        } else {
          if (!bottom_done) {
            bottom++;
          }
        }
      }

      if (bottom >= height) {
        throw NotFoundException.getNotFoundInstance();
      }

      scanLine = true;

      while ((scanLine || !left_done) && (left >= 0) )  {
        scanLine = scanLine(top, bottom, left, false);
        if (scanLine) {
          left--;
          unchanged = false;
          left_done = true;
        } else {
          if (!left_done) {
            left--;
          }
        }
      }

      if (left < 0) {
        throw NotFoundException.getNotFoundInstance();
      }

      scanLine = true;

      while ((scanLine || !top_done) && (top >= 0) )  {
        scanLine = scanLine(left, right, top, true);
        if (scanLine) {
          top--;
          unchanged = false;
          top_done = true;
        } else {
          if (!top_done) {
            top--;
          }
        }
      }

      if (top < 0) {
        throw NotFoundException.getNotFoundInstance();
      }

    }

    // Bounds each corner search by the box width.
    int maxSize = right - left;

    ResultPoint pointA = null;
    // Go try to find point A which is on the left edge, back up from bottom
    // Go down a bit in case of an angled edge
    for (int i = 1; (pointA == null) && (i < maxSize); i++) {
      // Each try scans the segment from (left, bottom - i) to (left + i, bottom), cutting further
      // into the corner as i grows.
      pointA = findBlackPoint(left, bottom - i, left + i, bottom);
    }

    if (pointA == null) {
      throw NotFoundException.getNotFoundInstance();
    }

    // Go try to find point B which is on the top edge, back up from left
    ResultPoint pointB = null;
    // Go a little bit in case of an angled edge
    for (int i = 1; (pointB == null) && (i < maxSize); i++) {
      pointB = findBlackPoint(left, top + i, left + i, top);
    }

    if (pointB == null) {
      throw NotFoundException.getNotFoundInstance();
    }

    // Go try to find point C which is on the top edge, back up from right
    ResultPoint pointC = null;
    // Go a little bit in case of an angled edge
    for (int i = 1; (pointC == null) && (i < maxSize); i++) {
      pointC = findBlackPoint(right, top + i, right - i, top);
    }

    if (pointC == null) {
      throw NotFoundException.getNotFoundInstance();
    }

    // Go try to find point D which is on the right edge, back up from bottom
    ResultPoint pointD = null;
    // Go a little bit in case of an angled edge
    for (int i = 1; (pointD == null) && (i < maxSize); i++) {
      pointD = findBlackPoint(right, bottom - i, right - i, bottom);
    }

    if (pointD == null) {
      throw NotFoundException.getNotFoundInstance();
    }

    float ax = pointA.getX();
    float ay = pointA.getY();

    float bx = pointB.getX();
    float by = pointB.getY();

    float cx = pointC.getX();
    float cy = pointC.getY();

    float dx = pointD.getX();
    float dy = pointD.getY();

    // Shift every found point by one pixel
    ResultPoint[] recoveredPoints;

    // The sign of each one-pixel shift and the order of the result depend on whether D lies left
    // of the image's middle. With width 100 and D.x 40, the first branch is taken.
    if (dx < width / 2.0f) {
      recoveredPoints = new ResultPoint[] {
        new ResultPoint(bx - 1.0f, by + 1.0f),
        new ResultPoint(ax + 1.0f, ay + 1.0f),
        new ResultPoint(cx - 1.0f, cy - 1.0f),
        new ResultPoint(dx + 1.0f, dy - 1.0f),
      };
    } else {
      recoveredPoints = new ResultPoint[] {
        new ResultPoint(bx + 1.0f, by + 1.0f),
        new ResultPoint(ax + 1.0f, ay - 1.0f),
        new ResultPoint(cx - 1.0f, cy + 1.0f),
        new ResultPoint(dx - 1.0f, dy - 1.0f),
      };
    }

    return recoveredPoints;

  }

  /**
   * Returns whether any pixel from left to right on the given line is black;
   * the line is a row at {@code height} if {@code bottomUp} is set, else a column.
   */
  public boolean scanLine(int left,
                               int right,
                               int height,
                               boolean bottomUp) {

    // Both ends are inclusive. The loop variable is the x coordinate when bottomUp is set and the
    // y coordinate otherwise.
    if (bottomUp) {
      for (int y = left; y <= right; y++) {
        if (image.get(y, height)) {
          return true;
        }
      }
    } else {
      for (int x = left; x <= right; x++) {
        if (image.get(height, x)) {
          return true;
        }
      }
    }
  return false;
  }

  /**
   * Steps d times from (topx, topy) toward the focus and returns the first black pixel, with
   * coordinates rounded. The focus point itself is never tested.
   */
  public ResultPoint findBlackPoint(float topx,
                                     float topy,
                                     float focusx,
                                     float focusy) {

    float distance = MathUtils.distance(topx, topy, focusx, focusy);

    int d = MathUtils.round(distance);

    // When d is 0, this float division throws nothing, the loop is skipped and null is returned.
    // For (0, 3) to (3, 0) with d 4, each step moves 0.75 in x and -0.75 in y.
    float xStep = (focusx - topx) / d;
    float yStep = (focusy - topy) / d;

    for (int i = 0; i < d; i++) {
      int x = MathUtils.round(topx + i * xStep);
      int y = MathUtils.round(topy + i * yStep);
      if (image.get(x, y)) {
          return new ResultPoint(x, y);
      }
    }
    return null;
  }

}
